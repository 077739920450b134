package om.configurator.host;

import com.tibco.af.authentication.ContextBeanAuth;
import com.tibco.af.configurator.modules.services.serviceImpl.FOMConfiguratorMngrServiceImpl;
import com.tibco.af.configurator.modules.services.serviceImpl.FOMDatabaseSetupServiceImpl;
import com.tibco.om.configtransform.ConfigWriter;
import com.tibco.om.configtransform.redis.UserRedisLogin;
import com.tibco.om.th.TenantStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.UserDetailsServiceAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

/**
 * Stand-in for the configurator host: creates the services as the host does, with the settings
 * of the home directory that TIBCO_OM_HOME (and OM_HOME) name. Spring Security, which the token
 * library brings along, is not switched on: the services check the callers themselves.
 */
@SpringBootApplication(exclude = { SecurityAutoConfiguration.class, UserDetailsServiceAutoConfiguration.class })
@Import(ContextBeanAuth.class)
public class ConfiguratorHost {

	public static void main(String[] args) {
		SpringApplication.run(ConfiguratorHost.class, args);
	}

	@Bean
	public UserRedisLogin userRedisLogin(@Value("${redis.host}") String host, @Value("${redis.port}") int port) {
		return new UserRedisLogin(host, port);
	}

	@Bean
	public FOMConfiguratorMngrServiceImpl configuratorService(@Value("${TIBCO_OM_HOME}") String home,
			@Value("${defaultTenantId}") String defaultTenantId) throws IOException {
		Properties dbProperties = new Properties();
		try (InputStream in = new FileInputStream(home + "/config/configDBrepo.properties")) {
			dbProperties.load(in);
		}
		return new FOMConfiguratorMngrServiceImpl(new ConfigWriter(dbProperties), defaultTenantId, new TenantStore());
	}

	@Bean
	public FOMDatabaseSetupServiceImpl databaseSetupService() {
		return new FOMDatabaseSetupServiceImpl();
	}
}
