/*
 * Serves a web configurator's requests. Each handler casts its argument to HttpServletRequest and
 * reads JSON from the "values" parameter (and "tableSpaceValues" for seed data). It turns that
 * JSON into Properties, or maps of Properties, through the parse helpers and passes them to
 * EMSConfiguration, JDBCConnection, SeedDataInstall or a JMX call. The outcome is wrapped in a
 * JSON reply with success, message, level and type keys, stored under "data" in a small map. The
 * parse helpers share addIfValueExists. The only shared state is static: the logger, the JMX URI
 * prefix and the fixed list of readable environment names.
 */
package com.tibco.af.configurator.modules.services.serviceImpl;

import com.tibco.af.configurator.EMSConfiguration;
import com.tibco.af.configurator.JDBCConnection;
import com.tibco.af.configurator.SeedDataInstall;
import com.tibco.aff.logclient.AFFLogger;
import com.tibco.aff.logclient.AFFLoggerFactory;
import com.tibco.mdm.configurator.modules.services.DatabaseSetupService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanRegistrationException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FOMDatabaseSetupServiceImpl implements DatabaseSetupService {
	
	/** Set prefix for JMX Connection */
	private static final String JMX_BASE_URI = "service:jmx:rmi:///jndi/rmi://";
	
	private static AFFLogger logger = AFFLoggerFactory.getLogger(FOMDatabaseSetupServiceImpl.class);

	/** The variables that getEnvVariable reads: the homes that the configurator itself uses. */
	private static final List<String> ENV_NAMES = Arrays.asList("OM_HOME", "TIBCO_OM_HOME", "EMS_HOME", "AF_CONFIG_HOME");
	
	@Override
	public String testConnection(Properties prop, boolean dbaUser) {
		return null;
	}

	@Override
	public long installSeedData(Properties prop, String tableSpaceJson,
			boolean isDBAUser) throws JSONException {
		return 0;
	}

	@Override
	public String downloadFiles(String databaseType) {
		return null;
	}

	@Override
	public Map<String, String> getErrorCount(String databaseType) {
		return null;
	}
	
	/**
	 * Builds the Properties used by createUser, testConnectionFOM, msgConfig and getEnvVariable.
	 * Order matters because later puts overwrite earlier ones. Malformed JSON makes the JSONObject
	 * constructor throw JSONException.
	 */
	@Override
	public Properties parseValues(String customJsonValues) throws JSONException {
		
		Properties prop = new Properties();
		
		JSONObject jsonObject = new JSONObject(customJsonValues);

		// When DATABASETYPE is absent, nothing is stored, so getProperty("DATABASETYPE") later
		// returns null rather than this empty string.
		String databaseType = "";
		
		if(jsonObject.has("DATABASETYPE")) {
			databaseType = jsonObject.getString("DATABASETYPE");
			prop.put("DATABASETYPE",databaseType);
		}
		
		addIfValueExists(jsonObject, prop, "USERNAME");
		addIfValueExists(jsonObject, prop, "PASSWORD");
		
		// The OCS keys take precedence over the plain ones. For example,
		// {"USERNAME":"a","USERNAMEOCS":"b"} ends with USERNAME=b.
		if (jsonObject.has("USERNAMEOCS"))
			prop.put("USERNAME", jsonObject.getString("USERNAMEOCS"));
		
		if (jsonObject.has("PASSWORDOCS"))
			prop.put("PASSWORD", jsonObject.getString("PASSWORDOCS"));
		
		// For SYSUSERNAME, SYSPASSWORD and DATABASE, the OCS key wins and the OMS key is read only
		// when the OCS key is missing.
		if (jsonObject.has("SYSUSERNAMEOCS"))
			prop.put("SYSUSERNAME", jsonObject.getString("SYSUSERNAMEOCS"));
		else if (jsonObject.has("SYSUSERNAMEOMS")) 
			prop.put("SYSUSERNAME", jsonObject.getString("SYSUSERNAMEOMS"));
			
		if (jsonObject.has("SYSPASSWORDOCS"))
			prop.put("SYSPASSWORD", jsonObject.getString("SYSPASSWORDOCS"));
		else if (jsonObject.has("SYSPASSWORDOMS")) 
			prop.put("SYSPASSWORD", jsonObject.getString("SYSPASSWORDOMS"));
		
		if (jsonObject.has("DATABASENAMEOCS"))
			prop.put("DATABASE", jsonObject.getString("DATABASENAMEOCS"));
		else if (jsonObject.has("DATABASENAMEOMS")) 
			prop.put("DATABASE", jsonObject.getString("DATABASENAMEOMS"));

		// This runs after the OCS/OMS choice, so a plain DATABASE key overrides both. For example,
		// DATABASENAMEOCS "x" with DATABASE "y" gives DATABASE=y.
		addIfValueExists(jsonObject, prop, "DATABASE");

		// ERRORMODE is set to "FALSE" whatever the input holds.
		prop.put("ERRORMODE", "FALSE");
		
		addIfValueExists(jsonObject, prop, "HOST");
		addIfValueExists(jsonObject, prop, "PORT");
		addIfValueExists(jsonObject, prop, "MDMINSTANCENAME");
		addIfValueExists(jsonObject, prop, "MDMINSTANCEDESC");
		addIfValueExists(jsonObject, prop, "SkipUser");
		addIfValueExists(jsonObject, prop, "HOME");
		addIfValueExists(jsonObject, prop, "TABLESPACELOCATION");
		addIfValueExists(jsonObject, prop, "INITIALDATABASE");
		addIfValueExists(jsonObject, prop, "VELOSCHEMA");
		addIfValueExists(jsonObject, prop, "DATABASEFILELOC");
		// Copied so that getEnvVariable can read the requested name from the same Properties.
		addIfValueExists(jsonObject, prop, "ENV_NAME");
		
		return prop;
	}

	/**
	 * Requires "omsuser", since getString throws JSONException when it is missing. Only when it
	 * equals "true" (ignoring case) does the map get one entry, under "oms". Otherwise the map is
	 * empty. In that branch DATABASETYPE and DATABASENAMEOMS are also required, and unlike
	 * parseValues no OCS keys are consulted.
	 */
	public Map<String, Properties> parseValuesForSeedData(String customJsonValues) throws JSONException {
		Map<String, Properties> installItems = new HashMap<>();
		
		Properties prop = new Properties();
		
		JSONObject jsonObject = new JSONObject(customJsonValues);

		String databaseType = "";
		
		String isOmsUser = jsonObject.getString("omsuser");
		
		if (isOmsUser.equalsIgnoreCase("true")) {
			databaseType = jsonObject.getString("DATABASETYPE");
			prop.put("DATABASETYPE",databaseType);
			prop.put("DATABASE", jsonObject.getString("DATABASENAMEOMS"));
			
			if (jsonObject.has("SYSPASSWORDOMS"))
				prop.put("SYSPASSWORD", jsonObject.getString("SYSPASSWORDOMS"));
			if (jsonObject.has("SYSUSERNAMEOMS"))
				prop.put("SYSUSERNAME", jsonObject.getString("SYSUSERNAMEOMS"));
			
			addIfValueExists(jsonObject, prop, "USERNAME");
			addIfValueExists(jsonObject, prop, "PASSWORD");

			prop.put("ERRORMODE", "FALSE");
			
			addIfValueExists(jsonObject, prop, "HOST");
			addIfValueExists(jsonObject, prop, "PORT");
			addIfValueExists(jsonObject, prop, "HOME");
			
			installItems.put("oms", prop);
		}
		
		return installItems;
	}
	
	
	/**
	 * Copies a key only when present. An absent key leaves the Properties untouched, so later
	 * getProperty calls return null or their default.
	 */
	private void addIfValueExists(JSONObject jsonObject, Properties prop, String key) throws JSONException {	
		if(jsonObject.has(key))
			prop.put(key, jsonObject.getString(key));
	}

	/**
	 * Expects an object holding a "tableSpaceValues" array whose elements each carry "Component".
	 * The map is keyed by component, so a repeated component replaces the earlier entry, and an
	 * empty array yields an empty map.
	 */
	public Map<String, Properties> parseValuesFOM(String customJsonValues) throws JSONException {
			
			Map<String, Properties> installItems = new HashMap<>();
			
			JSONObject jsonObject = new JSONObject(customJsonValues);
			JSONArray tableSpaceArray = jsonObject.getJSONArray("tableSpaceValues");
			for (int i = 0; i < tableSpaceArray.length(); i++) {
				JSONObject keyObj = tableSpaceArray.getJSONObject(i);
				Properties prop = new Properties();
				String component = keyObj.getString("Component");
				prop.put("Component", component);
				
				addIfValueExists(keyObj, prop, "tableSpaceName");
				addIfValueExists(keyObj, prop, "minSize");
				addIfValueExists(keyObj, prop, "maxSize");
				addIfValueExists(keyObj, prop, "tableSpaceLocation");
				installItems.put(component,prop);	
			}
			
			return installItems;
		}


	/**
	 * Accepts the tablespace list only if every entry's location contains ".DBF". For example,
	 * "/data/users01.dbf" passes and "/data/users" fails. An empty list passes because the loop
	 * never runs.
	 */
	@Override
	public Map<String, String> validateValues(Object fcObj) {
		String methodSignature = "validateValues(Object)";
		// Capacity 2 with load factor 1.0 holds the single "data" entry without resizing.
		Map<String, String> model = new HashMap<>(2, 1.0f);

		try {
			// A non-request argument throws ClassCastException, which the JSONException handler
			// below does not catch.
			HttpServletRequest request = (HttpServletRequest) fcObj;

			if (logger.isDebugEnabled()) {
				logger.debug(null, methodSignature, null, "In validateValues function.");
			}
			
			String customValues = request.getParameter("values");
			Map<String, Properties> installItems = parseValuesFOM(customValues);
			
			String returnMessage = "true";
			Iterator<Properties> itr = installItems.values().iterator();
			while(itr.hasNext()){
				Properties values = itr.next();
				// A missing location defaults to "" and fails. Upper-casing lets ".dbf" match.
				if(!values.getProperty("tableSpaceLocation", "").toUpperCase().contains(".DBF")){
					returnMessage = "false";
					// Stops at the first bad entry, so a "false" result is never reset by a later
					// valid entry.
					break;
				}else{
					returnMessage = "true";
				}
			}
			
			JSONObject obj = new JSONObject();
			
			if("true".equals(returnMessage)) {
				obj.put("success", Boolean.TRUE);
				obj.put("message", new JSONObject());
			}else {
				obj.put("success", Boolean.FALSE);
				obj.put("message", "Invalid location");
			}
			
			obj.put("level", "info");
			obj.put("type", "validateValues");
			
			model.put("data", obj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
		return model;
	}
	
	@Override
	public Map<String, String> msgConfig(Object fcObj) {
		String methodSignature = "msgConfig(Object)";
		Map<String, String> model = new HashMap<>(2, 1.0f);

		try {
			HttpServletRequest request = (HttpServletRequest) fcObj;

			if (logger.isDebugEnabled()) {
				logger.debug(null, methodSignature, null, "In message configuration function.");
			}
			String customJsonValues = request.getParameter("values");
		
			Properties prop = parseValues(customJsonValues);
			
			EMSConfiguration emsConfig = new EMSConfiguration();
                        String returnMessage = emsConfig.execute(prop.getProperty("HOST"), prop.getProperty("PORT"), prop.getProperty("USERNAME"), prop.getProperty("PASSWORD"), "", "");
			// The log path is taken from the same instance after execute, and it is reported on
			// both outcomes.
			String logFile = emsConfig.getLogFilePath();

			JSONObject obj = new JSONObject();
			
			if("true".equals(returnMessage)) {
				JSONObject message = new JSONObject();
				message.put("logFilePath", logFile);
				obj.put("success", Boolean.TRUE);
				obj.put("message", message);
			}else {
				JSONObject message = new JSONObject();
				// Failure replies carry an empty errorCount beside the log path.
				message.put("errorCount","");
				message.put("logFilePath", logFile);
				
				obj.put("success", Boolean.FALSE);
				obj.put("message", message);
			}
			
			obj.put("level", "info");
			obj.put("type", "mesgConfig");
			
			model.put("data", obj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
		return model;
	}

	@Override
	public String getLogFilePath(boolean isDbConfig) {
		
		if(isDbConfig) {
			return SeedDataInstall.getLogFilePath();
		}else {
			EMSConfiguration emsConfig = new EMSConfiguration(); 
			
			return emsConfig.getLogFilePath();
		}
		
	}
	@Override
	public Map<String, String> installSeedDataFOM (Object fcObj) throws JSONException {

		String methodSignature = "installSeedDataFOM(Object)";
		Map<String, String> model = new HashMap<>(2, 1.0f);

		try {
			HttpServletRequest request = (HttpServletRequest) fcObj;
			if (logger.isDebugEnabled()) {
				logger.debug(null, methodSignature, null, "In installSeedData function.");
			}
			String customJsonValues = request.getParameter("values");
			String tableSpaceJson = request.getParameter("tableSpaceValues");
			Map<String, Properties> installItems = parseValuesForSeedData(customJsonValues);
			Map<String, Properties> tablspaceValues = parseValuesFOM(tableSpaceJson);
			
			Map<String, String> result = SeedDataInstall.seedDataFOM (installItems,tablspaceValues);

			String logfilePath = getLogFilePath(true);

			JSONObject obj = new JSONObject();

			JSONObject results = new JSONObject();

			// The outcome lives in these copied result fields. The top-level success flag is true
			// whenever no exception occurs.
			results.put("tableSpace", result.get("tableSpace"));
			results.put("seedData", result.get("seedData"));
			results.put("ErrorCount", result.get("ErrorCount"));
			results.put("logFilePath", logfilePath);

			obj.put("message", results);
			obj.put("success", true);
			obj.put("level", "info");
			obj.put("type", "installSeedDataFOM");

			model.put("data", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		return model;
	}
	
	@Override
	public Map<String, String> createUser(Object fcObj) {
		String methodSignature = "createUser(Object)";
		Map<String, String> model = new HashMap<>(2, 1.0f);

		try {
			HttpServletRequest request = (HttpServletRequest) fcObj;

			if (logger.isDebugEnabled()) {
				logger.debug(null, methodSignature, null, "In createUser function.");
			}
			
			String customValues = request.getParameter("values");
			
			Properties values = parseValues(customValues);
			
			String returnMessage = JDBCConnection.createNewUser(values);
			
			JSONObject obj = new JSONObject();
			
			if("true".equals(returnMessage)) {
				obj.put("success", Boolean.TRUE);
				obj.put("message", new JSONObject());
			}else {
				obj.put("success", Boolean.FALSE);
				obj.put("message", returnMessage);
			}
			
			obj.put("level", "info");
			obj.put("type", "createUser");
			
			model.put("data", obj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
		return model;
	}
	
	@Override
	public Map<String, String> testConnectionFOM(Object fcObj) {
		String methodSignature = "testConnectionFOM(Object)";
		Map<String, String> model = new HashMap<>(2, 1.0f);

		try {
			HttpServletRequest request = (HttpServletRequest) fcObj;

			if (logger.isDebugEnabled()) {
				logger.debug(null, methodSignature, null, "In testConnection function.");
			}
			
			String customValues = request.getParameter("values");
			
			Properties values = parseValues(customValues);
			
			String returnMessage = JDBCConnection.testConnFOM(values);
			
			JSONObject obj = new JSONObject();
			
			if("true".equals(returnMessage)) {
				obj.put("success", Boolean.TRUE);
				obj.put("message", new JSONObject());
			}else {
				obj.put("success", Boolean.FALSE);
				obj.put("message", returnMessage);
			}
			
			obj.put("level", "info");
			obj.put("type", "testConnection");
			
			model.put("data", obj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
		return model;
	}
	
	@Override
	public Map<String, String> changeLogLevel(Object fcObj) {
		String methodSignature = "changeLogLevel(Object)";
		Map<String, String> model = new HashMap<>(2, 1.0f);

		try {
			HttpServletRequest request = (HttpServletRequest) fcObj;

			if (logger.isDebugEnabled()) {
				logger.debug(null, methodSignature, null, "In changeLogLevel function.");
			}
			
			String customValues = request.getParameter("values");
			
			Properties values = parseValuesLog(customValues);
			
			String returnMessage = changeloglevel(values);
			
			JSONObject obj = new JSONObject();
			
			if("true".equals(returnMessage)) {
				obj.put("success", Boolean.TRUE);
				obj.put("message", new JSONObject());
			}else {
				obj.put("success", Boolean.FALSE);
				obj.put("message", returnMessage);
			}
			
			obj.put("level", "info");
			obj.put("type", "changeLogLevel");
			
			model.put("data", obj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
		return model;
	}
	@Override
	public Object getEnvVariable(Object fcObj) throws JSONException {
		String envValue ="";
		Map<String, String> model = new HashMap<>(2, 1.0f);
		
		HttpServletRequest request = (HttpServletRequest) fcObj;

		String customValues = request.getParameter("values");
		
		Properties values = parseValues(customValues);
		
		JSONObject obj = new JSONObject();
		String envName = values.getProperty("ENV_NAME");
	
		// Lookups are limited to the four names in ENV_NAMES. A null or unlisted name skips both
		// sources.
		if(envName != null && ENV_NAMES.contains(envName)) {
			
			// The JVM system property is checked first, so a -D setting overrides an OS variable
			// of the same name.
			envValue = 	System.getProperty(envName);
			
			if ( envValue == null ) {
				envValue = System.getenv(envName);
			}
		
		
		}

		obj.put("success", Boolean.TRUE);

		JSONObject results = new JSONObject();

		results.put(envName, envValue);


		obj.put("message", results);

		obj.put("level", "info");

		obj.put("type", "getenvvariable");

		model.put("data", obj.toString());
		
		return model;
	}
	
	public String changeloglevel(Properties values) {
		try {		
				String jmxUrlStr = JMX_BASE_URI + values.getProperty("JMX_Host") + ":" + values.getProperty("JMX_Port") + "/jmxrmi/camel";
				JMXServiceURL url = new JMXServiceURL(jmxUrlStr);
				
				Map<String, Object> env = new HashMap<>();
				String [] credentials = {values.getProperty("Username"),values.getProperty("Password")};
				env.put(JMXConnector.CREDENTIALS, credentials);
				// Try-with-resources closes the connector even when invoke throws.
				try (JMXConnector jmxc = JMXConnectorFactory.connect(url, env)) {
					MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
				
					ObjectName mbeanName = new ObjectName("com.tibco.af:name=logManager");
		
					// The signature array must match the operation's parameter types, or the MBean
					// server cannot resolve setLogLevel.
					mbsc.invoke(mbeanName, "setLogLevel", new String[] { values.getProperty("Package"), values.getProperty("Level")  }, 
									new String[] { "java.lang.String", "java.lang.String" });
				}
				
				return "true";
			
			} catch (MalformedObjectNameException mone) {
				mone.printStackTrace();
				return "false";
			} catch (MalformedURLException mue){
				mue.printStackTrace();
				return "connectionFailed";
			} catch (IOException ioe){
				ioe.printStackTrace();
				return "connectionFailed";
			}catch (MBeanRegistrationException mbre) {
				mbre.printStackTrace();
				return "false";
			}catch(SecurityException se){
				return "authFailed";
			} catch (Exception e) {
				e.printStackTrace();
				return "false";
			}
		}

		/**
		 * All six keys are required. getString throws JSONException for any missing key, and
		 * changeLogLevel rethrows it.
		 */
		public Properties parseValuesLog(String customJsonValues) throws JSONException {
			
			Properties prop = new Properties();
			
			JSONObject jsonObject = new JSONObject(customJsonValues);
			prop.put("Package",jsonObject.getString("Package"));
			prop.put("Level",jsonObject.getString("Level"));
			prop.put("JMX_Host",jsonObject.getString("JMX_Host"));
			prop.put("JMX_Port",jsonObject.getString("JMX_Port"));
			prop.put("Username",jsonObject.getString("Username"));
			prop.put("Password",jsonObject.getString("Password"));
			
			return prop;
		}
		
}
