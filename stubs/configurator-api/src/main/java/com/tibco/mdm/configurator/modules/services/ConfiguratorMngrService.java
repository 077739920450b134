/*
 * Declares the configuration manager operations without bodies: sign-in and token checks, loading,
 * refreshing, saving and restoring configuration documents, and JSON views of the cluster,
 * categories and values. It also declares edits, clones and deletes addressed by server, parent
 * category and category name, queue settings, and edit-lock calls keyed by session id.
 */
package com.tibco.mdm.configurator.modules.services;

import com.tibco.mdm.configurator.modules.exception.CustomDuplicateTagNameException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the configurator host's configuration manager service contract.
 */
public interface ConfiguratorMngrService {

	boolean userAuthentication(boolean enableSecureAPI, String token, String defaultTenantID);

	boolean login(String usernameUI, String password, String mqhome, String filePath, boolean cloudMode);

	JSONObject loadSessionConfigDoc(String mqhome, String filePath, boolean multiConfig);

	JSONObject refreshConfigDoc(String mqhome, String filePath, boolean isRestore);

	boolean refreshSettingsDoc(String mqhome);

	JSONObject getClusterJson();

	JSONObject getCategoryJson(String serverName, String visibility);

	JSONObject getConfigValueJson(String serverName, String parentCategory, String categoryName, String visibility, boolean loadDefault);

	boolean addConfigValue(String serverName, String parentCategory, String categoryName, String configJson);

	boolean editConfigValue(String serverName, String parentCategory, String categoryName, String configJsonArr);

	boolean saveDefaultConfigValues(String serverName, String parentCategory, String categoryName, String configJsonArr);

	boolean editServer(String serverName, String serverJson);

	boolean editCategory(String serverName, String parentCategory, String categoryName, String categoryJson);

	boolean cloneServer(String serverName, String newName);

	boolean cloneCategory(String serverName, String parentCategory, String categoryName, String newName);

	boolean cloneConfigValue(String serverName, String parentCategory, String categoryName, String configValueName, String newName, String newPropname) throws CustomDuplicateTagNameException;

	JSONObject deleteServer(String serverName) throws CustomDuplicateTagNameException;

	boolean deleteCategory(String serverName, String parentCategory, String categoryName);

	boolean deleteConfigValue(String serverName, String parentCategory, String categoryName, String configValueName) throws CustomDuplicateTagNameException;

	boolean saveConfiguration(String mqhome, String filePath, String configurationName, String description);

	boolean redeployConfiguration(String serverName, String hostName, String cimHotdeploymentServicePort);

	JSONObject getRestoreFileListJson(String mqHome);

	String restore(String mqhome, String fileName);

	boolean deleteBackupConfiguration(String mqhome, String filename);

	boolean updateBackupFileDescription(String mqhome, String filename, String description);

	JSONArray searchConfigValues(String searchText);

	JSONObject getConfiguratorSettings(String mqhome);

	boolean saveConfiguratorSettings(String settingsJson);

	boolean checkDuplicateQueueName(String logicalQName);

	boolean saveQueueConfig(String mqhome, String filePath, String baseDetails, String unmarshalerJSON, String marshalerJSON, String commContextJSON, String receiverMngrJSON, String senderMngrJSON);

	JSONArray getCommContextProperty(String mqhome, String contextJson);

	JSONArray getMarshallingJson(String mqhome, String ioProcess);

	JSONArray getUnMarshallingJson(String mqhome, String ioProcess);

	JSONArray getProcessorOptionsJson(String mqhome, String processName);

	boolean checkROLEofUser();

	boolean editLockStatus(String sessionId);

	boolean deleteLockEntery(String sessionId);
}
