package com.tibco.af.configurator;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Util class to create new user on Oracle Instance, and Validate DBA credentials
 * 
 */
public class JDBCConnection {

    /**
     * FOM for testing Connection by executing a query "select 1 from dual" 
     * 
     * @param connParams DB credentials
     * @return "true" on succesful execution; error message on failed execution 
     */
    public static String testConnFOM(Properties connParams) {
        String tempTestDBFile = getAFHome()
                + "/db/oracle/logs/Test.sql";
        Process process;
        try {
            createConnectionTempFile(tempTestDBFile);
            String[] sqlQuery = { connParams.getProperty("HOME")
                    + "/bin/sqlplus", "-L", connParams.getProperty("USERNAME")
                    + "@" + connParams.getProperty("DATABASE"), "@" + tempTestDBFile };

            process = Runtime.getRuntime().exec(sqlQuery, null, null);
            writePassword(process, connParams.getProperty("PASSWORD"));
            BufferedReader inStream = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            try {
                return extractSQLMessage(inStream);
            } finally {
                process.destroy();
            }
        } catch (IOException ioExc) {
            ioExc.printStackTrace();
            return "false";
        } catch (Exception exc) {
            exc.printStackTrace();
            return "false";
        }
    }

    /**
     * Writes the SQL script used for testing the connection
     * 
     * @param fileName script file name
     */
    private static void createConnectionTempFile(String fileName) throws Exception {
        FileWriter writer;
        try {
            StringBuilder testConnectionQuery = new StringBuilder();
            testConnectionQuery.append("SET DEFINE OFF;\n");
            testConnectionQuery.append("SET ECHO ON;\n");
            testConnectionQuery.append("select 1 from dual;\n");
            testConnectionQuery.append("exit;\n");
            writer = new FileWriter(fileName);
            writer.write(testConnectionQuery.toString());
            writer.flush();
            writer.close();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw exc;
        }

    }

    /**
     * Creates new Oracle user and grants basic privileges to new user
     * 
     * @param connParams new user parameters
     */
    public static String createNewUser(Properties connParams) {
        Process process;
        String TIBCO_AF_HOME = getAFHome();
        String responseMessage;
        try {
            createUserTempFile(connParams);
            String[] parsedDBAName = parseDBAName(
                    connParams.getProperty("SYSUSERNAME"));
            String dbaPrivilege = null, dbaName = parsedDBAName[0];
            if (parsedDBAName.length == 3) {
                dbaPrivilege = parsedDBAName[2];
            }
            String[] createUserCommand = null;
            if (dbaPrivilege != null) {
                createUserCommand = new String[] { connParams.getProperty("HOME")
                        + "/bin/sqlplus", "-L", dbaName + "@"
                        + connParams.getProperty("DATABASE"), "as",
                        dbaPrivilege, "@" + TIBCO_AF_HOME
                        + "/db/oracle/logs/createUser.sql" };
            } else {
                createUserCommand = new String[] { connParams.getProperty("HOME")
                        + "/bin/sqlplus", "-L", dbaName + "@"
                        + connParams.getProperty("DATABASE"), "@"
                        + TIBCO_AF_HOME + "/db/oracle/logs/createUser.sql" };
            }
            process = Runtime.getRuntime().exec(createUserCommand);
            writePassword(process, connParams.getProperty("SYSPASSWORD"));
            BufferedReader inStream = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            try {
                responseMessage = extractSQLMessage(inStream);
            } finally {
                process.destroy();
            }
        } catch (IOException ioExc) {
            ioExc.printStackTrace();
            responseMessage = "oracle path error";
        } catch (Exception exc) {
            exc.printStackTrace();
            responseMessage =exc.getClass().getName()+" : "+exc.getMessage() ;
        }
        return responseMessage;

    }

    /**
     * Writes the SQL script that creates the new user
     *
     * @param prop new user parameters
     */

    private static void createUserTempFile(Properties prop) throws Exception {
        sqlName(prop.getProperty("USERNAME"));
        StringBuilder createAndGrantUserSql = new StringBuilder();
        createAndGrantUserSql.append("SET DEFINE OFF;\n");
        createAndGrantUserSql.append("SET ECHO ON;\n");
        createAndGrantUserSql.append("CREATE USER "+ prop.getProperty("USERNAME")+" IDENTIFIED BY "
                + sqlPassword(prop.getProperty("PASSWORD"))+";\n");
        createAndGrantUserSql.append("GRANT connect,resource to "+ prop.getProperty("USERNAME")+";\n");
        createAndGrantUserSql.append("GRANT query rewrite to "+ prop.getProperty("USERNAME")+";\n");
        createAndGrantUserSql.append("GRANT create tablespace to "+ prop.getProperty("USERNAME")+";\n");
        createAndGrantUserSql.append("GRANT create view to "+ prop.getProperty("USERNAME")+";\n");
        createAndGrantUserSql.append("exit;\n");
        try (FileWriter writer = new FileWriter(
                getAFHome() + "/db/oracle/logs/createUser.sql")) {
            writer.write(createAndGrantUserSql.toString());
            writer.flush();
        }

    }

    /**
     * Returns the name when it is a plain SQL name (a letter, then letters, digits, _, $ or #),
     * the only form in which a user name is written into the DBA scripts.
     */
    static String sqlName(String name) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_$#]*")) {
            throw new IllegalArgumentException(
                    "Invalid user name. It should start with a letter and hold only letters, digits, _, $ or #");
        }
        return name;
    }

    /**
     * Returns the password quoted for the scripts; a password holding a quote mark or a line break
     * is refused.
     */
    private static String sqlPassword(String password) {
        password = String.valueOf(password);
        if (password.contains("\"") || password.contains("\n") || password.contains("\r")) {
            throw new IllegalArgumentException(
                    "Invalid password. It should not hold a quote mark or a line break");
        }
        return "\"" + password + "\"";
    }

    /**
     * Answers sqlplus' password prompt through its standard input, so that the password does not
     * stand on the command line, then closes that input.
     */
    static void writePassword(Process process, String password) throws IOException {
        try (OutputStream in = process.getOutputStream()) {
            in.write((password + "\n").getBytes());
        }
    }

    /**
     * Validates DBA name
     * 
     * @param dbaName name of DBA
     * @return String array containing DBA name
     */
    private static String[] parseDBAName(String dbaName) throws Exception {
        String[] parsedDBAName = new String[0];
        StringTokenizer dbaNameTokens;
        if (dbaName == null || dbaName.trim().length() == 0) {
            throw new IllegalArgumentException(
                    "Invalid DBA name. It should of form  <username> as <privilege>");
        } else {
            dbaNameTokens = new StringTokenizer(dbaName.trim(), " ");
            if (dbaNameTokens.countTokens() != 3
                    && dbaNameTokens.countTokens() != 1) {
                throw new IllegalArgumentException(
                        "Invalid DBA name format.It should of form  <username> as <privilege> ");
            }
            parsedDBAName = new String[dbaNameTokens.countTokens()];
            int i = 0;
            while (dbaNameTokens.hasMoreTokens()) {
                parsedDBAName[i] = dbaNameTokens.nextToken();
                i++;
            }
            return parsedDBAName;

        }
    }

    /**
     * Extracts error message from Buffered reader
     * 
     * @param inStream BufferedReader with execution log
     * @return Error message ; if connection successful returns "true"
     */
    private static String extractSQLMessage(BufferedReader inStream)
            throws IOException {
        String currentLine, error = null;
        while (null == error && (currentLine = inStream.readLine()) != null) {
            if (currentLine.contains("ORA-")) {
                error = currentLine;
            }else if (currentLine.contains("SP2-")){
                error = currentLine;
            }

        }
        inStream.close();
        if (null != error) {
            return error;
        }
        return "true";
    }

    public static String getAFHome() {
        String TIBCO_AF_HOME = System.getProperty("OM_HOME");
        if (null == TIBCO_AF_HOME) {
            TIBCO_AF_HOME = System.getenv("OM_HOME");
        }
        return TIBCO_AF_HOME;
    }
}
