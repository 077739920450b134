-- Default properties of the order management server. DEFAULT##key rows are the default tenant's
-- tenant properties, copied to each tenant at its first login. The password is stored encrypted.
INSERT INTO CONFIG_PROPERTY VALUES ('db.pool.size', '10', 'oms', 'Order Management Server', 'Connections kept in the database pool', 'Database', 'Database connection settings', 'Basic', 'Basic', 0);
INSERT INTO CONFIG_PROPERTY VALUES ('db.statement.timeout', '30', 'oms', 'Order Management Server', 'Statement timeout in seconds', 'Database', 'Database connection settings', 'Advanced', 'Basic', 0);
INSERT INTO CONFIG_PROPERTY VALUES ('DEFAULT##order.retention.days', '90', 'oms', 'Order Management Server', 'Days a closed order is kept', 'Database', 'Database connection settings', 'Basic', 'Basic', 1);
INSERT INTO CONFIG_PROPERTY VALUES ('DEFAULT##notification.email', 'ops@example.com', 'oms', 'Order Management Server', 'Where order alerts are sent', 'Database', 'Database connection settings', 'Basic', 'Basic', 1);
INSERT INTO CONFIG_PROPERTY VALUES ('msg.server.url', 'tcp://localhost:7222', 'oms', 'Order Management Server', 'Message server address', 'Messaging', 'Message server settings', 'Advanced', 'Advanced', 0);
INSERT INTO CONFIG_PROPERTY VALUES ('msg.server.password', 'ENC(+SYEmQNvq2GzvSAUESrBQD23NbVI+15N280ZkyQSVgUuOA+I0cKakg==)', 'oms', 'Order Management Server', 'Message server password', 'Messaging', 'Message server settings', 'Advanced', 'Advanced', 0);
