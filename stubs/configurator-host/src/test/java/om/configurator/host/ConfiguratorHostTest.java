/*
 * Starts the host on a random port and drives its endpoints over HTTP, checking the results
 * against PostgreSQL, Redis and helper processes. A static initializer runs once, before any test:
 * it copies the home and oracle folders to temporary directories and adds a sqlplus wrapper that
 * logs its arguments. It starts the sign-in and JMX helpers on free ports, waits for each one's
 * first output line, and sets TIBCO_OM_HOME, OM_HOME and EMS_HOME. It rebuilds the tables from the
 * shipped scripts, copies the DEFAULT retention row for three tenants with value 120, and clears
 * the Redis EDIT_LOCK key.
 */
package om.configurator.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.af.configurator.modules.services.serviceImpl.FOMConfiguratorMngrServiceImpl;
import com.tibco.om.configtransform.ConfigWriter;
import com.tibco.om.security.ed.EncrypterDecryptorUtil;
import com.tibco.om.th.TenantStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import om.configurator.ems.MessageServer;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.MacSigner;

import redis.clients.jedis.Jedis;

/**
 * Every service call through the host's endpoints, with the real services, PostgreSQL, Redis and the
 * stand-ins of stubs/ (started here, on free ports, with a copy of the home directory).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ConfiguratorHostTest {

	static final Path REPO = Paths.get("../..").toAbsolutePath().normalize();
	static final String SERVER = "Order Management Server";
	static final List<Process> STAND_INS = new ArrayList<>();
	static Path home;
	static Path oracle;
	static Properties settings;
	static int jmxPort;

	static {
		try {
			home = Files.createTempDirectory("om-home");
			copyTree(REPO.resolve("af/home"), home);
			oracle = Files.createTempDirectory("oracle");
			copyTree(REPO.resolve("stubs/oracle"), oracle);
			// This sqlplus also notes its arguments, to show that no password stands on a command line.
			Files.writeString(oracle.resolve("bin/sqlplus"), "#!/bin/sh\necho \"$@\" >> \"$(dirname \"$0\")/../args.log\"\n"
					+ "exec java \"$(dirname \"$0\")/../Sqlplus.java\" \"$@\"\n");
			int signInPort = freePort();
			Path signIn = home.resolve("signin.properties");
			Files.writeString(signIn, Files.readString(REPO.resolve("stubs/signin/signin.properties")) + "\nport=" + signInPort
					+ "\nuser.admin@GLOBEX=globex123,ROLE_ADMIN\nuser.admin@INITECH=initech123,ROLE_ADMIN\n");
			Files.writeString(home.resolve("config/application.properties"), Files.readString(home.resolve("config/application.properties"))
					+ "\nauthorizationServiceTokenEndPoint=http://localhost:" + signInPort + "/oauth/token\n");
			settings = load(home.resolve("config/application.properties"));
			start("stubs/signin/TokenService.java", home.toString(), signIn.toString());
			jmxPort = freePort();
			start("stubs/jmx/LogManagerServer.java", String.valueOf(jmxPort), "jmxuser", "jmxpass");
			System.setProperty("TIBCO_OM_HOME", home.toString());
			System.setProperty("OM_HOME", home.toString());
			System.setProperty("EMS_HOME", REPO.resolve("stubs/ems").toString());
			sql("DROP TABLE IF EXISTS CONFIG_PROPERTY", "DROP TABLE IF EXISTS EDIT_LOCK");
			sql(statements("OMS_DDL.sql"));
			sql(statements("OMS_SeedData.sql"));
			for (String tenant : new String[] { "ACME", "GLOBEX", "OTHER" }) {
				update("INSERT INTO CONFIG_PROPERTY SELECT ? || SUBSTR(PROPERTY_KEY, 8), ?, APPLICATION, APP_DESCRIPTION, DESCRIPTION, CATEGORY_NAME,"
						+ " CATEGORY_DESCRIPTION, PROPERTY_VISIBILITY, CATEGORY_VISIBILITY, 1 FROM CONFIG_PROPERTY"
						+ " WHERE PROPERTY_KEY = 'DEFAULT##order.retention.days'", tenant, "120");
			}
			try (Jedis jedis = new Jedis(settings.getProperty("redis.host"), Integer.parseInt(settings.getProperty("redis.port")))) {
				jedis.del("EDIT_LOCK");
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@LocalServerPort
	int port;
	@Autowired
	AutowireCapableBeanFactory beanFactory;
	final HttpClient http = HttpClient.newHttpClient();

	@AfterAll
	static void stopStandIns() {
		STAND_INS.forEach(Process::destroy);
	}

	@Test
	void loginCopiesOnlyMissingTenantPropertiesAndRefusesBadLogins() throws Exception {
		assertNull(value("GLOBEX##notification.email"));
		assertEquals("true", post("/login", "username", "admin@GLOBEX", "password", "globex123").body());
		assertEquals("ops@example.com", value("GLOBEX##notification.email"));
		assertEquals("120", value("GLOBEX##order.retention.days"));

		HttpResponse<String> wrongPassword = post("/login", "username", "admin@ACME", "password", "nope");
		assertEquals(500, wrongPassword.statusCode());
		assertTrue(wrongPassword.body().contains("Invalid Username or Password"));
		assertEquals("false", post("/login", "username", "root@COMMON", "password", "common123").body());
		assertEquals("false", post("/login", "username", "admin", "password", "acme123").body());
	}

	// With the repository unreachable while the service was made
	@Test
	void loginCopiesTenantPropertiesWhenTheRepositoryWasDownAtStart() throws Exception {
		Properties db = load(home.resolve("config/configDBrepo.properties"));
		String url = db.getProperty("db.url");
		db.setProperty("db.url", "jdbc:postgresql://localhost:" + freePort() + "/test");
		FOMConfiguratorMngrServiceImpl service = new FOMConfiguratorMngrServiceImpl(new ConfigWriter(db), "DEFAULT", new TenantStore());
		beanFactory.autowireBean(service);
		db.setProperty("db.url", url);
		assertTrue(service.login("admin@INITECH", "initech123", home.toString(), null, false));
		assertEquals("ops@example.com", value("INITECH##notification.email"));
	}

	@Test
	void bearerTokenNeedsAdminRoleTenantOtherThanCommonAndNoExpiry() throws Exception {
		assertEquals("true", authenticate(token("admin@ACME", "acme123")));
		assertEquals("false", authenticate(token("viewer@ACME", "viewer123")));
		assertEquals("false", authenticate(token("root@COMMON", "common123")));
		String expired = JwtHelper.encode("{\"user_name\":\"admin\",\"TENANTID\":\"ACME\",\"authorities\":[\"ROLE_ADMIN\"],\"exp\":"
				+ (System.currentTimeMillis() / 1000 - 60) + "}", new MacSigner(settings.getProperty("authentication.token.signing.key"))).getEncoded();
		assertEquals("false", authenticate(expired));
	}

	@Test
	void openedApplicationShowsInTheCluster() throws Exception {
		assertTrue(new JSONObject(post("/applications/oms").body()).getBoolean("success"));
		JSONObject cluster = new JSONObject(get("/cluster")).getJSONObject("group").getJSONArray("items").getJSONObject(0);
		assertEquals(SERVER, cluster.getString("name"));
		assertEquals("Edit", cluster.getString("editTitle"));
	}

	@Test
	void basicVisibilityHidesAdvancedCategories() throws Exception {
		assertEquals(List.of("Database"), names(categories("Basic"), "name"));
		assertEquals(List.of("Database", "Messaging"), names(categories("Advanced"), "name"));
	}

	@Test
	void valuesAreFilteredByTenantAndVisibility() throws Exception {
		post("/applications/oms");
		authenticate(token("admin@ACME", "acme123"));
		List<String> basic = names(values("Database", "Basic"), "name");
		assertTrue(basic.contains("db.pool.size") && basic.contains("ACME##order.retention.days"), basic.toString());
		assertFalse(basic.contains("db.statement.timeout") || basic.contains("DEFAULT##order.retention.days")
				|| basic.contains("OTHER##order.retention.days"), basic.toString());
	}

	@Test
	void pendingAddsEditsAndDeletesAreShownThenSaved() throws Exception {
		post("/applications/oms");
		values("Messaging", "Advanced");
		post("/values", "server", SERVER, "category", "Messaging", "json",
				"[{\"propname\":\"msg.client.secret\",\"value\":\"s3cret\",\"valueType\":\"Password\",\"description\":\"Client secret\",\"visibility\":\"Advanced\"}]");
		post("/values/edit", "server", SERVER, "category", "Messaging", "json",
				"[{\"propname\":\"msg.server.url\",\"value\":\"tcp://ems:7243\"},{\"propname\":\"msg.server.password\",\"value\":\"newpass\"}]");
		assertEquals("true", delete("/values?server=" + encode(SERVER) + "&category=Messaging&name=msg.server.url"));
		List<String> listed = names(values("Messaging", "Advanced"), "name");
		assertEquals(List.of("msg.server.password", "msg.client.secret"), listed);

		assertEquals("true", post("/save", "name", "c1").body());
		assertTrue(value("msg.client.secret").startsWith("ENC"));
		assertTrue(value("msg.server.password").startsWith("ENC"));
		assertNull(value("msg.server.url"));

		post("/values", "server", SERVER, "category", "Messaging", "json",
				"[{\"propname\":\"msg.client.id\",\"value\":\"oms1\",\"valueType\":\"string\",\"description\":\"Client id\",\"visibility\":\"Advanced\"}]");
		assertEquals("true", post("/save", "name", "c1").body());
		assertEquals("oms1", value("msg.client.id"));
		assertTrue(value("msg.client.secret").startsWith("ENC"));

		// A save that the repository refuses keeps the pending set; the retry encrypts the password once.
		values("Messaging", "Advanced");
		post("/values/edit", "server", SERVER, "category", "Messaging", "json", "[{\"propname\":\"msg.server.password\",\"value\":\"again\"}]");
		String note = "[{\"propname\":\"msg.client.note\",\"value\":\"%s\",\"valueType\":\"string\",\"description\":\"Note\",\"visibility\":\"Advanced\"}]";
		post("/values", "server", SERVER, "category", "Messaging", "json", String.format(note, "x".repeat(4001)));
		assertEquals(500, post("/save").statusCode());
		post("/values", "server", SERVER, "category", "Messaging", "json", String.format(note, "short"));
		assertEquals("true", post("/save").body());
		assertEquals("again", EncrypterDecryptorUtil.getCipher().decrypt(value("msg.server.password")));
	}

	@Test
	void searchFindsKeysAndValuesWithTheirLocation() throws Exception {
		post("/applications/oms");
		update("INSERT INTO CONFIG_PROPERTY (PROPERTY_KEY, APPLICATION, CATEGORY_NAME) VALUES (?, 'oms', 'Database')", "order.retention.note");
		JSONArray found = new JSONArray(get("/search?text=RETENTION"));
		assertTrue(names(found, "name").contains("DEFAULT##order.retention.days"));
		assertEquals(SERVER + "->Database", found.getJSONObject(0).getString("location"));
	}

	@Test
	void settingsComeFromConfigSettingsJson() throws Exception {
		post("/applications/oms");
		JSONObject settingsJson = new JSONObject(get("/settings"));
		assertEquals("Basic", settingsJson.getJSONObject("visibility").getString("default"));
		assertEquals("EMS", settingsJson.getJSONObject("queueVendor").getString("default"));
	}

	@Test
	void roleCheckNeedsAdmin() throws Exception {
		post("/login", "username", "admin@ACME", "password", "acme123");
		assertEquals("true", get("/role"));
		post("/login", "username", "viewer@ACME", "password", "viewer123");
		assertEquals("false", get("/role"));
	}

	@Test
	void relationalEditLockIsHeldTakenOverWhenStaleAndReleasedWithPendingEdits() throws Exception {
		post("/applications/oms");
		assertEquals("true", post("/lock", "session", "s1").body());
		assertEquals("true", post("/lock", "session", "s1").body());
		assertEquals("false", post("/lock", "session", "s2").body());
		assertEquals("false", delete("/lock?session=s2"));

		sql("UPDATE EDIT_LOCK SET ACQUIRETIMESTAMP = CURRENT_TIMESTAMP - INTERVAL '11 MINUTE'");
		assertEquals("true", post("/lock", "session", "s2").body());
		assertEquals("false", post("/lock", "session", "s1").body());

		post("/values/edit", "server", SERVER, "category", "Database", "json", "[{\"propname\":\"db.pool.size\",\"value\":\"99\"}]");
		assertEquals("true", delete("/lock?session=s2"));
		JSONArray listed = values("Database", "Basic");
		assertEquals("10", listed.getJSONObject(names(listed, "name").indexOf("db.pool.size")).getString("value"));
		assertEquals("true", post("/lock", "session", "s1").body());
		delete("/lock?session=s1");
	}

	// A second service whose home chooses the Redis lock, joined as the host joins it.
	@Test
	void redisEditLockIsHeldRefusedAndReleased() throws Exception {
		Path redisHome = Files.createTempDirectory("om-home-redis");
		copyTree(home, redisHome);
		Files.writeString(redisHome.resolve("config/application.properties"), "\npluggableCache_storage=REDIS\n",
				StandardOpenOption.APPEND);
		FOMConfiguratorMngrServiceImpl service;
		System.setProperty("TIBCO_OM_HOME", redisHome.toString());
		try {
			service = new FOMConfiguratorMngrServiceImpl(new ConfigWriter(load(home.resolve("config/configDBrepo.properties"))), "DEFAULT", new TenantStore());
		} finally {
			System.setProperty("TIBCO_OM_HOME", home.toString());
		}
		beanFactory.autowireBean(service);

		assertTrue(service.editLockStatus("r1"));
		assertTrue(service.editLockStatus("R1"));
		assertFalse(service.editLockStatus("r2"));
		assertFalse(service.deleteLockEntery("r2"));
		assertTrue(service.deleteLockEntery("r1"));
		assertFalse(service.deleteLockEntery("r1"));
		assertTrue(service.editLockStatus("r2"));
		service.deleteLockEntery("r2");
	}

	@Test
	void tablespaceLocationsMustBeDbfFiles() throws Exception {
		assertTrue(setup("validateValues", "values", tablespace("/u01/oms01.dbf")).getBoolean("success"));
		JSONObject invalid = setup("validateValues", "values", tablespace("/u01/oms01"));
		assertFalse(invalid.getBoolean("success"));
		assertEquals("Invalid location", invalid.getString("message"));
	}

	@Test
	void connectionTestLogsInThroughSqlplus() throws Exception {
		assertTrue(setup("testConnection", "values", db("system", "manager", "")).getBoolean("success"));
		JSONObject refused = setup("testConnection", "values", db("system", "wrong", ""));
		assertFalse(refused.getBoolean("success"));
		assertTrue(refused.getString("message").startsWith("ORA-01017"));
	}

	@Test
	void createdUserCanLogInAndIsNotCreatedTwice() throws Exception {
		String user = "u" + System.nanoTime();
		String values = db(user, "pw 1", ",\"SYSUSERNAMEOMS\":\"system as sysdba\",\"SYSPASSWORDOMS\":\"manager\"");
		assertTrue(setup("createUser", "values", values).getBoolean("success"));
		assertTrue(setup("testConnection", "values", db(user, "pw 1", "")).getBoolean("success"));
		assertTrue(setup("createUser", "values", values).getString("message").startsWith("ORA-01920"));
		assertTrue(setup("testConnection", "values", db(user, "pw 1", "")).getBoolean("success"));
		assertTrue(setup("createUser", "values", values.replace(user, "new " + user)).getString("message").contains("Invalid user name"));
		assertFalse(Files.readString(oracle.resolve("args.log")).contains("manager"));
	}

	// The sqlplus stand-in hands the scripts to PostgreSQL, in the logged-in user's schema.
	@Test
	void seedInstallCreatesTablespaceAndRunsSchemaAndSeedOnce() throws Exception {
		sql("DROP SCHEMA IF EXISTS system CASCADE");
		String values = db("system", "manager", ",\"omsuser\":\"true\",\"DATABASETYPE\":\"oracle\",\"SYSUSERNAMEOMS\":\"system\",\"SYSPASSWORDOMS\":\"manager\"");
		String tablespaces = tablespace("/u01/oms" + System.nanoTime() + ".dbf").replace("OMSDATA", "TS" + System.nanoTime());
		JSONObject result = setup("installSeedData", "values", values, "tableSpaceValues", tablespaces).getJSONObject("message");
		assertEquals("Success", result.getString("tableSpace"));
		assertEquals("Success", result.getString("seedData"));
		assertEquals("0", result.getString("ErrorCount"));
		assertTrue(Files.readString(Paths.get(result.getString("logFilePath"))).contains("Tablespace created."));
		try (Connection conn = connect(); Statement statement = conn.createStatement();
				ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM system.CONFIG_PROPERTY")) {
			rs.next();
			assertEquals(6, rs.getInt(1));
		}

		JSONObject again = setup("installSeedData", "values", values, "tableSpaceValues", tablespaces).getJSONObject("message");
		assertEquals("Failed", again.getString("seedData"));
		assertTrue(Integer.parseInt(again.getString("ErrorCount")) > 0);

		String kept = tablespaces.replaceAll("TS\\d+", "Default Tablespace");
		assertEquals("Success", setup("installSeedData", "values", values, "tableSpaceValues", kept).getJSONObject("message").getString("tableSpace"));
		assertFalse(Files.readString(oracle.resolve("args.log")).contains("manager"));
	}

	@Test
	void channelsAreCreatedOnTheMessageServerForItsUserOnly() throws Exception {
		int messagePort = freePort();
		BrokerService messageServer = MessageServer.start(messagePort, REPO.resolve("stubs/ems/users.properties"));
		try {
			assertTrue(setup("msgConfig", "values", ems(messagePort, "admin")).getBoolean("success"));
			assertTrue(List.of(messageServer.getBroker().getDestinations()).containsAll(List.of(new ActiveMQQueue("ORDER.SUBMIT"),
					new ActiveMQQueue("ORDER.STATUS"), new ActiveMQTopic("ORDER.EVENTS"))));
			assertFalse(setup("msgConfig", "values", ems(messagePort, "wrong")).getBoolean("success"));
			assertTrue(Files.readString(home.resolve("configurator/log/EMSConfiguration.log")).contains("Failed connect"));
		} finally {
			messageServer.stop();
		}
		assertFalse(setup("msgConfig", "values", ems(freePort(), "admin")).getBoolean("success"));
	}

	@Test
	void logLevelChangesOverJmxWithTheRightCredentials() throws Exception {
		assertTrue(setup("changeLogLevel", "values", jmx("jmxpass")).getBoolean("success"));
		assertEquals("authFailed", setup("changeLogLevel", "values", jmx("wrong")).getString("message"));
	}

	@Test
	void environmentVariableIsRead() throws Exception {
		assertEquals(home.toString(), setup("getEnvVariable", "values", "{\"ENV_NAME\":\"OM_HOME\"}").getJSONObject("message").getString("OM_HOME"));
		assertEquals("", setup("getEnvVariable", "values", "{\"ENV_NAME\":\"\"}").getJSONObject("message").getString(""));
		assertEquals("", setup("getEnvVariable", "values", "{\"ENV_NAME\":\"PATH\"}").getJSONObject("message").getString("PATH"));
	}

	@Test
	void logFilePathsLieInTheHomeDirectory() throws Exception {
		assertTrue(get("/setup/logFilePath?db=true").matches(home + "/db/oracle/logs/DbSetup_Outputs\\d{4}_\\d{2}_\\d{2}\\.log"));
		assertEquals(home + "/configurator/log/EMSConfiguration.log", get("/setup/logFilePath?db=false"));
	}

	private String tablespace(String location) {
		return "{\"tableSpaceValues\":[{\"Component\":\"OMS\",\"tableSpaceName\":\"OMSDATA\",\"minSize\":\"100\",\"maxSize\":\"500\",\"tableSpaceLocation\":\"" + location + "\"}]}";
	}

	private String db(String user, String password, String more) {
		return "{\"USERNAME\":\"" + user + "\",\"PASSWORD\":\"" + password + "\",\"DATABASE\":\"orcl\",\"DATABASENAMEOMS\":\"orcl\",\"HOME\":\"" + oracle + "\"" + more + "}";
	}

	private String ems(int messagePort, String password) {
		return "{\"HOST\":\"localhost\",\"PORT\":\"" + messagePort + "\",\"USERNAME\":\"admin\",\"PASSWORD\":\"" + password + "\"}";
	}

	private String jmx(String password) {
		return "{\"Package\":\"com.example.orders\",\"Level\":\"FINE\",\"JMX_Host\":\"localhost\",\"JMX_Port\":\"" + jmxPort
				+ "\",\"Username\":\"jmxuser\",\"Password\":\"" + password + "\"}";
	}

	private JSONObject setup(String method, String... form) throws Exception {
		return new JSONObject(post("/setup/" + method, form).body());
	}

	private JSONArray categories(String visibility) throws Exception {
		return new JSONObject(get("/categories?server=" + encode(SERVER) + "&visibility=" + visibility)).getJSONArray("categoryList");
	}

	private JSONArray values(String category, String visibility) throws Exception {
		return new JSONObject(get("/values?server=" + encode(SERVER) + "&category=" + category + "&visibility=" + visibility)).getJSONArray("ConfValues");
	}

	private static List<String> names(JSONArray array, String field) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			names.add(array.getJSONObject(i).getString(field));
		}
		return names;
	}

	private String token(String user, String password) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(settings.getProperty("authorizationServiceTokenEndPoint")))
				.header("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString((settings.getProperty("authorization.client.id")
						+ ":" + settings.getProperty("authorization.client.secret")).getBytes(StandardCharsets.UTF_8)))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form("grant_type", "password", "username", user, "password", password))).build();
		return new JSONObject(http.send(request, HttpResponse.BodyHandlers.ofString()).body()).getString("access_token");
	}

	private String authenticate(String token) throws Exception {
		return send(HttpRequest.newBuilder(uri("/authenticate")).header("Authorization", "Bearer " + token)
				.POST(HttpRequest.BodyPublishers.noBody())).body();
	}

	private HttpResponse<String> post(String path, String... form) throws Exception {
		return send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form(form))));
	}

	private String get(String path) throws Exception {
		return send(HttpRequest.newBuilder(uri(path)).GET()).body();
	}

	private String delete(String path) throws Exception {
		return send(HttpRequest.newBuilder(uri(path)).DELETE()).body();
	}

	private HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private URI uri(String path) {
		return URI.create("http://localhost:" + port + path);
	}

	private static String form(String... pairs) {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(encode(pairs[i])).append('=').append(encode(pairs[i + 1]));
		}
		return form.toString();
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private static String value(String key) throws Exception {
		try (Connection conn = connect();
				PreparedStatement statement = conn.prepareStatement("SELECT PROPERTY_VALUE FROM CONFIG_PROPERTY WHERE PROPERTY_KEY = ?")) {
			statement.setString(1, key);
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	private static void sql(String... statements) throws Exception {
		try (Connection conn = connect(); Statement statement = conn.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	private static void update(String sql, String... params) throws Exception {
		try (Connection conn = connect(); PreparedStatement statement = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				statement.setString(i + 1, params[i]);
			}
			statement.execute();
		}
	}

	private static Connection connect() throws Exception {
		Properties db = load(home.resolve("config/configDBrepo.properties"));
		return DriverManager.getConnection(db.getProperty("db.url"), db.getProperty("db.username"), db.getProperty("db.password"));
	}

	/** The shipped script's statements, comment lines left out. */
	private static String[] statements(String script) throws IOException {
		StringBuilder text = new StringBuilder();
		for (String line : Files.readAllLines(home.resolve("db/oracle/oms/" + script))) {
			if (!line.trim().startsWith("--")) {
				text.append(line).append('\n');
			}
		}
		return Stream.of(text.toString().split(";")).map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
	}

	private static void start(String program, String... args) throws IOException {
		List<String> command = new ArrayList<>(List.of("java", REPO.resolve(program).toString()));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		STAND_INS.add(process);
		// Each stand-in prints one line once it serves.
		new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static Properties load(Path file) throws IOException {
		Properties properties = new Properties();
		try (var in = Files.newInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}

	private static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			files.filter(file -> !file.toString().contains("/state")).forEach(file -> {
				try {
					Path target = to.resolve(from.relativize(file).toString());
					if (Files.isDirectory(file)) {
						Files.createDirectories(target);
					} else {
						Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
		}
	}
}
