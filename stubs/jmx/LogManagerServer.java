/*
 * Stand-in for the server whose log manager the configurator reaches over JMX, which can't be
 * had here. It serves service:jmx:rmi:///jndi/rmi://localhost:PORT/jmxrmi/camel with the MBean
 * com.tibco.af:name=logManager, whose setLogLevel(package, level) sets that java.util.logging
 * logger's level and prints it. With a user and password given, other credentials are refused.
 *
 * Start: java stubs/jmx/LogManagerServer.java PORT [USER PASSWORD]
 */

import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

public class LogManagerServer {

    public interface LogManagerMBean {
        void setLogLevel(String packageName, String level);
    }

    public static class LogManager implements LogManagerMBean {
        @Override
        public void setLogLevel(String packageName, String level) {
            Logger.getLogger(packageName).setLevel(Level.parse(level.toUpperCase()));
            System.out.println("Log level of " + packageName + " set to " + Logger.getLogger(packageName).getLevel());
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.rmi.server.hostname", "localhost");
        int port = Integer.parseInt(args[0]);
        LocateRegistry.createRegistry(port);
        ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(new LogManager(), LogManagerMBean.class),
                new ObjectName("com.tibco.af:name=logManager"));
        Map<String, Object> env = new HashMap<>();
        if (args.length == 3) {
            env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
                if (!(credentials instanceof String[]) || !Arrays.equals((String[]) credentials, new String[] { args[1], args[2] })) {
                    throw new SecurityException("Invalid credentials");
                }
                Subject subject = new Subject();
                subject.getPrincipals().add(new JMXPrincipal(args[1]));
                return subject;
            });
        }
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi/camel");
        JMXConnectorServerFactory.newJMXConnectorServer(url, env, ManagementFactory.getPlatformMBeanServer()).start();
        System.out.println("Log manager stand-in serving " + url);
    }
}
