/*
 * Serves a configuration editor backed by a ConfigWriter store. userAuthentication or login fixes
 * the tenant and user name; at login, any key the default tenant has but the user's tenant lacks
 * is copied over. loadSessionConfigDoc picks the application and must run before calls that read
 * appName. The category and value listings show the store's rows with staged edits, deletes and
 * additions laid over them, and saveConfiguration hands all staged changes to
 * ConfigWriter.saveConfigValue in one call. An edit lock per session is kept either through
 * UserRedisLogin or in an EDIT_LOCK table, chosen by the pluggableCache_storage entry of
 * application.properties.
 */
package com.tibco.af.configurator.modules.services.serviceImpl;

import com.tibco.af.authentication.AuthProvider;
import com.tibco.af.constants.AppDescriptionEnum;
import com.tibco.aff.logclient.AFFLoggerFactory;
import com.tibco.aff.logclient.FOSLogger;
import com.tibco.fos.configurator.model.EditLock;
import com.tibco.mdm.configurator.modules.exception.CustomDuplicateTagNameException;
import com.tibco.mdm.configurator.modules.exception.TokenExpireException;
import com.tibco.mdm.configurator.modules.services.ConfiguratorMngrService;
import com.tibco.mdm.configurator.modules.services.utlities.ConfigUtilFom;
import com.tibco.om.configtransform.ConfigWriter;
import com.tibco.om.configtransform.dataobject.ConfiguratorProperties;
import com.tibco.om.configtransform.dataobject.ConfiguratorProperty;
import com.tibco.om.configtransform.dataobject.ConfiguratorPropertyJsonObjectContainer;
import com.tibco.om.configtransform.dataobject.GetCategoryResponse;
import com.tibco.om.configtransform.dataobject.GetConfigValueResponse;
import com.tibco.om.configtransform.redis.UserRedisLogin;
import com.tibco.om.dbconnection.FOMConfigurartionConnectionJDBC;
import com.tibco.om.security.ed.EncrypterDecryptorUtil;
import com.tibco.om.th.TenantStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * All per-user state (tenant, user name, token, application, staged changes) lives in instance
 * fields, so every call works on what earlier calls on the same instance left behind.
 */
public class FOMConfiguratorMngrServiceImpl implements ConfiguratorMngrService{
    private static final FOSLogger LOGGER = AFFLoggerFactory.getFosLogger(FOMConfiguratorMngrServiceImpl.class);
    /**
     * Set by init and read by getNewConfigValue and handlePwdEncryption; if getCipher throws, init
     * skips every later step and this keeps whatever it held before, null on first use.
     */
    private static EncrypterDecryptorUtil cipher;
    private static final String PLUGGABLE_CACHE = "pluggableCache_storage";

    private final String defaultTenantId;
    private final TenantStore tenantStore;

    /**
     * Null until userAuthentication or login runs; it then scopes the tenant filter in
     * getConfigValueArray, the key prefix written by migration and the owner columns of EDIT_LOCK
     * rows.
     */
    private String tenantID = null;
    private String username = null;
    /**
     * Only login assigns this, and checkROLEofUser decodes it, so a role check needs a prior login
     * on this instance.
     */
    private String accessToken;

    private final ConfigWriter configWriter;
    /**
     * Message texts built in init; of these, this class reads only the three configGroup titles,
     * in getClusterAttributeJSON.
     */
    private Properties configProperties;
    /**
     * Parsed settings array whose first element holds the visibility and queueVendor objects that
     * getConfiguratorSettings returns.
     */
    private JSONArray draftSettingsJSON = null;
    /**
     * refreshSettingsDoc resets this to false; loadSessionConfigDoc reloads the settings when it
     * is true or the array is still null.
     */
    private boolean isDirtySettings = false;

    //Edit Lock Functionality
    private static FOMConfigurartionConnectionJDBC fomConfigurartionConnectionJDBC= null;
    /**
     * Handed to each FOMConfigurartionConnectionJDBC built for the EDIT_LOCK table; stays null if
     * configDBrepo.properties is missing.
     */
    private Properties dbProperties;
    /**
     * Stays null if application.properties is missing, and then both lock methods skip their REDIS
     * and RELATIONAL branches and return false.
     */
    private Properties appProperties;
    private final String CONFIG_FOLDER = "/config/";
    private final String queryStringForEditStatus = "SELECT * FROM EDIT_LOCK";

    /**
     * Upper-cased filePath from loadSessionConfigDoc; callers lower-case it for store calls and
     * getAppName looks it up as an AppDescriptionEnum constant name.
     */
    private String appName;
    private String appDescription;

    /**
     * Pending changes are held here until saveConfiguration. They are cleared by clearMaps, which
     * runs on loadSessionConfigDoc, after a successful save and when the relational lock is released.
     */
    private final Map<String, String> updateProperties = new HashMap<>();
    /**
     * A list rather than a set, so deleting the same key twice stages it twice.
     */
    private final List<String> deleteProperties = new ArrayList<>();
    /**
     * Keyed by propname, so adding a property with the same propname again replaces the staged
     * one.
     */
    private final Map<String, ConfiguratorPropertyJsonObjectContainer> newProperties = new HashMap<>();
    /**
     * Keys whose stored value began with "ENC" in the last listing; handlePwdEncryption encrypts
     * staged edits only for keys found here.
     */
    private final Set<String> passwordPropertiesSet = new HashSet<>();
    /**
     * Category descriptions recorded while categories are listed; convertToConfiguratorProperty
     * reads them through getCategoryDescription.
     */
    private final Map<String, String> categoryNameDescriptionMap = new HashMap<>();

    /**
     * A snapshot of the default tenant's properties taken at construction, or at the first login
     * when construction could not fetch it. It is the reference set that missing tenant properties
     * are copied from at login.
     */
    private Map<String, ConfiguratorProperty> defaulTenantSpecificProperty;

    /**
     * Field injection, so this is null while the constructor runs; init does not use it, and
     * userAuthentication, login and checkROLEofUser do.
     */
    @Autowired
    private AuthProvider authProvider;

    /**
     * Optional bean, read only in the REDIS branches of the two lock methods.
     */
    @Autowired(required = false)
    private UserRedisLogin userRedisLogin;

    /**
     * Fields are assigned before init because init reads defaultTenantId and calls configWriter
     * through fetchTenantProperties.
     */
    public FOMConfiguratorMngrServiceImpl(ConfigWriter configWriter, String defaultTenantId, TenantStore tenantStore) {
        this.configWriter = configWriter;
        this.defaultTenantId = defaultTenantId;
        this.tenantStore = tenantStore;
        init();
    }

    /**
     * One catch covers the whole sequence: a failure in any step stops the remaining steps and is
     * logged with the cipher's algorithm, or null if there is no cipher. If fetching the default
     * tenant's properties fails, the snapshot stays null and migrateTenantSpecificProperty fetches
     * it at first login.
     */
    public void init(){
        String methodSignature ="init()";
        try{
            cipher = EncrypterDecryptorUtil.getCipher();
            configProperties = new Properties();
            configProperties.put("login.error.errorMsg","Error.");
            configProperties.put("login.error.redeployErrorMsg","Re-deployment of some properties failed. Check the log for more details.");
            configProperties.put("server.warning.delete","At least one member must exist.");
            configProperties.put(" login.error.missingParameters","Provide required parameters.");
            configProperties.put("login.error.configValuesXmlMissing","Cannot find ConfigValues.xml file.");
            configProperties.put("configGroup.deleteTitle","Delete.");
            configProperties.put("ogin.error.saveErrorMsg","The configuration cannot be saved, try again.");
            configProperties.put("login.error.saveConfigValueErrorMsg","The property cannot be saved, try again.");
            configProperties.put("login.error.worngUsernamePass","Provide valid user name and password.");
            configProperties.put("configGroup.cloneTitle","Clone");
            configProperties.put("browse.error.pathError","The specified path is not accessible or it is not a directory.");
            configProperties.put("configGroup.editTitle","Edit");
            configProperties.put("login.error.usernamePassMissing","Provide valid user name and password.");
            // Both loaders catch their own IO errors, so a missing or unreadable file does not
            // stop init from reaching the tenant fetch.
            getApplicationProperties();
            getDBproperties();
            LOGGER.info("FOMConfiguratorMngrServiceImpl::init","Fetching all tenant configuration for default tenant {}", defaultTenantId);
            this.defaulTenantSpecificProperty = fetchTenantProperties(defaultTenantId);
        }catch(Exception e){
            LOGGER.error(methodSignature, "Could not initialize cipher for algorithm:{}",cipher != null ? cipher.getAlgorithm() : null);
        }
    }
    /**
     * With the secure API off, the caller's defaultTenantID is taken as is, the user is named REST
     * and the result is true. Otherwise the token is decoded and the tenant is pushed to
     * tenantStore before the role check, so the tenant is set even when the result is false. For
     * example, role TENANT_ADMIN in tenant T1 passes, but the same role in tenant COMMON does not.
     * A JSON or expiry error is logged and false returned, and tenantID and username keep their
     * earlier values.
     */
    @Override
    public boolean userAuthentication(boolean enableSecureAPI, String token, String defaultTenantID) {
        boolean authenticated = false;
        if(!enableSecureAPI){
            this.tenantID = defaultTenantID;
            tenantStore.setTenantId(tenantID);
            this.username = "REST";
            return true;
        }
        try {
            authProvider.decodeToken(token);
            this.tenantID = authProvider.getTenantid();
            tenantStore.setTenantId(tenantID);
            this.username = authProvider.getUsername();
            String role = authProvider.getRole();
            // contains is a substring test, so any role text that includes ADMIN qualifies.
            if(role.contains("ADMIN") && !tenantID.equals("COMMON")) {
                authenticated = true;
            }
        }catch (JSONException | TokenExpireException e){
            LOGGER.error("Token is Invalid", e);
        }
        return authenticated;
    }
    //TenantID+username
    @Override
    public boolean login(String usernameUI, String password, String mqhome, String filePath, boolean cloudMode) {
        // The input is split at its first "@": "user1@T1" gives user user1 and tenant T1, and
        // "a@b@T1" gives tenant "b@T1". A leading "@" (index 0) or nothing after it returns false.
        // Tenant COMMON is refused, an authentication failure is thrown as a RuntimeException
        // rather than returned as false, and migration runs only after a token has been obtained
        // and decoded.
        String methodSignature = "login()";
        this.username = usernameUI;
        int index = username.indexOf("@");
        if(index > 0 && !username.substring(index+1).isEmpty() ){
            this.tenantID = username.substring(index+1);
            this.username = username.substring(0,index);
            if(this.tenantID.equals("COMMON")){
                return false;
            }
            try {
                authProvider.setTenantid(tenantID);
                authProvider.genAuthToken(username,password);
                accessToken = authProvider.getAccessToken();
                // Decoding straight after generation makes a malformed token fail here, inside the
                // same catch, instead of in a later role check.
                authProvider.decodeToken(accessToken);
            } catch (Exception e) {
                throw new RuntimeException("Invalid Username or Password", e);
            }
            migrateTenantSpecificProperty();
            return true;
        }
        if(index > 0){
            LOGGER.error(methodSignature, "+++++ Tenant ID not sent with user [{}] ++++.", username.substring(0,index));
        }
        else{
            LOGGER.error(methodSignature, "+++++ Tenant ID not sent with user [{}] ++++.", usernameUI);
        }
        return false;
    }

    /**
     * If the tenant already has every key of the default tenant, nothing is written. Otherwise
     * each missing entry is copied, re-keyed with the tenant prefix and written in one
     * saveConfigValue call. For example, if the default map holds keys a and b and the tenant's
     * map holds only a, one copy of b is saved with key "T1##b".
     */
    private void migrateTenantSpecificProperty() {
        if(this.defaulTenantSpecificProperty == null) this.defaulTenantSpecificProperty = fetchTenantProperties(defaultTenantId);
        Map<String, ConfiguratorProperty> tenantSpecificProperty = fetchTenantProperties(tenantID);
        // Migration is skipped when the tenant already has every key of the default tenant.
        if(tenantSpecificProperty.keySet().containsAll(this.defaulTenantSpecificProperty.keySet())) return;
        LOGGER.info("login","Migrating Tenant Specific for Tenant {}", tenantID);
        Set<ConfiguratorProperty> properties = this.defaulTenantSpecificProperty.entrySet()
                .stream()
                .filter(entry -> !tenantSpecificProperty.containsKey(entry.getKey()))
                .map(entry -> {
                    ConfiguratorProperty property = new ConfiguratorProperty(entry.getValue());
                    // The "##" separator is the same one getConfigValueArray splits on to decide
                    // which tenant a tenant property belongs to.
                    property.setKey(this.tenantID + "##" + entry.getKey());
                    // The application name is lower-cased to match the lower-cased names the rest
                    // of this class passes to the store.
                    property.setApplication(entry.getValue().getApplication().toLowerCase());
                    return property;
                }).collect(Collectors.toSet());

        ConfiguratorProperties configuratorProperties = new ConfiguratorProperties();
        configuratorProperties.getConfiguratorPropertySet().addAll(properties);
        // The update map, delete list and application name are null, so only the copied set is
        // written.
        configWriter.saveConfigValue(configuratorProperties,null, null, null);
    }

    private Map<String, ConfiguratorProperty>  fetchTenantProperties(String tenantID){
        return configWriter.fetchTenantProperties(tenantID);
    }

    //Edit Lock: to get all Application Related Properties from application.properties file in the config folder
    private void getApplicationProperties() {
        String CONFIG_APPLICATION_PROP = "application.properties";
        // String concatenation turns an unset TIBCO_OM_HOME into the text "null", so the path is
        // then not found and appProperties stays null. If the file exists but loading fails
        // partway, appProperties is non-null and may be partly filled.
        String filePath = System.getProperty("TIBCO_OM_HOME") + CONFIG_FOLDER + CONFIG_APPLICATION_PROP;
        String methodSignature = "getApplicationProperties()";

        LOGGER.info(methodSignature, "Fetching details from application.properties .");
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            appProperties = new Properties();

            try (InputStream iStream = new FileInputStream(filePath)) {
                appProperties.load(iStream);
            } catch (FileNotFoundException e) {
                LOGGER.error(methodSignature, CONFIG_APPLICATION_PROP + " File not found . +++++", e);
            } catch (IOException e) {
                LOGGER.error(methodSignature, "Exception while fetching " + CONFIG_APPLICATION_PROP + " File .  +++++" + e);
            }
        } else {
            LOGGER.error(methodSignature, CONFIG_APPLICATION_PROP + " File not found . +++++");
        }
    }

    //Edit Lock: to get all DB Properties from db properties file in the config folder
    private void getDBproperties() {
        String CONFIG_DB_PROP = "configDBrepo.properties";
        // Same path rule as application.properties, under the same config folder.
        String filePath = System.getProperty("TIBCO_OM_HOME") + CONFIG_FOLDER + CONFIG_DB_PROP;
        String methodSignature = "getDBproperties()";
        LOGGER.info(methodSignature, "Fetching db details from ConfigDBrepo.properties .");

        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            dbProperties = new Properties();

            try (InputStream iStream = new FileInputStream(filePath)) {
                dbProperties.load(iStream);
            } catch (FileNotFoundException e) {
                LOGGER.error(methodSignature, CONFIG_DB_PROP + " File not found . +++++", e);
            } catch (IOException e) {
                LOGGER.error(methodSignature, "Exception while fetching " + CONFIG_DB_PROP + " File .  +++++" + e);
            }
        } else {
            LOGGER.error(methodSignature, CONFIG_DB_PROP + " File not found . +++++");
        }
    }

    /**
     * For example, filePath "oms" makes appName "OMS", and the description is fetched with "oms".
     * The pending maps are cleared on every call, so choosing an application discards changes
     * staged but not saved. JSON errors become unchecked exceptions.
     */
    @Override
    public JSONObject loadSessionConfigDoc(String mqhome, String filePath, boolean multiConfig) {
        JSONObject jobj;
        try {
            this.appName = filePath.toUpperCase();
            this.appDescription = configWriter.getAppDescription(this.appName.toLowerCase());
            if (this.isDirtySettings || this.draftSettingsJSON == null) {
                refreshSettingsDoc(mqhome);
            }
            clearMaps();
            jobj = new JSONObject();
            jobj.put("success", true);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return jobj;
    }

    @Override
    public JSONObject refreshConfigDoc(String mqhome, String filePath, boolean isRestore) {
        return null;
    }
    /**
     * Reads ConfigSettings.json under mqhome's config folder. A parse error leaves the stored
     * array null, so the next loadSessionConfigDoc tries again. It returns true whenever it
     * returns.
     */
    @Override
    public boolean refreshSettingsDoc(String mqhome) {
        JSONArray arr = null;
        String CONFIGURATION_SETTINGS_FILE = "/config/ConfigSettings.json";
        String settingJsonStr = ConfigUtilFom.readFile(mqhome+CONFIGURATION_SETTINGS_FILE);

        try {
            arr = new JSONArray(settingJsonStr);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        this.draftSettingsJSON = arr;
        this.isDirtySettings = false;
        return true;
    }
    /**
     * Wraps a single item, describing the current application, in a group named Cluster.
     */
    @Override
    public JSONObject getClusterJson() {
        JSONObject returnObj = new JSONObject();
        JSONObject outerCatObj = new JSONObject();
        JSONArray  returnCatArr = new JSONArray();
        try {
            JSONObject returnCatObj = getClusterAttributeJSON();
            returnCatArr.put(returnCatObj);
            outerCatObj.put("items", returnCatArr);
            String TAG_CLUSTER = "Cluster";
            outerCatObj.put("groupName",TAG_CLUSTER);
            returnObj.put("group", outerCatObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnObj;
    }

    /**
     * serverName is an application description that valueOfDescription maps back to its enum
     * constant, lower-cased for the store; listing categories also records their descriptions for
     * later additions.
     */
    @Override
    public JSONObject getCategoryJson(String serverName, String visibility) {
        String appName = AppDescriptionEnum.valueOfDescription(serverName).toString().toLowerCase();
        LOGGER.info("getCategoryJson","Fetching Categories for {}",appName);
        List<GetCategoryResponse> categoryObj = configWriter.getCategory(appName);
        return getCategoryJSON(categoryObj, visibility);
    }

    /**
     * Type is empty and description repeats the category name; JSON errors are printed and the
     * partly built object is still returned.
     */
    @Override
    public JSONObject getConfigValueJson(String serverName, String parentCategory, String categoryName, String visibility, boolean loadDefault) {
        JSONObject returnObj = new JSONObject();
        try {
            String appName = AppDescriptionEnum.valueOfDescription(serverName).toString().toLowerCase();
            LOGGER.info("getConfigValueJson","Fetching Config Values for app {} and category {}",appName, categoryName);
            List<GetConfigValueResponse> configValueList = configWriter.getConfigValue(appName, categoryName);
            JSONArray innerArr = getConfigValueArray(configValueList, visibility);
            returnObj.put("ConfValues",  innerArr);
            returnObj.put("name", categoryName);
            returnObj.put("type", "");
            returnObj.put("visibility",visibility);
            returnObj.put("description", categoryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnObj;
    }

    /**
     * Builds the rows shown for one category: store values with staged deletes hidden and staged
     * edits laid over them, followed by every staged new property, whatever category was asked
     * for.
     */
    private JSONArray getConfigValueArray(List<GetConfigValueResponse> configValueList, String visibility) throws JSONException {
        JSONArray innerArr = new JSONArray();
        for(GetConfigValueResponse response  : configValueList){
            String value = response.getValue();
            // A row is skipped if it has no value, belongs to another tenant, is Advanced while
            // the view is Basic, or is staged for deletion. For example, key "T2##x" marked as a
            // tenant property is hidden while tenantID is T1; the tenant match ignores case.
            if(value == null ||
                    (response.isTenantProperty() && !response.getKey().split("##")[0].equalsIgnoreCase(tenantID)) ||
                    (visibility.equalsIgnoreCase("Basic") && response.getPropertyVisibility().equalsIgnoreCase("Advanced")) ||
                    deleteProperties.contains(response.getKey())) continue;
            // Remembering the key here is what makes a later edit of this value get encrypted on
            // save.
            if(value.startsWith("ENC")){
                this.passwordPropertiesSet.add(response.getKey());
            }
            // A staged edit replaces both the value and the default shown.
            if(this.updateProperties.containsKey(response.getKey())){
                value = this.updateProperties.get(response.getKey());
            }
           JSONObject jsonObject = new JSONObject();
            jsonObject.put("default", value);
            jsonObject.put("readonly", false);
            jsonObject.put("visibility", visibility);
            jsonObject.put("valueType", "string");
            jsonObject.put("dataType", "string");
            jsonObject.put("description", response.getDescription());
            jsonObject.put("sinceVersion", "5.0.0");
            jsonObject.put("isHotDeployable", "false");
            jsonObject.put("value", value);
            jsonObject.put("name", response.getKey());
            jsonObject.put("propname", response.getKey());
            innerArr.put(jsonObject);
        }

        // The staged JSON object is changed in place; for password types it already holds
        // ciphertext, because getNewConfigValue wrote the encrypted value back into it.
        for(String key : this.newProperties.keySet()){
            JSONObject jsonObject = this.newProperties.get(key).getJsonObject();
            jsonObject.put("name", jsonObject.getString("propname"));
            jsonObject.put("default", jsonObject.getString("value"));
            jsonObject.put("dataType", "string");
            jsonObject.put("isHotDeployable", "false");
            innerArr.put(jsonObject);
        }
        return innerArr;
    }

    /**
     * Each array element is converted and staged under its propname. A missing propname throws
     * JSONException, which returns false while the elements before it stay staged.
     */
    @Override
    public boolean addConfigValue(String serverName, String parentCategory, String categoryName, String configJson) {
        try {
            JSONArray jsonArray = new JSONArray(configJson);
            for(int i=0;i< jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String propName = jsonObject.getString("propname");
                Optional<ConfiguratorProperty> propertyOptional = convertToConfiguratorProperty(jsonObject, categoryName);
                if(propertyOptional.isPresent()) {
                    ConfiguratorProperty property = propertyOptional.get();
                    LOGGER.info("addConfigValue","Config Value {} : {} is added in cache.",property.getKey(), property.getValue());
                    ConfiguratorPropertyJsonObjectContainer objectContainer = new ConfiguratorPropertyJsonObjectContainer(property, jsonObject);
                    this.newProperties.put(propName, objectContainer);
                }
            }
        } catch (JSONException e) {
            LOGGER.error("addConfigValue","Error {}",e);
            return false;
        }

        return true;
    }

    /**
     * The Optional is empty only if the constructor itself throws; a failure in a later step, such
     * as a missing description, is logged and the partly filled property is still returned. Added
     * properties are always marked as not tenant-specific.
     */
    private Optional<ConfiguratorProperty> convertToConfiguratorProperty(JSONObject jsonObject, String categoryName){
        ConfiguratorProperty configuratorProperty = null;
        try {
            configuratorProperty  = new ConfiguratorProperty();
            configuratorProperty.setKey(jsonObject.getString("propname"));
            configuratorProperty.setValue(getNewConfigValue(jsonObject));
            configuratorProperty.setApplication(this.appName.toLowerCase());
            configuratorProperty.setAppDescription(appDescription);
            configuratorProperty.setDescription(jsonObject.getString("description"));
            configuratorProperty.setCategoryName(categoryName);
            configuratorProperty.setCategoryDescription(getCategoryDescription(categoryName));
            configuratorProperty.setPropertyVisibility(jsonObject.getString("visibility"));
            configuratorProperty.setCategoryVisibility(jsonObject.getString("visibility"));
            configuratorProperty.setTenantProperty(false);
        }catch (Exception e){
            LOGGER.error("convertToConfiguratorProperty","Error while saving properties {}",e);
        }
        return Optional.ofNullable(configuratorProperty);
    }

    /**
     * A valueType of Password, in any case, encrypts the value and writes the ciphertext back into
     * the JSON object, so the staged object and the property carry the same value; this needs
     * cipher set by init.
     */
    private String getNewConfigValue(JSONObject jsonObject) throws Exception {
        String value = jsonObject.getString("value");
       String type =  jsonObject.getString("valueType");
       if(type.equalsIgnoreCase("Password")){
           value = cipher.encrypt(value);
           jsonObject.put("value",value);
       }
       return value;
    }

    /**
     * Falls back to the category name when the category has not been listed since the maps were
     * last cleared.
     */
    private String getCategoryDescription(String categoryName) {
        return this.categoryNameDescriptionMap.getOrDefault(categoryName,categoryName);
    }

    /**
     * Stages the value per propname, with a later edit of the same key replacing the earlier one.
     * Unlike addConfigValue, a JSON error is rethrown, and elements before the failing one stay
     * staged.
     */
    @Override
    public boolean editConfigValue(String serverName, String parentCategory, String categoryName, String configJsonArr) {
        try {
            JSONArray parentJsonArr = new JSONArray(configJsonArr);
            for(int i=0;i< parentJsonArr.length();i++){
                JSONObject jsonObject = parentJsonArr.getJSONObject(i);
                String propName = jsonObject.getString("propname");
                String value = jsonObject.getString("value");
                LOGGER.info("editConfigValue","Config Value {} : {} is edited in cache.",propName, value);
                this.updateProperties.put(propName,value);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    @Override
    public boolean saveDefaultConfigValues(String serverName, String parentCategory, String categoryName, String configJsonArr) {
        return false;
    }

    @Override
    public boolean editServer(String serverName, String serverJson) {
        return false;
    }

    @Override
    public boolean editCategory(String serverName, String parentCategory, String categoryName, String categoryJson) {
        return false;
    }

    @Override
    public boolean cloneServer(String serverName, String newName) {
        return false;
    }

    @Override
    public boolean cloneCategory(String serverName, String parentCategory, String categoryName, String newName) {
        return false;
    }

    @Override
    public boolean cloneConfigValue(String serverName, String parentCategory, String categoryName, String configValueName, String newName, String newPropname) throws CustomDuplicateTagNameException {
        return false;
    }

    @Override
    public JSONObject deleteServer(String serverName) throws CustomDuplicateTagNameException {
        return null;
    }

    @Override
    public boolean deleteCategory(String serverName, String parentCategory, String categoryName) {
        return false;
    }

    /**
     * Only configValueName is used. A staged edit or addition for the same key is not removed and
     * is still passed to the store on save.
     */
    @Override
    public boolean deleteConfigValue(String serverName, String parentCategory, String categoryName, String configValueName) throws CustomDuplicateTagNameException {
        LOGGER.info("deleteConfigValue","Config Value {} is deleted from cache.",configValueName);
        this.deleteProperties.add(configValueName);
        return true;
    }

    /**
     * Order matters here: edits are encrypted first, new properties are gathered into a set, and
     * then one store call receives the set together with the live update map and delete list. If
     * encryption or the store call throws, clearMaps is not reached and everything stays staged
     * for another try.
     */
    @Override
    public boolean saveConfiguration(String mqhome, String filePath, String configurationName, String description) {
        if(configWriter == null){
            throw new RuntimeException("DataBase selection not available.");
        }
        // Password values must be encrypted before saveConfigValue receives the map. The plain
        // text is replaced in place. The pending maps are cleared once the save has succeeded.
        if(!this.updateProperties.isEmpty()){
            handlePwdEncryption();
        }
        ConfiguratorProperties configuratorProperties = new ConfiguratorProperties();
        // Only additions travel as ConfiguratorProperty objects; edits and deletes go as the
        // key-to-value map and the key list.
        if(!newProperties.isEmpty()){
            newProperties.forEach((key, container)->{
                ConfiguratorProperty value = container.getProperty();
                configuratorProperties.addProperty(value);
            });
        }
        configWriter.saveConfigValue(configuratorProperties, this.updateProperties,this.deleteProperties, this.appName.toLowerCase());
        clearMaps();
        LOGGER.info("saveConfiguration","Cached Config Values are saved.");
        return true;
    }

    @Override
    public boolean redeployConfiguration(String serverName, String hostName, String cimHotdeploymentServicePort) {
        return false;
    }

    @Override
    public JSONObject getRestoreFileListJson(String mqHome) {
        return null;
    }

    @Override
    public String restore(String mqhome, String fileName) {
        return null;
    }

    @Override
    public boolean deleteBackupConfiguration(String mqhome, String filename) {
        return false;
    }

    @Override
    public boolean updateBackupFileDescription(String mqhome, String filename, String description) {
        return false;
    }

    /**
     * Searches within the current application; unlike the category listing, no tenant or
     * visibility filter is applied. For example, a hit in category C is located as the
     * application's description followed by "->C".
     */
    @Override
    public JSONArray searchConfigValues(String searchText) {
        JSONArray returnArr = new JSONArray();
        List<GetConfigValueResponse> responseList = configWriter.searchConfigValues(searchText, this.appName.toLowerCase());
        try{
            for (GetConfigValueResponse response : responseList) {
                String value = response.getValue();
                // Rows without a value are skipped, as in the category listing.
                if(value == null) continue;
                JSONObject innerObj = new JSONObject();
                innerObj.put("password", value.startsWith("ENC"));
                innerObj.put("name", response.getKey());
                innerObj.put("valueFound", false);
                innerObj.put("location", this.getAppName() + "->" + response.getCategoryName());
                innerObj.put("value", value);
                returnArr.put(innerObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnArr;
    }

    /**
     * deploymentTargets is returned as an empty array.
     */
    @Override
    public JSONObject getConfiguratorSettings(String mqhome) {
        JSONObject returnObj = new JSONObject();
        JSONArray returnArr = new JSONArray();
        JSONObject visilityObj =  getSettingsJson("visibility");
        JSONObject queueVendor =  getSettingsJson("queueVendor");
        try {
            returnObj.put("visibility", visilityObj);
            returnObj.put("queueVendor", queueVendor);
            returnObj.put("deploymentTargets", returnArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnObj;
    }

    @Override
    public boolean saveConfiguratorSettings(String settingsJson) {
        return false;
    }
    /**
     * Returns an empty object when the settings are not loaded, or the first element or the named
     * object is missing.
     */
    private JSONObject getSettingsJson(String objName){
        JSONObject obj = new JSONObject();
        if(draftSettingsJSON != null){
            try {
                JSONObject settingsJson = draftSettingsJSON.getJSONObject(0);
                obj = settingsJson.getJSONObject(objName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
    /**
     * Categories marked Advanced are left out of a Basic view and their descriptions are not
     * recorded, so values added under them take the category name as description.
     */
    private JSONObject getCategoryJSON(List<GetCategoryResponse> cateforyList, String visibility){
        JSONObject returnObj = new JSONObject();
        JSONArray  returnCatArr = new JSONArray();
        try {
            for(GetCategoryResponse categoryResponse : cateforyList){
                if(visibility.equalsIgnoreCase("Basic") && categoryResponse.getCategoryVisibility().equalsIgnoreCase("Advanced")){
                    continue;
                }
                String categoryName = categoryResponse.getCategoryName();
                String categoryDescription = categoryResponse.getCategoryDescription();
                JSONObject returnCatObj = populateCategoryAttributeJSON(categoryName, categoryDescription, visibility);
                this.categoryNameDescriptionMap.put(categoryName, categoryDescription);
                returnCatArr.put(returnCatObj);
            }
            returnObj.put("categoryList", returnCatArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnObj;
    }
    /**
     * Every category is a flat level-1 node whose id and name are both the category name.
     */
    private JSONObject populateCategoryAttributeJSON(String categoryName, String categoryDescription, String catVisibility){
        JSONObject returnObj = null;
        try {
            returnObj = new JSONObject();
            returnObj.put("level", 1);
            returnObj.put("id", categoryName);
            returnObj.put("name", categoryName);
            returnObj.put("description", categoryDescription);
            returnObj.put("visibility",catVisibility);
            returnObj.put("isActive", "false");
            returnObj.put("isHidden", false);
            returnObj.put("type", "Category");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnObj;
    }
    /**
     * id and name both carry the application's description, not appName itself.
     */
    private JSONObject getClusterAttributeJSON() {
        JSONObject returnObj = new JSONObject();
        try {
            returnObj.put("level", 1);
            returnObj.put("id", getAppName());
            returnObj.put("name", getAppName());
            returnObj.put("description", getAppDescription());
            returnObj.put("editTitle", configProperties.getProperty("configGroup.editTitle",""));
            returnObj.put("cloneTitle", configProperties.getProperty("configGroup.cloneTitle",""));
            returnObj.put("deleteTitle",configProperties.getProperty("configGroup.deleteTitle",""));
            returnObj.put("focused", "false");
            returnObj.put("editable", "true");
            returnObj.put("valueType", "string");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnObj;
    }

    /**
     * Looks up appName as an enum constant name and returns its description; a null or unknown
     * appName makes valueOf throw, and the result is then the empty string.
     */
    private String getAppName() {
        try{
            return AppDescriptionEnum.valueOf(this.appName).getDescription();
        }catch (Exception e){
            return "";
        }

    }

    /**
     * Builds a fixed sentence around getAppName; an unknown application gives the sentence with an
     * empty name at the end.
     */
    private String getAppDescription() {
        try{
            return "The initial configuration setup for "+getAppName();
        }catch (Exception ex){
            return "";
        }

    }
    /**
     * For example, if key k was listed with a value starting "ENC" and then edited to plain text
     * p, the staged value becomes cipher.encrypt(p) before the store sees it.
     */
    private void handlePwdEncryption() {
        String methodSignature = "handlePwdEncryption(Document)";
        try{
            // put() on a key that already exists is not a structural change, so updating values
            // while iterating keySet does not throw. A value already encrypted by a save that then
            // failed is kept. Any failure is rethrown, so that nothing is saved unencrypted.
            for(String key : this.updateProperties.keySet()){
                if(this.passwordPropertiesSet.contains(key) && !this.updateProperties.get(key).startsWith("ENC")){
                    String encryptedPassword = cipher.encrypt(this.updateProperties.get(key));
                    this.updateProperties.put(key, encryptedPassword);
                }
            }
        }catch (Throwable e){
            LOGGER.error(methodSignature, "+++++ Fatal exception during password encryption handling ...", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Reports any queue name as acceptable without checking.
     */
    @Override
    public boolean checkDuplicateQueueName(String logicalQName) {
        return true;
    }

    @Override
    public boolean saveQueueConfig(String mqhome, String filePath, String baseDetails, String unmarshalerJSON, String marshalerJSON, String commContextJSON, String receiverMngrJSON, String senderMngrJSON) {
        return false;
    }

    @Override
    public JSONArray getCommContextProperty(String mqhome, String contextJson) {
        return null;
    }

    @Override
    public JSONArray getMarshallingJson(String mqhome, String ioProcess) {
        return null;
    }

    @Override
    public JSONArray getUnMarshallingJson(String mqhome, String ioProcess) {
        return null;
    }

    @Override
    public JSONArray getProcessorOptionsJson(String mqhome, String processName) {
        return null;
    }

    /**
     * Decodes the token stored by login; any failure, including no login yet, becomes a
     * RuntimeException without the original cause.
     */
    @Override
    public boolean checkROLEofUser() {
        try{
            authProvider.decodeToken(accessToken);
            return authProvider.getRole().contains("ADMIN");
        }catch (Exception e){
            throw new RuntimeException("couldn't fetch role of the user");
        }

    }
    /**
     * Returns true when this session holds the lock or has just taken it. Under REDIS an existing
     * lock is compared with the session id, ignoring case; with no lock, the lock is acquired for
     * the current user and true is returned without checking the result. Under RELATIONAL the
     * EDIT_LOCK table is read and, when it is empty or a stale row was dropped, a row for this
     * session is inserted.
     */
    @Override
    public boolean editLockStatus(String sessionId) {

        if(appProperties != null && "REDIS".equalsIgnoreCase(appProperties.getProperty(PLUGGABLE_CACHE))) {
            EditLock mapLockValues = userRedisLogin.fetchEditLockStatus();
            if(mapLockValues != null){
                return mapLockValues.getSessionid().equalsIgnoreCase(sessionId);
            } else{
                userRedisLogin.acquireEditLockStatus(this.username, sessionId);
                return true;
            }
        }
        if(appProperties != null && "RELATIONAL".equalsIgnoreCase(appProperties.getProperty(PLUGGABLE_CACHE))){
            ResultSet rsEditStatus = null;
            // Each call uses its own connection holder. The static field only records that
            // editLockStatus has run in this JVM; deleteLockEntery returns false until it has.
            FOMConfigurartionConnectionJDBC connectionJDBC = new FOMConfigurartionConnectionJDBC(dbProperties);

            try {
                // Set before connecting, so deleteLockEntery can proceed even if this connection
                // attempt later fails.
                fomConfigurartionConnectionJDBC = connectionJDBC;
                connectionJDBC.CreateConnetion();
                Connection conn =connectionJDBC.getConnection();

                if (conn != null) {

                    // A scrollable result lets the row count be read by moving to the last row and
                    // back before scanning.
                    Statement stmtEditStatus = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    rsEditStatus = stmtEditStatus.executeQuery(queryStringForEditStatus);
                    rsEditStatus.last();
                    int rsRowCount = rsEditStatus.getRow();
                    rsEditStatus.beforeFirst();

                    String queryStringForInsert = "INSERT INTO EDIT_LOCK(sessionid,lockowner,tenantid,acquiretimestamp) values(?,?,?,CURRENT_TIMESTAMP)";
                    //table is empty
                    if (rsRowCount <= 0) {
                        // An empty table means no one holds the lock, so this session takes it.
                        PreparedStatement pstmtRowInsert = conn.prepareStatement(queryStringForInsert);
                        pstmtRowInsert.setString(1, sessionId);
                        pstmtRowInsert.setString(2, this.username);
                        pstmtRowInsert.setString(3, this.tenantID);
                        pstmtRowInsert.executeUpdate();
                        return true;
                    }
                    //drop locks older than 10 minutes and take the lock if any were dropped
                    else {
                        Statement stmtCheckForDelete = conn.createStatement();
                        // A lock row is stale once it is 10 minutes old or more. If any rows are
                        // deleted, this session takes the lock even if another session's fresh row
                        // remains.
                        String queryStringForDeleteLongTimeLock = "Delete FROM edit_lock WHERE acquiretimestamp <= CURRENT_TIMESTAMP - INTERVAL '10 MINUTE'";

                        if (stmtCheckForDelete.executeUpdate(queryStringForDeleteLongTimeLock) >= 1){
                            PreparedStatement pstmtRowInsert = conn.prepareStatement(queryStringForInsert);
                            pstmtRowInsert.setString(1, sessionId);
                            pstmtRowInsert.setString(2, this.username);
                            pstmtRowInsert.setString(3, this.tenantID);
                            pstmtRowInsert.executeUpdate();

                            return true;
                        } else{
                            //whether the lock is held by this session or not
                            while (rsEditStatus.next()) {
                                // The scan reads the rows fetched before the stale delete. A match
                                // refreshes the timestamp, keeping this session's lock for another
                                // 10 minutes; with no match the loop ends and the method returns
                                // false.
                                if (rsEditStatus.getString("sessionid").equals(sessionId)) {
                                    String updateEditStatusTime = "UPDATE EDIT_LOCK SET acquiretimestamp = CURRENT_TIMESTAMP WHERE sessionid = ?";
                                    PreparedStatement pstmtUpdateTime = conn.prepareStatement(updateEditStatusTime);
                                    pstmtUpdateTime.setString(1, sessionId);
                                    pstmtUpdateTime.executeUpdate();
                                    rsEditStatus.close();
                                    return true;
                                }
                            }
                        }
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {

                if (rsEditStatus != null) {
                    try {
                        rsEditStatus.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every relational path, including the early returns, so each call
                // releases its connection.
                connectionJDBC.closeConnection();
            }
        }
        return false;
    }
    /**
     * Under REDIS the lock is released only by the session that holds it, and only a successful
     * delete returns true. Under RELATIONAL it returns false until editLockStatus has run in this
     * JVM, and otherwise releases only when a row carries this session's id.
     */
    @Override
    public boolean deleteLockEntery(String sessionId) {
        if(appProperties != null && "REDIS".equalsIgnoreCase(appProperties.getProperty(PLUGGABLE_CACHE))){
            // Only the session that holds the lock releases it.
            EditLock mapLockValues = userRedisLogin.fetchEditLockStatus();
            return mapLockValues != null && mapLockValues.getSessionid().equalsIgnoreCase(sessionId)
                    && userRedisLogin.deleteEditLockEntry();
        }

        if(appProperties != null && "RELATIONAL".equalsIgnoreCase(appProperties.getProperty(PLUGGABLE_CACHE))) {
            ResultSet rsEditStatus = null;
            FOMConfigurartionConnectionJDBC connectionJDBC = new FOMConfigurartionConnectionJDBC(dbProperties);
            try {

                if(fomConfigurartionConnectionJDBC ==null){
                    return false;
                }

                connectionJDBC.CreateConnetion();

                Connection conn =connectionJDBC.getConnection();

                if (conn != null) {
                    Statement stmtEditStatus = conn.createStatement();
                    rsEditStatus = stmtEditStatus.executeQuery(queryStringForEditStatus);

                    while (rsEditStatus.next()) {

                        if (rsEditStatus.getString("sessionid").equals(sessionId)) {
                            Statement stmtDelete = conn.createStatement();
                            // The delete has no WHERE clause, so every row in EDIT_LOCK is removed
                            // once this session's row is found.
                            String queryStringForDelete = "DELETE FROM EDIT_LOCK";
                            stmtDelete.executeUpdate(queryStringForDelete);
                            rsEditStatus.close();
                            // Releasing the lock also discards changes staged but not saved.
                            clearMaps();
                            return true;
                        }
                    }
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {

                if (rsEditStatus != null) {
                    try {
                        rsEditStatus.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                connectionJDBC.closeConnection();
            }
        }
        return false;
    }
    /**
     * Clears the category descriptions and password keys too, so categories and values must be
     * listed again before new additions get their descriptions and before edits to password keys
     * are encrypted.
     */
    private void clearMaps() {
        this.updateProperties.clear();
        this.newProperties.clear();
        this.deleteProperties.clear();
        this.passwordPropertiesSet.clear();
        this.categoryNameDescriptionMap.clear();
    }
}
