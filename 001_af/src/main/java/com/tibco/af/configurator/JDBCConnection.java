package com.tibco.af.configurator;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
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
                    + "/" + connParams.getProperty("PASSWORD") + "@"
                    + connParams.getProperty("DATABASE"), "@" + tempTestDBFile };

            process = Runtime.getRuntime().exec(sqlQuery, null, null);
            BufferedReader inStream = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            return extractSQLMessage(inStream);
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
    private static void createConnectionTempFile(String fileName) {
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
                        + "/bin/sqlplus", "-L", dbaName + "/"
                        + connParams.getProperty("SYSPASSWORD") + "@"
                        + connParams.getProperty("DATABASE"), "as",
                        dbaPrivilege, "@" + TIBCO_AF_HOME
                        + "/db/oracle/logs/createUser.sql" };
            } else {
                createUserCommand = new String[] { connParams.getProperty("HOME")
                        + "/bin/sqlplus", "-L", dbaName + "/"
                        + connParams.getProperty("SYSPASSWORD") + "@"
                        + connParams.getProperty("DATABASE"), "@"
                        + TIBCO_AF_HOME + "/db/oracle/logs/createUser.sql" };
            }
            process = Runtime.getRuntime().exec(createUserCommand);
            BufferedReader inStream = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            responseMessage = extractSQLMessage(inStream);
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
        FileWriter writer;
        StringBuilder createAndGrantUserSql = new StringBuilder();
        createAndGrantUserSql.append("SET DEFINE OFF;\n");
        createAndGrantUserSql.append("SET ECHO ON;\n");
        createAndGrantUserSql.append("CREATE USER "+ prop.getProperty("USERNAME")+" IDENTIFIED BY "
                + prop.getProperty("PASSWORD")+";\n");
        createAndGrantUserSql.append("GRANT connect,resource to "+ prop.getProperty("USERNAME")+";\n");
        createAndGrantUserSql.append("GRANT query rewrite to "+ prop.getProperty("USERNAME")+";\n");
        createAndGrantUserSql.append("GRANT create tablespace to "+ prop.getProperty("USERNAME")+";\n");
        createAndGrantUserSql.append("GRANT create view to "+ prop.getProperty("USERNAME")+";\n");
        createAndGrantUserSql.append("exit;\n");
        writer = new FileWriter(
                getAFHome() + "/db/oracle/logs/createUser.sql");
        writer.write(createAndGrantUserSql.toString());
        writer.flush();
        writer.close();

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
