package om.configurator.ems;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.security.AuthenticationUser;
import org.apache.activemq.security.SimpleAuthenticationPlugin;

/**
 * Stand-in for the message server, which can't be had here: an embedded ActiveMQ broker on
 * tcp://localhost:PORT (argument, default 7222) that holds queues and topics, keeps nothing on
 * disk, opens no JMX port and lets in only the users of users.properties (system property
 * ems.users, default ./users.properties).
 */
public class MessageServer {

	public static void main(String[] args) throws Exception {
		BrokerService broker = start(args.length > 0 ? Integer.parseInt(args[0]) : 7222,
				Paths.get(System.getProperty("ems.users", "users.properties")));
		System.out.println("Message server listening on " + broker.getTransportConnectors().get(0).getPublishableConnectString());
		broker.waitUntilStopped();
	}

	public static BrokerService start(int port, Path usersFile) throws Exception {
		Properties users = new Properties();
		try (InputStream in = new FileInputStream(usersFile.toFile())) {
			users.load(in);
		}
		List<AuthenticationUser> accounts = new ArrayList<>();
		users.stringPropertyNames().forEach(user -> accounts.add(new AuthenticationUser(user, users.getProperty(user), "users")));
		BrokerService broker = new BrokerService();
		broker.setBrokerName("ems-" + port);
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setPlugins(new BrokerPlugin[] { new SimpleAuthenticationPlugin(accounts) });
		broker.addConnector("tcp://localhost:" + port);
		broker.start();
		broker.waitUntilStarted();
		return broker;
	}
}
