package com.tibco.af.configurator.modules.services.serviceImpl;

import com.tibco.aff.logclient.AFFLogger;
import com.tibco.aff.logclient.AFFLoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *ConfigFileBackupBusinessDelegate handles the logic to access the backup listing file in the Configurator config directory.
 * 
 */

public class ConfigFileBackupBusinessDelegate {

	static AFFLogger logger = AFFLoggerFactory.getLogger(ConfigFileBackupBusinessDelegate.class);

	private String backupListFilePath;
	/**
	 * Each public update re-reads the file into this field before changing it, so concurrent calls
	 * on one instance share and overwrite it.
	 */
	private Document doc; // Hold the contents of backup listing file
	private final int maxEntries = 5;

	/**
	 * Sets the path of the backup listing file below the given home directory.
	 */
	protected void setConfigFileBackupBDelegateParams(String mq_home,String backupFileName) {
		// Must be called before any read or write, because every file access uses this path.
		backupListFilePath = mq_home + "/config/" + backupFileName;
	}

	/**
	 * Read the backup list file, add new entry with provided details. Also sets
	 * a new entry as a latest file by increasing the rank of all entries by +1
	 * 
	 * @param backupFileName
	 * @param calendar
	 * @param configurationName
	 * @param description
	 * @return true if the file saved back to disk successfully
	 */
	public boolean updateBackupListFile(final String backupFileName, Calendar calendar, String configurationName,String description) {
		final String methodSignature = "updateBackupListFile(String, Calendar, String, String)";

		if (readBackupListFile()) { // Parse the file
			if (logger.isDebugEnabled()) {
				logger.debug(null, methodSignature, null, "Read and parsed backup file : {}", new Object[] { backupListFilePath });
			}
			Element rootNode = doc.getDocumentElement();
			// get all child nodes of document root
			NodeList nodes = rootNode.getChildNodes();
			boolean considerRank = false;
			Element removeNode = null;

			// New entry always gets rank 1, check for max entries in the list

			for (int i = 0; i < maxEntries; i++) { // Read Existing Nodes
				// Only the first maxEntries children are visited, and each is cast to Element, so
				// the root is expected to hold nothing but File elements. A missing or non-numeric
				// rank makes Integer.valueOf throw NumberFormatException, which is not caught
				// here.
				Element node = (Element) nodes.item(i);

				if (null != node) { // Rank = 5; IF max entries exist in the
					// file, find last entry
					int rank = Integer.valueOf(node.getAttribute("rank"));
					// An entry at the cap is marked for removal instead of being incremented, so
					// ranks never pass maxEntries.
					if (rank >= maxEntries) {
						removeNode = node; // Get node to remove...
						considerRank = true; // Do necessary actions on rank to
						// ensure that last modified file
						// has the most current rank
					} else {
						rank = rank + 1;
						node.setAttribute("rank", String.valueOf(rank)); // Increment
						// Rank
						// of
						// every
						// existing
						// node
					}
				} else if (!considerRank) { // Add new node
					// A free slot means fewer than maxEntries entries exist. For example, ranks
					// 1..4 become 2..5 and the new entry takes rank 1, giving five entries. The
					// break keeps the loop from running past the appended node. When an entry at
					// the cap was marked, the new entry is added once, below.
					node = doc.createElement("File");
					node.setAttribute("fileName", backupFileName);
					node.setAttribute("time", String.valueOf(calendar.getTimeInMillis()));
					node.setAttribute("rank", "1"); // NOTE: Latest backup file
					// should always have rank =
					// 1
					node.setAttribute("configurationName", configurationName);
					node.setAttribute("description", description);
					rootNode.appendChild(node);
					break;
				}
			}

			// Update rank of last modified file, if necessary
			if (considerRank && null != removeNode) {
				// Remove last entry
				rootNode.removeChild(removeNode);
				// Add new entry at the end with rank 1
				final Element childNode = doc.createElement("File");
				childNode.setAttribute("fileName", backupFileName);
				childNode.setAttribute("time", String.valueOf(calendar.getTimeInMillis()));
				childNode.setAttribute("rank", "1");
				childNode.setAttribute("configurationName", configurationName);
				childNode.setAttribute("description", description);
				rootNode.appendChild(childNode);
			}
			// The result reflects only the write; the rank changes above exist only in memory
			// until it succeeds.
			if (writeBackupListFile()) {
				if (logger.isDebugEnabled()) {
					logger.debug(null, methodSignature, null, "Writing to backup file : {} completed.", new Object[] { backupListFilePath });
				}
				return true;
			}
			return false;
		}
		return false;
	} // end of updateBackupListFile()

	/**
	 * @param backupFileName
	 * @param description
	 * @return object of type boolean
	 * 
	 * Finds entry in a backupFile and add a description
	 */
	public boolean updateFileDescription(String backupFileName, String description) {
		final String methodSignature = "updateFileDescription(String,String)";

		if (readBackupListFile()) { // Parse the file
			if (logger.isDebugEnabled()) {
				logger.debug(null, methodSignature, null, "Read and parsed backup file : {}", new Object[] { backupListFilePath });
			}

			// Get all elements of type "File"
			final NodeList nodeList = doc.getElementsByTagName("File");

			// Every entry with a matching file name gets the description. The file is rewritten
			// and true is returned even when nothing matched.
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element node = (Element) nodeList.item(i);
				if (node.getAttribute("fileName").equals(backupFileName)) {
					// Update the description
					node.setAttribute("description", description);
				}
			}
			if (writeBackupListFile()) {
				if (logger.isDebugEnabled()) {
					logger.debug(null, methodSignature, null, "Writing to backup file : {}  completed.", new Object[] { backupListFilePath });
				}
				return true;
			}
			return false;
		}
		return false;
	} // end of updateFileDescription()

	/**
	 * @param backupFileName
	 * @return object of type boolean
	 * 
	 * @ignore internal use Finds entry in a backupFile and delete the entry
	 */
	public boolean deleteFileEntry(String backupFileName) {
		final String methodSignature = "deleteFileEntry(String)";

		if (readBackupListFile()) { // Parse the file
			if (logger.isDebugEnabled()) {
				logger.debug(null, methodSignature, null, "Read and parsed backup file : {}", new Object[] { backupListFilePath });
			}

			// Get all elements of type "File"
			final NodeList nodeList = doc.getElementsByTagName("File");

			// The list is live, so it is walked from the end as entries are removed.
			for (int i = nodeList.getLength() - 1; i >= 0; i--) {
				Element node = (Element) nodeList.item(i);
				if (node.getAttribute("fileName").equals(backupFileName)) {
					// remove the entry in backup list
					final Element parentNode = (Element) node.getParentNode();
					parentNode.removeChild(node);
				}
			}
			// The file is rewritten and true is returned even when no entry matched.
			if (writeBackupListFile()) {
				if (logger.isDebugEnabled()) {
					logger.debug(null, methodSignature, null, "Writing to backup file : {}  completed.", new Object[] { backupListFilePath });
				}
				return true;
			}
			return false;
		}
		return false;
	} // end of deleteFileEntry()

	/**
	 * Reads the backup file and creates a document object.
	 * 
	 * @return true upon successful read and parse, false otherwise
	 * @ignore internal use
	 */
	public boolean readBackupListFile() {
		final String methodSignature = "readBackupListFile()";
		final String backupFileXML = getXML();

		// "false" is the failure marker from getXML, and the match ignores case, so a file whose
		// whole content is that word also counts as unreadable.
		if (backupFileXML.equalsIgnoreCase("false")) {
			if (logger.isErrorEnabled()) {
				logger.error(null, methodSignature, null, "ConfigFileBackupManager.readBackupFile() : Could not read file '{}'", new Object[] { backupListFilePath });
			}
			return false;
		}

		try {
			// Get DOM Parser For Apache Xerces
			DOMParser parser = new DOMParser();

			parser.setFeature("http://apache.org/xml/features/validation/schema", false);
			// Do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(new InputSource(new StringReader(backupFileXML)));

			// Get the Document Object
			doc = parser.getDocument();

			return true;
		}
		catch (Throwable e) {
			if (logger.isErrorEnabled()) {
				logger.error(null, methodSignature, null,
						"ConfigFileBackupManager.readBackupFile() : Could not parse file '" + backupListFilePath + "'",
						e);
			}
			return false;
		}
	} // end of readBackupListFile()

	/**
	 * Write document to the file on disk
	 * 
	 * @return true upon successful write and false upon IOException
	 * @ignore internal use
	 */
	public boolean writeBackupListFile() {
		final String methodSignature = "writeBackupListFile()";
		BufferedWriter out = null;

		// Serialize the XML Document to String
		final StringWriter sw = new StringWriter();
		// The document is serialized to a string before the file is opened, so a serialization
		// error leaves the file on disk untouched. Once FileOutputStream opens the file it is
		// truncated, so a later write error can leave it short. Requires a prior successful
		// readBackupListFile, since doc must be set.
		final XMLSerializer serializer = new XMLSerializer(sw, new OutputFormat(doc));
		try {
			serializer.serialize(doc);
			final String backupFileXML = sw.toString();

			// Write backup file
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(backupListFilePath), "UTF-8"));
			out.write(backupFileXML);
			// Closed here, so that a failure to flush on close is reported as a failed write.
			out.close();
			return true;
		}
		catch (IOException ie) {
			if (logger.isErrorEnabled()) {
				logger.error(null, methodSignature, null, "ConfigFileBackupManager.writeBackupFile() : Could not write file '{}'", new Object[] { backupListFilePath });
			}
			ie.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				if (logger.isErrorEnabled()) {
					logger.error(null, methodSignature, null, "ConfigFileBackupManager.writeBackupFile() : Could not close file handler for file '{}'",
							new Object[] { backupListFilePath });
				}
			}
		}
	} // end of writeBackupListFile()

	/** Return backup file contents as XML formated string, or "false" on failure. */
	public String getXML() {
		final String methodSignature = "getXML()";
		BufferedReader in = null;
		StringBuilder strBuffer = null;
		final File file = new File(backupListFilePath);
		// A missing path or a directory yields the failure marker without logging.
		if (!file.exists() || !file.isFile())
			return "false";

		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(backupListFilePath), "UTF-8"));
			strBuffer = new StringBuilder();
			String str;
			// Lines are joined without separators, so line breaks in the file, including any
			// inside attribute values, are dropped.
			while ((str = in.readLine()) != null) {
				strBuffer.append(str);
			}
			// An empty file is treated as a failure rather than as an empty list.
			if (strBuffer.length() == 0) {
				if (logger.isErrorEnabled()) {
					logger.error(null, methodSignature, null, "ConfigFileBackupManager.getXML() : File '{}' is empty", new Object[] { backupListFilePath });
				}
				return "false";
			}
			return strBuffer.toString();
		} catch (FileNotFoundException fe) {
			if (logger.isErrorEnabled()) {
				logger.error(null, methodSignature, null, "ConfigFileBackupManager.getXML() : Could not find file '{}'", new Object[] { backupListFilePath });
			}
			fe.printStackTrace();
			return "false";
		} catch (UnsupportedEncodingException ue) {
			if (logger.isErrorEnabled()) {
				logger.error(null, methodSignature, null, "ConfigFileBackupManager.getXML() : Unsupported encoding found in '{}'", new Object[] { backupListFilePath });
			}
			ue.printStackTrace();
			return "false";
		} catch (IOException ie) {
			if (logger.isErrorEnabled()) {
				logger.error(null, methodSignature, null, "ConfigFileBackupManager.getXML() : Could not read file '{}'", new Object[] { backupListFilePath });
			}
			ie.printStackTrace();
			return "false";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				if (logger.isErrorEnabled()) {
					logger.error(null, methodSignature, null, "ConfigFileBackupManager.getXML() : Could not close file handler for file '{}'",
							new Object[] { backupListFilePath });
				}
			}
		}
	} // end of getXML()

} // end of class
