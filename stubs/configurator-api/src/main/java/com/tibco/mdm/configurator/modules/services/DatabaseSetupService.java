/*
 * Declares database connection, seed-data, user-creation, messaging, log-level and
 * environment-variable setup operations, without bodies.
 */
package com.tibco.mdm.configurator.modules.services;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;

/**
 * Stand-in for the configurator host's database and messaging setup service contract.
 */
public interface DatabaseSetupService {

	String testConnection(Properties prop, boolean dbaUser);

	long installSeedData(Properties prop, String tableSpaceJson, boolean isDBAUser) throws JSONException;

	String downloadFiles(String databaseType);

	Map<String, String> getErrorCount(String databaseType);

	Properties parseValues(String customJsonValues) throws JSONException;

	Map<String, String> validateValues(Object fcObj);

	Map<String, String> msgConfig(Object fcObj);

	String getLogFilePath(boolean isDbConfig);

	Map<String, String> installSeedDataFOM(Object fcObj) throws JSONException;

	Map<String, String> createUser(Object fcObj);

	Map<String, String> testConnectionFOM(Object fcObj);

	Map<String, String> changeLogLevel(Object fcObj);

	Object getEnvVariable(Object fcObj) throws JSONException;
}
