/*
 * Maps REST endpoints onto the two injected services, and each handler makes one service call and
 * returns its result, with JSON objects and arrays sent as text. Handlers pass the request
 * parameters, the TIBCO_OM_HOME directory and the default tenant id. The value endpoints pass null
 * as the parent category, and login and save pass null as the file path. /authenticate strips a
 * leading "Bearer " from the Authorization header. The /setup handlers pass the whole servlet
 * request and return the "data" entry of the map they get back.
 */
package om.configurator.host;

import com.tibco.af.configurator.modules.services.serviceImpl.FOMConfiguratorMngrServiceImpl;
import com.tibco.af.configurator.modules.services.serviceImpl.FOMDatabaseSetupServiceImpl;
import com.tibco.mdm.configurator.modules.exception.CustomDuplicateTagNameException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * One endpoint a service method: each hands its input to the service method and returns what it returns
 * (for the setup service, the model's data).
 */
@RestController
public class ConfiguratorController {

	private final FOMConfiguratorMngrServiceImpl configurator;
	private final FOMDatabaseSetupServiceImpl setup;
	private final String home;
	private final String defaultTenantId;
	private final boolean enableSecureAPI;

	public ConfiguratorController(FOMConfiguratorMngrServiceImpl configurator, FOMDatabaseSetupServiceImpl setup,
			@Value("${TIBCO_OM_HOME}") String home, @Value("${defaultTenantId}") String defaultTenantId,
			@Value("${enableSecureAPI}") boolean enableSecureAPI) {
		this.configurator = configurator;
		this.setup = setup;
		this.home = home;
		this.defaultTenantId = defaultTenantId;
		this.enableSecureAPI = enableSecureAPI;
	}

	@PostMapping("/login")
	public boolean login(@RequestParam String username, @RequestParam String password) {
		return configurator.login(username, password, home, null, false);
	}

	@PostMapping("/authenticate")
	public boolean authenticate(@RequestHeader("Authorization") String authorization) {
		return configurator.userAuthentication(enableSecureAPI, authorization.replaceFirst("^Bearer ", ""), defaultTenantId);
	}

	@PostMapping(path = "/applications/{name}", produces = MediaType.APPLICATION_JSON_VALUE)
	public String open(@PathVariable String name) {
		return configurator.loadSessionConfigDoc(home, name, false).toString();
	}

	@GetMapping(path = "/cluster", produces = MediaType.APPLICATION_JSON_VALUE)
	public String cluster() {
		return configurator.getClusterJson().toString();
	}

	@GetMapping(path = "/categories", produces = MediaType.APPLICATION_JSON_VALUE)
	public String categories(@RequestParam String server, @RequestParam String visibility) {
		return configurator.getCategoryJson(server, visibility).toString();
	}

	@GetMapping(path = "/values", produces = MediaType.APPLICATION_JSON_VALUE)
	public String values(@RequestParam String server, @RequestParam String category, @RequestParam String visibility) {
		return configurator.getConfigValueJson(server, null, category, visibility, false).toString();
	}

	@PostMapping("/values")
	public boolean addValues(@RequestParam String server, @RequestParam String category, @RequestParam String json) {
		return configurator.addConfigValue(server, null, category, json);
	}

	@PostMapping("/values/edit")
	public boolean editValues(@RequestParam String server, @RequestParam String category, @RequestParam String json) {
		return configurator.editConfigValue(server, null, category, json);
	}

	@DeleteMapping("/values")
	public boolean deleteValue(@RequestParam String server, @RequestParam String category, @RequestParam String name)
			throws CustomDuplicateTagNameException {
		return configurator.deleteConfigValue(server, null, category, name);
	}

	@PostMapping("/save")
	public boolean save(@RequestParam(required = false) String name, @RequestParam(required = false) String description) {
		return configurator.saveConfiguration(home, null, name, description);
	}

	@GetMapping(path = "/search", produces = MediaType.APPLICATION_JSON_VALUE)
	public String search(@RequestParam String text) {
		return configurator.searchConfigValues(text).toString();
	}

	@GetMapping(path = "/settings", produces = MediaType.APPLICATION_JSON_VALUE)
	public String settings() {
		return configurator.getConfiguratorSettings(home).toString();
	}

	@GetMapping("/role")
	public boolean role() {
		return configurator.checkROLEofUser();
	}

	@PostMapping("/lock")
	public boolean lock(@RequestParam String session) {
		return configurator.editLockStatus(session);
	}

	@DeleteMapping("/lock")
	public boolean unlock(@RequestParam String session) {
		return configurator.deleteLockEntery(session);
	}

	@PostMapping(path = "/setup/validateValues", produces = MediaType.APPLICATION_JSON_VALUE)
	public String validateValues(HttpServletRequest request) {
		return setup.validateValues(request).get("data");
	}

	@PostMapping(path = "/setup/testConnection", produces = MediaType.APPLICATION_JSON_VALUE)
	public String testConnection(HttpServletRequest request) {
		return setup.testConnectionFOM(request).get("data");
	}

	@PostMapping(path = "/setup/createUser", produces = MediaType.APPLICATION_JSON_VALUE)
	public String createUser(HttpServletRequest request) {
		return setup.createUser(request).get("data");
	}

	@PostMapping(path = "/setup/installSeedData", produces = MediaType.APPLICATION_JSON_VALUE)
	public String installSeedData(HttpServletRequest request) throws JSONException {
		return setup.installSeedDataFOM(request).get("data");
	}

	@PostMapping(path = "/setup/msgConfig", produces = MediaType.APPLICATION_JSON_VALUE)
	public String msgConfig(HttpServletRequest request) {
		return setup.msgConfig(request).get("data");
	}

	@PostMapping(path = "/setup/changeLogLevel", produces = MediaType.APPLICATION_JSON_VALUE)
	public String changeLogLevel(HttpServletRequest request) {
		return setup.changeLogLevel(request).get("data");
	}

	@SuppressWarnings("unchecked")
	@PostMapping(path = "/setup/getEnvVariable", produces = MediaType.APPLICATION_JSON_VALUE)
	public String getEnvVariable(HttpServletRequest request) throws JSONException {
		return ((Map<String, String>) setup.getEnvVariable(request)).get("data");
	}

	@GetMapping("/setup/logFilePath")
	public String logFilePath(@RequestParam boolean db) {
		return setup.getLogFilePath(db);
	}
}
