/*
 * Runs an external EMS configuration script against a server URL and records the run in a log file
 * under the OM home. execute prepares the URL and credentials, and executeEMSScript builds the
 * command line for the current operating system. _execute then decrypts every argument, starts the
 * process from the bin directory and collects its output. Progress text and the pass/fail flag
 * live in instance fields that each step appends to or clears, so one instance accumulates every
 * run made through it. Private helpers also locate an XML config file and look up a named value in
 * it.
 */
package com.tibco.af.configurator;

import com.tibco.aff.logclient.AFFLogger;
import com.tibco.aff.logclient.AFFLoggerFactory;
import com.tibco.om.security.ed.EncrypterDecryptorUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.parsers.DOMParser;
import org.jaxen.JaxenException;
import org.jaxen.SimpleNamespaceContext;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EMSConfiguration
{
  static AFFLogger logger = AFFLoggerFactory.getLogger(EMSConfiguration.class);


  /**
   * Computed once per class load from the upper-cased os.name. A name starting with WIN gives WIN,
   * one starting with Z/OS gives z/OS, and anything else gives OTHER. Only WIN is tested when the
   * command is built, so z/OS follows the sh path.
   */
  public static String OS_TYPE = (System.getProperty("os.name").toUpperCase().startsWith("WIN")) ? "WIN" :
    (System.getProperty("os.name").toUpperCase().startsWith("Z/OS")) ? "z/OS" :
      "OTHER";

  private static String AFCHANNELCREATIONFILE = "AF_CreateEMSChannel.txt";

  private EncrypterDecryptorUtil cipher = null;

  /**
   * Shared log buffer: execute, executeEMSScript and _execute all append to it, and execute writes
   * it to the log file; it is never cleared.
   */
  StringBuilder output = new StringBuilder();
  /**
   * Starts true and only ever turns false, so once any step fails on this instance, every later
   * execute also reports false.
   */
  boolean result = true;
  /**
   * Resolved when the instance is created. It is null if OM_HOME is set neither as a system
   * property nor in the environment, and paths built from it then start with the text null.
   */
  String TIBCO_AF_HOME = getAFHome();

  private void init() {
    String methodSignature = "init()";
    try {
      // If the cipher cannot be obtained, the error is only logged and cipher stays null. execute
      // then hits a NullPointerException at encrypt, which is caught there and turned into a false
      // result.
      cipher = EncrypterDecryptorUtil.getCipher();
    } catch (Exception e) {
      if (logger.isErrorEnabled()){
        logger.error(null, methodSignature, null, "Could not initialize cipher for algorithm:{}",
          new Object[]{cipher != null ? cipher.getAlgorithm() : null});
      }
    }
  }


  public String getLogFilePath()
  {
    // Same path that execute passes to prepareLogFile, resolved against the current OM home.
    return getAFHome() + "/configurator/log/EMSConfiguration.log";
  }

  public String execute(String host, String port, String userName, String password, String fom, String jeoms)
  {
    init();
    String fileName = "/configurator/log/EMSConfiguration.log";
    output.append("\nTIBCO_OM_HOME " + TIBCO_AF_HOME);

    // An empty EMS_HOME skips the script entirely and reports false.
    if (getEMSHome().length() > 0) {
      try {
        // An empty user name becomes a pair of quote characters rather than an empty argument.
        if ((userName != null) && (userName.length() == 0)) userName = "\"" + userName + "\"";
        if (password != null) {
          // The password is encrypted here and then decrypted again, together with every other
          // argument, in decryptPasswords just before the process is built.
          password = cipher.encrypt(password);
        }
        // This empty check runs on the value after encryption.
        if ((password != null) && (password.length() == 0)) password = "\"" + password + "\"";
        String serverURL = "tcp://" + host + ":" + port;
        executeEMSScript(serverURL, userName, password, AFCHANNELCREATIONFILE);
      }
      catch (Exception exc) {
        result = false;
        exc.printStackTrace();
        output.append("\nERROR :- " + exc.getMessage());
      }
    } else {
      result = false;
      output.append("\nEMS_HOME is not set");
    }
    // The log file is written before the result line is appended, so that line is in output but
    // not in the file.
    prepareLogFile(fileName, output);
    output.append("\nEMS configuration result is :- " + result);
    if (result) {
      return "true";
    }

    return "false";
  }

  private void executeEMSScript(String serverURL, String userName, String password, String emsFileName)
  {
    String methodSignature = "executeEMSScript(String, String, String, String)";

    ArrayList<String> arguments = new ArrayList<String>();
    String[] commandArgs = null;
    String command = null;
    int index = 0;

    if (OS_TYPE.equalsIgnoreCase("WIN")) {
      if (logger.isDebugEnabled()){
        logger.debug(null, methodSignature, null, "Identified OS as Windows!!", new Object[0]);
      }

      // On Windows the batch script runs through cmd.exe /c; elsewhere the shell script is passed
      // to sh.
      command = TIBCO_AF_HOME + "/bin/emsconfig.bat";
      arguments.add(index++, "cmd.exe");
      arguments.add(index++, "/c");
      arguments.add(index++, command);
    } else {
      if (logger.isDebugEnabled()){
        logger.debug(null, methodSignature, null, "Identified OS as NON Windows!!", new Object[0]);
      }
      command = TIBCO_AF_HOME + "/bin/emsconfig.sh";
      arguments.add(index++, "sh");
      arguments.add(index++, command);
    }

    arguments.add(index++, getEMSHome());
    arguments.add(index++, serverURL);
    arguments.add(index++, userName);
    arguments.add(index++, password);
    arguments.add(index++, TIBCO_AF_HOME + "/ems/" + emsFileName);

    commandArgs = arguments.toArray(new String[0]);
    // The arguments are logged before decryption, so the password appears here in its encrypted
    // form.
    output.append("\nCommands " + arguments);

    if (logger.isDebugEnabled()){
      logger.debug(null, methodSignature, null, "Calling the execution method.", new Object[0]);
    }

    _execute(commandArgs);
    output.append("\n\n\n\n\n");
  }

  public void _execute(String[] commandArgs)
  {
    String methodSignature = "_execute(String[])";
    if (logger.isDebugEnabled()){
      logger.debug(null, methodSignature, null, "Inside execution method.", new Object[0]);
    }

    ProcessBuilder processbuilder = null;
    try {
      // decryptPasswords rewrites commandArgs in place. Any exception from it leaves
      // processbuilder null, and every later step is then skipped.
      processbuilder = new ProcessBuilder(decryptPasswords(commandArgs));
      processbuilder.directory(new File(TIBCO_AF_HOME + "/bin"));
      // Standard error is merged into standard output, so one read loop sees the script's messages
      // in the order they were written.
      processbuilder.redirectErrorStream(true);
    } catch (Exception e) {
      result = false;
      if (logger.isErrorEnabled()){
        logger.error(null, methodSignature, null, "Error occurred in process builder - ", e);
      }
      e.printStackTrace();
    }

    Process process = null;

    if (processbuilder != null) {
      try {
        process = processbuilder.start();
      } catch (IOException ie) {
        result = false;
        if (logger.isErrorEnabled()){
          logger.error(null, methodSignature, null, "Error occurred in process builder - ", ie);
        }
        ie.printStackTrace();
      }
    }

    BufferedReader inStream = null;
    if (process != null) {
      inStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
    }
    if (inStream != null) {
      try {
        String currentLine;
        // Output is read to end of stream before waitFor, so the child cannot stall on a full
        // output pipe while this thread waits for it to exit.
        while ((currentLine = inStream.readLine()) != null)
        {
          output.append("\n" + currentLine);
          // Any line containing Failed connect marks the run as failed even if the script exits
          // normally; the exit code is never examined.
          if (currentLine.indexOf("Failed connect") != -1) {
            result = false;
          }
        }
      } catch (IOException ie) {
        result = false;
        if (logger.isErrorEnabled()){
          logger.error(null, methodSignature, null, "IOException - ", ie);
        }
        ie.printStackTrace();
      }
    }

    if (process != null) {
      try
      {
        process.waitFor();
      } catch (InterruptedException ie) {
        result = false;
        if (logger.isErrorEnabled()){
          logger.error(null, methodSignature, null, "InterruptedException - ", ie);
        }
        ie.printStackTrace();
      }
    }

    BufferedReader errStream = null;
    if (process != null) {
      errStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));
    }
    if (errStream != null) {
      try {
        String currentLine;
        while ((currentLine = errStream.readLine()) != null)
        {
          output.append("\n" + currentLine);
          if (currentLine.indexOf("Failed connect") != -1) {
            result = false;
          }
        }
      } catch (IOException ie) {
        result = false;
        if (logger.isErrorEnabled()){
          logger.error(null, methodSignature, null, "IOException - ", ie);
        }
        ie.printStackTrace();
      }
    }
    // Both readers are closed only when both exist, which is the case whenever the process
    // started.
    if ((inStream != null) && (errStream != null))
      try {
        inStream.close();
        errStream.close();
      } catch (IOException ie) {
        result = false;
        if (logger.isErrorEnabled()){
          logger.error(null, methodSignature, null, "IOException - ", ie);
        }
        ie.printStackTrace();
      }
  }

  private String[] decryptPasswords(String[] textArray)
    throws Exception
  {
    for (int index = 0; index < textArray.length; index++) {
      String text = textArray[index];
      // Every element is passed to cipher.decrypt, including the command and paths, and the
      // caller's array is overwritten.
      textArray[index] = cipher.decrypt(text);
    }

    return textArray;
  }

  protected void prepareLogFile(String fileName, StringBuilder output)
  {
    String methodSignature = "prepareLogFile(String, StringBuilder)";

    try
    {
      String af_home = getAFHome();

      // Append false replaces any earlier log file. Write failures, including a missing log
      // directory, are logged at debug level only, so execute's result does not depend on them.
      try (FileWriter writer = new FileWriter(new File(af_home + fileName), false)) {
        writer.write(output.toString());
        writer.flush();
      }
      if (logger.isDebugEnabled()){
        logger.debug(null, methodSignature, null, "The log file created is {}{}", new Object[] { af_home, fileName });
      }
    } catch (IOException exc) {
      if (logger.isDebugEnabled()){
        logger.debug(null, methodSignature, null, "Error: Could not write in to the logs {} {}", new Object[] { fileName, exc.getMessage() });
      }
    } catch (Exception exc) {
      if (logger.isDebugEnabled()){
        logger.debug(null, methodSignature, null, "Error: Could not write in to the logs {} {}", new Object[] { fileName, exc.getMessage() });
      }
    }
  }

  public static String getEMSHome() {
    String EMS_HOME = System.getProperty("EMS_HOME");
    // Lookup order is the system property, then the environment variable, then an empty string.
    // Trimming means a whitespace-only value counts as unset.
    if (null == EMS_HOME) {
      EMS_HOME = System.getenv("EMS_HOME");
    }
    if (null == EMS_HOME) {
      EMS_HOME = "";
    }
    EMS_HOME = EMS_HOME.trim();

    return EMS_HOME;
  }
  public static String getAFHome() {
    // Unlike getEMSHome, the value is neither trimmed nor defaulted, so this may return null.
    String TIBCO_AF_HOME = System.getProperty("OM_HOME");
    if (null == TIBCO_AF_HOME) {
      TIBCO_AF_HOME = System.getenv("OM_HOME");
    }

    return TIBCO_AF_HOME;
  }

  private String getOMSConfigFile()
  {
    String methodSignature = "getOMSConfigFile()";

    if (logger.isInfoEnabled()){
      logger.info(null, methodSignature, null, "Trying to get the OMS config", new Object[0]);
    }

    // Only the system property is read; when it is absent, null is returned.
    String OMS_CONFIG_DIR = System.getProperty("AF_CONFIG_HOME");

    if (null == OMS_CONFIG_DIR) {
      if (logger.isErrorEnabled()){
        logger.error(null, methodSignature, null, "AF_CONFIG_HOME not set", new Object[0]);
      }
      return null;
    }
    String OMS_CONFIG_FILE = OMS_CONFIG_DIR + "/ConfigValues_OMS.xml";

    if (logger.isDebugEnabled()){
      logger.debug(null, methodSignature, null, "OMS Config file found at - {}", new Object[] { OMS_CONFIG_FILE });
    }
    return OMS_CONFIG_FILE;
  }

  private String getPropertyValue(String proName, File file)
  {
    String methodSignature = "getPropertyValue(String, File)";

    String propertyValue = null;

    SimpleNamespaceContext context = new SimpleNamespaceContext();
    // Binds the config prefix to this namespace so that //config:ConfValue matches elements in it.
    context.addNamespace("config", "http://www.tibco.com/af/config/confbeans/1.0");
    DOMParser parser = new DOMParser();
    try {
      // Do not resolve external entities or DTDs
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      parser.parse(new InputSource(new FileInputStream(file)));
    } catch (FileNotFoundException fe) {
      if (logger.isErrorEnabled()){
        logger.error(null, methodSignature, null, "File not found", new Object[0]);
      }
      fe.printStackTrace();
    } catch (SAXException sxe) {
      if (logger.isErrorEnabled()){
        logger.error(null, methodSignature, null, "SAXException", new Object[0]);
      }
      sxe.printStackTrace();
    } catch (IOException ioe) {
      if (logger.isErrorEnabled()){
        logger.error(null, methodSignature, null, "IOException", new Object[0]);
      }
      ioe.printStackTrace();
    }
    // Parse errors above are logged and not rethrown, so lookup continues with whatever document
    // the parser holds.
    Document doc = parser.getDocument();

    DOMXPath path = null;
    try {
      path = new DOMXPath("//config:ConfValue");
    } catch (JaxenException je) {
      if (logger.isErrorEnabled()){
        logger.error(null, methodSignature, null, "JaxenException ", new Object[0]);
      }
      je.printStackTrace();
    }
    List<?> nodes = null;
    if (path != null) {
      path.setNamespaceContext(context);
      try {
        nodes = path.selectNodes(doc);
      } catch (JaxenException je) {
        if (logger.isErrorEnabled()){
          logger.error(null, methodSignature, null, "JaxenException ", new Object[0]);
        }
        je.printStackTrace();
      }
    }
    if (nodes != null) {
      for (int i = 0; i < nodes.size(); i++) {
        Element pNode = (Element)nodes.get(i);
        String attributeValue = pNode.getAttribute("propname");
        // Property names match case-insensitively and the first match wins; the value attribute is
        // read from its child node at index 1. Without a match, null is returned.
        if (proName.equalsIgnoreCase(attributeValue))
          return pNode.getChildNodes().item(1).getAttributes().getNamedItem("value").getNodeValue();
      }
    }
    return propertyValue;
  }
}
