/*
 * Installs database objects for each selected component by running sqlplus scripts and reports the
 * result as a map of status strings plus a total error count. For each install entry it may create
 * a tablespace with a generated script run under the DBA account. It then copies each component
 * script into a temporary file that ends in exit and runs it under the component user. executeSQL
 * starts sqlplus in the logs directory, answers the password prompt through standard input, and
 * drains the merged output on a ProcessWriterThread that copies it to a dated log and counts ORA-
 * lines. Scripts are named relative to that directory ("@installTemp.sql",
 * "@createTableSpace.sql"), so each must be written there before its command runs.
 */
package com.tibco.af.configurator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Holds only static helpers and keeps no state between calls; the home directory is looked up
 * again on every call.
 */
public class SeedDataInstall {

    /**
     * FOM for TableSpace creation and Seed data population
     * 
     * @param installItems selected items to install
     * @param tableSpaceItems tableSpace parameters
     * @return map containing information about table space creation and seed
     *         data population
     */
    public static Map<String, String> seedDataFOM(
            Map<String, Properties> installItems,
            Map<String, Properties> tableSpaceItems) {

        // Both statuses start as "Success" and are only ever overwritten with "Failed", so a
        // failure in one component stays reported even if later components succeed.
        Map<String, String> errorMap = new HashMap<String, String>();
        errorMap.put("tableSpace", "Success");
        errorMap.put("seedData", "Success");
        String user;
        // errCnt holds the count of the latest step only, while noOfErrors sums every step of
        // every component and is reported as "ErrorCount" even after an exception.
        int errCnt = 0;
        int noOfErrors = 0;
        try {
            Iterator<String> installKeysIterator = installItems.keySet()
                    .iterator();
            while (installKeysIterator.hasNext()) {
                String[] scripts;
                File SYSTEM_PATH;
                File sqlplus;
                String workingDir;
                String TIBCO_AF_HOME = getAFHome();
                user = installKeysIterator.next();
                Properties dbValues = installItems.get(user);
                // Tablespace settings are looked up by the upper-cased install key, e.g. "oms"
                // finds "OMS"; a missing entry yields null, and the next line then throws
                // NullPointerException, which the catch below turns into all statuses Failed.
                Properties tableSpaceValues = tableSpaceItems
                        .get(user.toUpperCase());
                // The returned value is discarded; the call matters only in that it throws when no
                // tablespace settings were found.
                tableSpaceValues.getProperty("Component");
                String profileId = dbValues.getProperty("USERNAME");
                // An empty USERNAME skips the tablespace and scripts for this component, but the
                // log copy after this block still runs; a null USERNAME throws and ends the whole
                // loop.
                if (!profileId.equals("")) {
                    String ORACLE_HOME = dbValues.getProperty("HOME");
                    scripts = null;
                    workingDir = null;
                    SYSTEM_PATH = new File(ORACLE_HOME + "/bin");
                    sqlplus = new File(SYSTEM_PATH + "/sqlplus");
                    // create TableSpace, unless the default one is kept
                    errCnt = tableSpaceValues.getProperty("tableSpaceName").equals("Default Tablespace") ? 0
                            : createTableSpacesForOracle(dbValues, tableSpaceValues, false);
                    // The count is 0 when the name is exactly "Default Tablespace", because
                    // creation is skipped; otherwise it is the number of ORA- lines from the DBA
                    // run.
                    if (errCnt > 0) {
                        errorMap.put("tableSpace", "Failed");
                        noOfErrors = noOfErrors + errCnt;
                    }

                    // Only a key equal to "oms", ignoring case, assigns the script list; for any
                    // other key scripts stays null, and the loop below then ends in the catch
                    // block.
                    if (user.equalsIgnoreCase("oms")) {
                        scripts = new String[2];
                        scripts[0] = "OMS_DDL.sql";
                        scripts[1] = "OMS_SeedData.sql";
                        workingDir = "/oms";
                    }
                    /* copies the install file with exit at end of file */

                    for (int i = 0; i < scripts.length; i++) {
                        // Each script overwrites the same installTemp.sql, so the DDL and the seed
                        // data each run in their own sqlplus session, in array order.
                        copyfileExit(
                                TIBCO_AF_HOME + "/db/oracle" + workingDir
                                        + "/" + scripts[i],
                                TIBCO_AF_HOME
                                        + "/db/oracle/logs/installTemp.sql");
                        // Executes DDL scripts
                        String[] install = { sqlplus.getAbsolutePath(), "-L",
                                dbValues.getProperty("USERNAME")
                                        + "@"
                                        + dbValues.getProperty("DATABASE"),
                                "@installTemp.sql", "" };

                        // The last argument stays the empty string for the default tablespace;
                        // otherwise the tablespace name is passed to the script as an argument
                        // after the script name.
                        if (!tableSpaceValues.getProperty("tableSpaceName")
                                .equals("Default Tablespace")) {
                            install[install.length - 1] = tableSpaceValues
                                    .getProperty("tableSpaceName");
                        }
                        // The log names carry the current date, so every run on the same day
                        // appends to the same pair of files.
                        errCnt = SeedDataInstall.executeSQL(install, TIBCO_AF_HOME
                                        + appendTimeStamp(
                                                "/db/oracle/logs/DBSetup_Errors.log"),
                                        TIBCO_AF_HOME
                                                + appendTimeStamp(
                                                        "/db/oracle/logs/DbSetup_Outputs.log"),
                                        true,
                                        TIBCO_AF_HOME
                                                + "/db/oracle/logs", dbValues.getProperty("PASSWORD"));
                        if (errCnt > 0) {
                            errorMap.put("seedData", "Failed");
                            noOfErrors = noOfErrors + errCnt;
                        }
                    }
                }
                // Appends the dated error log to the end of the dated output log; this happens
                // once per install entry, including entries skipped for an empty user name.
                SeedDataInstall.copyFiles(TIBCO_AF_HOME + appendTimeStamp(
                        "/db/oracle/logs/DBSetup_Errors.log"), TIBCO_AF_HOME
                                + appendTimeStamp(
                                        "/db/oracle/logs/DbSetup_Outputs.log"),
                        true);
            }
        } catch (Exception exc) {
            // Any exception marks all three keys Failed, and no later component is processed;
            // errors counted before it remain in the total.
            exc.printStackTrace();
            errorMap.put("Exception", "Failed");
            errorMap.put("tableSpace", "Failed");
            errorMap.put("seedData", "Failed");
        }
        errorMap.put("ErrorCount", Integer.toString(noOfErrors));
        return errorMap;

    }

    /**
     * Copies contents of source file to destination file 
     * 
     * @param inputFile source file 
     * @param outputFile destination file 
     * @param append true for append ; false for override
     */
    public static void copyFiles(String inputFile, String outputFile,
            boolean append) {
        FileChannel sourceFileChannel;
        FileChannel destinationFileChannel;
        MappedByteBuffer mbb;
        // The source is opened first, so a missing source file throws before the destination is
        // created, and only the stack trace results.
        try (FileInputStream source = new FileInputStream(inputFile);
                FileOutputStream destination = new FileOutputStream(outputFile, append)) {

            sourceFileChannel = source.getChannel();
            destinationFileChannel = destination.getChannel();
            // The whole source is mapped read-only and handed to a single write call.
            mbb = sourceFileChannel.map(FileChannel.MapMode.READ_ONLY, 0,
                    sourceFileChannel.size());
            destinationFileChannel.write(mbb);
            // Closing the channels also closes their streams; the automatic close at the end of
            // the try then has no further effect.
            sourceFileChannel.close();
            destinationFileChannel.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Copies contents of source to destination file, with exit command at the end
     * of file
     * 
     * @param source source file name
     * @param dest destination file name
     */
    public static void copyfileExit(String source, String dest) throws Exception {
        File fileSource = new File(source);
        File fileDest = new File(dest);
        // The destination is opened with append false, so any earlier content is replaced.
        try (InputStream inStream = new FileInputStream(fileSource);
                OutputStream outStream = new FileOutputStream(fileDest, false)) {

            byte[] buffer = new byte[1024];

            int length;
            // copy the file content in bytes
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);

            }

            // The exit line makes sqlplus end its session once the script finishes; the leading
            // newline keeps exit on its own line when the source has no final line break.
            outStream.write("\nexit;".getBytes());
            outStream.flush();
        }

    }

    /**
     * Creates table spaces required for component
     * 
     * @param dbValues DBA Properties
     * @param tableSpaceValues table space parameters
     * @param assignDefault not used
     * @return errors count 
     */

    public static int createTableSpacesForOracle(Properties dbValues,
            Properties tableSpaceValues, boolean assignDefault)
            throws Exception {
        String ORACLE_HOME;
        String TIBCO_AF_HOME = getAFHome();
        // Tablespace name, location and sizes go into the SQL as given, e.g. minSize 100 and
        // maxSize 500 give SIZE 100M AUTOEXTEND ON MAXSIZE 500M and a 500M quota. Only USERNAME is
        // checked, by sqlName, which throws IllegalArgumentException before any file is written.
        StringBuilder createTableSpaceSqls = new StringBuilder();
        createTableSpaceSqls.append("SET DEFINE OFF;\n");
        createTableSpaceSqls.append("SET ECHO ON;\n");
        // CREATE TABLESPACES
        createTableSpaceSqls
                .append("CREATE TABLESPACE "
                        + tableSpaceValues.getProperty("tableSpaceName")
                        + " DATAFILE '"
                        + tableSpaceValues.getProperty("tableSpaceLocation")
                        + "' SIZE " + tableSpaceValues.getProperty("minSize")
                        + "M AUTOEXTEND ON MAXSIZE "
                        + tableSpaceValues.getProperty("maxSize") + "M;\n");
        // assign table space to New user
        createTableSpaceSqls.append("ALTER USER "
                + JDBCConnection.sqlName(dbValues.getProperty("USERNAME"))
                + " DEFAULT TABLESPACE "
                + tableSpaceValues.getProperty("tableSpaceName")
                + " QUOTA " + tableSpaceValues.getProperty("maxSize")
                + "M ON "
                + tableSpaceValues.getProperty("tableSpaceName")
                + ";\n");

        createTableSpaceSqls.append("exit;\n");
        // The script is written to the logs directory because the command below refers to it by
        // relative name and executeSQL runs it from there.
        FileWriter createTableSpaceSql = new FileWriter(
                TIBCO_AF_HOME + "/db/oracle/logs/createTableSpace.sql");
        createTableSpaceSql.write(createTableSpaceSqls.toString());
        createTableSpaceSql.flush();
        createTableSpaceSql.close();
        ORACLE_HOME = dbValues.getProperty("HOME");
        File SYSTEM_PATH = new File(ORACLE_HOME + "/bin");
        File sqlplus = new File(SYSTEM_PATH + "/sqlplus");
        // SYSUSERNAME is passed as a single argument and is used as given.
        String[] createTableCommand = { sqlplus.getAbsolutePath(), "-L",
                dbValues.getProperty("SYSUSERNAME") + "@"
                        + dbValues.getProperty("DATABASE"),
                "@createTableSpace.sql" };
        // Returns the number of ORA- lines from the DBA run; the DBA password reaches sqlplus
        // through standard input, not the command line.
        return SeedDataInstall.executeSQL(
                createTableCommand, TIBCO_AF_HOME
                        + appendTimeStamp("/db/oracle/logs/DBSetup_Errors.log"),
                TIBCO_AF_HOME
                        + appendTimeStamp("/db/oracle/logs/DbSetup_Outputs.log"),
                true, TIBCO_AF_HOME + "/db/oracle/logs", dbValues.getProperty("SYSPASSWORD"));

    }

    /**
     * Appends time stamp to log file
     * @param logFile log file 
     * @return a string with time stamp appended to log file
     */
    private static String appendTimeStamp(String logFile) {
        // Inserts the date before the last ".log", e.g. "/db/oracle/logs/DbSetup_Outputs.log"
        // becomes "/db/oracle/logs/DbSetup_Outputs" followed by the yyyy_MM_dd date and ".log". A
        // name without ".log" gives index -1, and substring throws.
        return logFile.substring(0, logFile.lastIndexOf(".log"))
                + getLogTimeStamp() + ".log";

    }

    /**
     * Exceutes Command
     * 
     * @param command array containing command
     * @param errorFileName error log file name
     * @param outputFileName input and output log file name
     * @param append true for append; false for override
     * @param workingDirectory directory to execute command from
     * @param password answer to sqlplus' password prompt, written to its standard input
     * @return number of errors 
     */
    public static int executeSQL(String[] command, String errorFileName,
            String outputFileName, boolean append, String workingDirectory, String password) {
        FileOutputStream errorFile = null;
        FileOutputStream outFile = null;
        String TIBCO_AF_HOME = getAFHome();
        Process process;
        ProcessWriterThread errorGobbler, outputGobbler;
        ProcessBuilder processbuilder;
        int errorCnt = 0;
        try {
            // Both logs are opened before the process starts; if either fails to open, the catch
            // below returns 1 and nothing is run.
            errorFile = new FileOutputStream(errorFileName, append);
            outFile = new FileOutputStream(outputFileName, append);

            // A null working directory falls back to the logs directory, where the relative script
            // names resolve.
            if (null == workingDirectory) {
                workingDirectory = TIBCO_AF_HOME + "/db/oracle/logs";
            }

            processbuilder = new ProcessBuilder(command);
            processbuilder.directory(new File(workingDirectory));
            // Merging stderr into stdout means the output thread sees and counts every line; the
            // process error stream is then at end at once, so the error log gets only its leading
            // line separator.
            processbuilder.redirectErrorStream(true);

            process = processbuilder.start();
            // The password is written and standard input closed before the reader threads start.
            JDBCConnection.writePassword(process, password);

            errorGobbler = new ProcessWriterThread(process.getErrorStream(),
                    ProcessWriterThread.ERROR, errorFile);

            // any output?
            outputGobbler = new ProcessWriterThread(process.getInputStream(),
                    ProcessWriterThread.OUTPUT, outFile);

            // kick them off
            errorGobbler.start();
            outputGobbler.start();
            // Waiting for the process and then joining both threads ensures every line has been
            // read and counted before the count is taken.
            process.waitFor();
            // wait until all output has been read and counted
            errorGobbler.join();
            outputGobbler.join();

            // Only the output thread's count is returned, since it is the one that receives the
            // merged stream.
            errorCnt = outputGobbler.getErrorCount();
            return errorCnt;
        } catch (Exception exc) {
            // The stack trace goes to the output log; if that log never opened, outFile is null,
            // the PrintStream constructor throws, and the result is still 1.
            try {
                exc.printStackTrace(new PrintStream(outFile));
            } catch (Exception excp) {
                return 1;
            }
            return 1;
        } finally {
            // Both logs are flushed and closed on every path, and any failure while closing is
            // ignored.
            try {
                if (null != errorFile) {
                    errorFile.flush();
                    errorFile.close();
                }
                if (null != outFile) {
                    outFile.flush();
                    outFile.close();
                }
            } catch (Exception exc) {
            }
        }
    }

    /**
     * Nested class for log file operation 
     *
     */
    private static class ProcessWriterThread extends Thread {

        public static final String ERROR = "Error";
        public static final String OUTPUT = "Output";

        private String type = null;
        private InputStream inStream = null;
        private OutputStream outStream = null;
        /**
         * Written only by this thread; the caller reads it after join, which makes the final value
         * visible.
         */
        private int errorCount;
        private String ORACLE_ERROR = "ORA-";

        /**
         * With no output stream, lines are only read and counted, not copied anywhere.
         */
        public ProcessWriterThread(InputStream inStream, String type) {
            this.inStream = inStream;
            this.type = type;
        }

        public ProcessWriterThread(InputStream inStream, String type,
                OutputStream outStream) {
            this.inStream = inStream;
            this.outStream = outStream;
            this.type = type;
        }

        @Override
        public void run() {
            BufferedReader bufferReader = null;
            PrintWriter printWriter = null;
            String line = null;
            String lineSeperator = null;

            try {
                lineSeperator = System.getProperty("line.separator");
                if (null != outStream) {
                    printWriter = new PrintWriter(outStream);
                    // A leading separator divides each run's output from the previous one, because
                    // the logs are opened in append mode.
                    printWriter.append(lineSeperator);
                }
                bufferReader = new BufferedReader(
                        new InputStreamReader(inStream));

                while (null != (line = bufferReader.readLine())) {
                    // Each line holding "ORA-" counts once, except lines holding any of the three
                    // listed codes.
                    if (line.contains(ORACLE_ERROR)&&!line.contains("ORA-02289")&&!line.contains("ORA-00942")&&!line.contains("ORA-01418")) {
                        errorCount++;
                    }
                    if (null != printWriter) {
                        printWriter.append(line);
                        printWriter.append(lineSeperator);
                    }
                }

                if (null != printWriter) {
                    // Only the output thread appends the summary line with its count, e.g. "Number
                    // of Errors : 2".
                    if (OUTPUT.equals(type)) {
                        printWriter
                                .append("Number of Errors : " + errorCount
                                        + lineSeperator);
                    }
                    printWriter.flush();
                }
            } catch (Exception exc) {
                //do nothing
            }

        }

        /**
         * Gives the final value only after the thread has finished; before that it may still be
         * rising.
         */
        public int getErrorCount() {
            return errorCount;
        }

    }

    /**
     * Returns log file path 
     * 
     * @return path of log file
     */
    public static String getLogFilePath() {
        // Builds the same dated output log name that the install methods write, so callers find
        // the current day's log.
        String TIBCO_AF_HOME = getAFHome();
        return TIBCO_AF_HOME + appendTimeStamp(
                "/db/oracle/logs/DbSetup_Outputs.log");
    }

    /**
     * Get time Stamp for log file
     * 
     * @return string containing date time stamp
     */
    private static String getLogTimeStamp() {

        Date dNow = new Date();
        // Day-level precision, so all runs on the same date share one file name; a new formatter
        // is made on each call.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy_MM_dd");

        return ft.format(dNow);

    }

    /**
     * The OM_HOME system property takes precedence over the environment variable; if neither is
     * set, null is returned and the built paths begin with "null".
     */
    public static String getAFHome() {
        String TIBCO_AF_HOME = System.getProperty("OM_HOME");
        if (null == TIBCO_AF_HOME) {
            TIBCO_AF_HOME = System.getenv("OM_HOME");
        }
        return TIBCO_AF_HOME;
    }
}
