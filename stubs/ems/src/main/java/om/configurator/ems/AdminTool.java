package om.configurator.ems;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.advisory.AdvisorySupport;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQMessage;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.activemq.command.DestinationInfo;

/**
 * Stand-in for the message server's admin tool, which can't be had here. Takes
 * -server URL -user USER -password PASSWORD -script FILE, logs in to the message server (see
 * MessageServer) and creates the destination of each "create queue NAME" or "create topic NAME"
 * line of the script, printing what the server answered. A refused connection or login prints
 * "Failed connect to server URL" with the reason and exits with 1.
 */
public class AdminTool {

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			options.put(args[i], args[i + 1]);
		}
		String url = options.get("-server");
		ActiveMQConnection connection;
		try {
			connection = (ActiveMQConnection) new ActiveMQConnectionFactory(options.get("-user"), options.get("-password"), url).createConnection();
			connection.start();
		} catch (JMSException e) {
			System.out.println("Failed connect to server " + url + ": " + e.getMessage());
			System.exit(1);
			return;
		}
		System.out.println("Connected to: " + url + " as " + options.get("-user"));
		Set<ActiveMQDestination> existing = destinations(connection);
		for (String line : Files.readAllLines(Paths.get(options.get("-script")))) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			}
			String kind = words.length == 3 && words[0].equalsIgnoreCase("create") ? words[1].toLowerCase(Locale.ROOT) : "";
			if (!kind.equals("queue") && !kind.equals("topic")) {
				System.out.println("Unknown command: " + line);
				continue;
			}
			ActiveMQDestination destination = kind.equals("queue") ? new ActiveMQQueue(words[2]) : new ActiveMQTopic(words[2]);
			String name = Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + " '" + words[2] + "'";
			if (existing.contains(destination)) {
				System.out.println(name + " already exists.");
			} else {
				connection.syncSendPacket(new DestinationInfo(connection.getConnectionInfo().getConnectionId(),
						DestinationInfo.ADD_OPERATION_TYPE, destination));
				existing.add(destination);
				System.out.println(name + " has been created.");
			}
		}
		connection.close();
		System.out.println("Disconnected.");
	}

	/** The queues and topics that the server holds, as its advisories announce them on subscription. */
	private static Set<ActiveMQDestination> destinations(ActiveMQConnection connection) throws JMSException {
		Set<ActiveMQDestination> destinations = new HashSet<>();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageConsumer queues = session.createConsumer(AdvisorySupport.QUEUE_ADVISORY_TOPIC);
		MessageConsumer topics = session.createConsumer(AdvisorySupport.TOPIC_ADVISORY_TOPIC);
		for (MessageConsumer consumer : new MessageConsumer[] { queues, topics }) {
			for (Message message; (message = consumer.receive(500)) != null;) {
				DestinationInfo info = (DestinationInfo) ((ActiveMQMessage) message).getDataStructure();
				if (info.isAddOperation()) {
					destinations.add(info.getDestination());
				} else {
					destinations.remove(info.getDestination());
				}
			}
		}
		session.close();
		return destinations;
	}
}
