/*
 * Holds at most one open connection per instance. ConfigWriter creates an instance for each
 * operation, calls CreateConnetion, uses getConnection, and calls closeConnection in a finally
 * block.
 */
package com.tibco.om.dbconnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A JDBC connection to the configuration repository, from the properties of
 * config/configDBrepo.properties: db.url, db.username, db.password.
 */
public class FOMConfigurartionConnectionJDBC {

    private final Properties dbProperties;
    private Connection connection;

    public FOMConfigurartionConnectionJDBC(Properties dbProperties) {
        this.dbProperties = dbProperties;
    }

    public void CreateConnetion() throws SQLException {
        connection = DriverManager.getConnection(dbProperties.getProperty("db.url"),
                dbProperties.getProperty("db.username"), dbProperties.getProperty("db.password"));
    }

    /**
     * Null until CreateConnetion succeeds.
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * A null connection is skipped, and a SQLException on close is printed rather than thrown, so
     * a call from finally does not replace an exception already under way.
     */
    public void closeConnection() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
