/*
 * Reads and writes CONFIG_PROPERTY, opening a fresh JDBC connection from the shared dbProperties
 * for each call and closing it before returning. All reads go through query, which binds string
 * parameters, maps each row with a RowMapper and wraps any SQLException in a RuntimeException.
 * saveConfigValue opens its own connection so it can run a transaction. Value rows are mapped by
 * position in toValueResponse, so VALUE_COLUMNS and that mapper must keep the same column order.
 */
package com.tibco.om.configtransform;

import com.tibco.om.configtransform.dataobject.ConfiguratorProperties;
import com.tibco.om.configtransform.dataobject.ConfiguratorProperty;
import com.tibco.om.configtransform.dataobject.GetCategoryResponse;
import com.tibco.om.configtransform.dataobject.GetConfigValueResponse;
import com.tibco.om.dbconnection.FOMConfigurartionConnectionJDBC;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The configuration repository: the table CONFIG_PROPERTY over JDBC. A tenant property's key
 * reads TENANT##key.
 */
public class ConfigWriter {

    /**
     * toValueResponse reads position 1 as the key through position 6 as the tenant flag, so
     * reordering these columns without changing it swaps fields.
     */
    private static final String VALUE_COLUMNS = "PROPERTY_KEY, PROPERTY_VALUE, DESCRIPTION, CATEGORY_NAME, PROPERTY_VISIBILITY, TENANT_PROPERTY";

    private final Properties dbProperties;

    public ConfigWriter(Properties dbProperties) {
        this.dbProperties = dbProperties;
    }

    /** The tenant's properties, keyed without the TENANT## prefix. */
    public Map<String, ConfiguratorProperty> fetchTenantProperties(String tenant) {
        // For tenant ACME the prefix is ACME##, the LIKE pattern is ACME##%, and a stored key
        // ACME##db.pool comes back under db.pool.
        String prefix = tenant + "##";
        Map<String, ConfiguratorProperty> properties = new HashMap<>();
        for (ConfiguratorProperty property : query("SELECT * FROM CONFIG_PROPERTY WHERE TENANT_PROPERTY = 1 AND PROPERTY_KEY LIKE ?", rs -> {
            ConfiguratorProperty row = new ConfiguratorProperty();
            row.setKey(rs.getString("PROPERTY_KEY"));
            row.setValue(rs.getString("PROPERTY_VALUE"));
            row.setApplication(rs.getString("APPLICATION"));
            row.setAppDescription(rs.getString("APP_DESCRIPTION"));
            row.setDescription(rs.getString("DESCRIPTION"));
            row.setCategoryName(rs.getString("CATEGORY_NAME"));
            row.setCategoryDescription(rs.getString("CATEGORY_DESCRIPTION"));
            row.setPropertyVisibility(rs.getString("PROPERTY_VISIBILITY"));
            row.setCategoryVisibility(rs.getString("CATEGORY_VISIBILITY"));
            // The WHERE clause already keeps only rows with TENANT_PROPERTY = 1, so the flag is
            // set rather than read.
            row.setTenantProperty(true);
            return row;
        }, prefix + "%")) {
            properties.put(property.getKey().substring(prefix.length()), property);
        }
        return properties;
    }

    public String getAppDescription(String app) {
        // With no ORDER BY, the first row is any row of the application; an application with no
        // rows gives null.
        List<String> descriptions = query("SELECT APP_DESCRIPTION FROM CONFIG_PROPERTY WHERE APPLICATION = ? FETCH FIRST 1 ROWS ONLY",
                rs -> rs.getString(1), app);
        return descriptions.isEmpty() ? null : descriptions.get(0);
    }

    public List<GetCategoryResponse> getCategory(String app) {
        // DISTINCT runs over all three columns, so a category whose rows disagree on description
        // or visibility is listed once per combination.
        return query("SELECT DISTINCT CATEGORY_NAME, CATEGORY_DESCRIPTION, CATEGORY_VISIBILITY FROM CONFIG_PROPERTY"
                + " WHERE APPLICATION = ? ORDER BY CATEGORY_NAME",
                rs -> new GetCategoryResponse(rs.getString(1), rs.getString(2), rs.getString(3)), app);
    }

    public List<GetConfigValueResponse> getConfigValue(String app, String category) {
        return query("SELECT " + VALUE_COLUMNS + " FROM CONFIG_PROPERTY WHERE APPLICATION = ? AND CATEGORY_NAME = ?"
                + " ORDER BY PROPERTY_KEY", ConfigWriter::toValueResponse, app, category);
    }

    /** Values of the application whose key or value holds the text, ignoring case. */
    public List<GetConfigValueResponse> searchConfigValues(String text, String app) {
        // Both sides are lower-cased, the text here and the columns by LOWER in SQL: text Pool
        // becomes %pool% and matches a key such as db.POOL.size. The pattern is bound twice
        // because the SQL has two placeholders. A null text throws NullPointerException.
        String pattern = "%" + text.toLowerCase() + "%";
        return query("SELECT " + VALUE_COLUMNS + " FROM CONFIG_PROPERTY WHERE APPLICATION = ?"
                + " AND (LOWER(PROPERTY_KEY) LIKE ? OR LOWER(PROPERTY_VALUE) LIKE ?) ORDER BY PROPERTY_KEY",
                ConfigWriter::toValueResponse, app, pattern, pattern);
    }

    /**
     * Inserts the new properties, updates values by key and deletes by key, in one transaction.
     * updates, deletes and app may be null; with app null, updates and deletes reach every
     * application.
     */
    public void saveConfigValue(ConfiguratorProperties newProperties, Map<String, String> updates, List<String> deletes, String app) {
        // With an app, the update and delete statements gain one more placeholder, so the app is
        // bound at index 3 for update and index 2 for delete.
        String appClause = app == null ? "" : " AND APPLICATION = ?";
        FOMConfigurartionConnectionJDBC jdbc = new FOMConfigurartionConnectionJDBC(dbProperties);
        try {
            jdbc.CreateConnetion();
            Connection conn = jdbc.getConnection();
            // With autocommit off, inserts, updates and deletes form one transaction: nothing is
            // visible until the commit, and a failure in any step rolls all of them back.
            conn.setAutoCommit(false);
            try (PreparedStatement insert = conn.prepareStatement("INSERT INTO CONFIG_PROPERTY (PROPERTY_KEY, PROPERTY_VALUE,"
                    + " APPLICATION, APP_DESCRIPTION, DESCRIPTION, CATEGORY_NAME, CATEGORY_DESCRIPTION, PROPERTY_VISIBILITY,"
                    + " CATEGORY_VISIBILITY, TENANT_PROPERTY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                 PreparedStatement update = conn.prepareStatement("UPDATE CONFIG_PROPERTY SET PROPERTY_VALUE = ? WHERE PROPERTY_KEY = ?" + appClause);
                 PreparedStatement delete = conn.prepareStatement("DELETE FROM CONFIG_PROPERTY WHERE PROPERTY_KEY = ?" + appClause)) {
                // newProperties must not be null; an empty set inserts nothing. Inserts run before
                // updates and deletes, so a key that is inserted and also listed in deletes is
                // removed again in the same call when its application matches app or app is null.
                for (ConfiguratorProperty property : newProperties.getConfiguratorPropertySet()) {
                    insert.setString(1, property.getKey());
                    insert.setString(2, property.getValue());
                    insert.setString(3, property.getApplication());
                    insert.setString(4, property.getAppDescription());
                    insert.setString(5, property.getDescription());
                    insert.setString(6, property.getCategoryName());
                    insert.setString(7, property.getCategoryDescription());
                    insert.setString(8, property.getPropertyVisibility());
                    insert.setString(9, property.getCategoryVisibility());
                    // The tenant flag is stored as 1 or 0; toValueResponse reads it back as true
                    // only for 1.
                    insert.setInt(10, property.isTenantProperty() ? 1 : 0);
                    insert.executeUpdate();
                }
                if (updates != null) {
                    for (Map.Entry<String, String> entry : updates.entrySet()) {
                        update.setString(1, entry.getValue());
                        update.setString(2, entry.getKey());
                        if (app != null) {
                            update.setString(3, app);
                        }
                        update.executeUpdate();
                    }
                }
                if (deletes != null) {
                    for (String key : deletes) {
                        delete.setString(1, key);
                        if (app != null) {
                            delete.setString(2, app);
                        }
                        delete.executeUpdate();
                    }
                }
                conn.commit();
            } catch (SQLException e) {
                // Rolls back first, then rethrows so that the outer catch wraps the error and
                // finally still closes the connection.
                conn.rollback();
                throw e;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            jdbc.closeConnection();
        }
    }

    /**
     * Maps one row in VALUE_COLUMNS order; a NULL TENANT_PROPERTY reads as 0 through getInt and so
     * as false.
     */
    private static GetConfigValueResponse toValueResponse(ResultSet rs) throws SQLException {
        return new GetConfigValueResponse(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                rs.getString(5), rs.getInt(6) == 1);
    }

    /**
     * Lets row-mapping lambdas throw SQLException, which java.util.function.Function does not
     * allow.
     */
    private interface RowMapper<T> {
        T map(ResultSet rs) throws SQLException;
    }

    /**
     * params bind in order to placeholders 1, 2, and so on, each one as a string. No rows give an
     * empty list. The ResultSet and the statement close before the connection does.
     */
    private <T> List<T> query(String sql, RowMapper<T> mapper, String... params) {
        FOMConfigurartionConnectionJDBC jdbc = new FOMConfigurartionConnectionJDBC(dbProperties);
        try {
            jdbc.CreateConnetion();
            try (PreparedStatement statement = jdbc.getConnection().prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    statement.setString(i + 1, params[i]);
                }
                List<T> rows = new ArrayList<>();
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        rows.add(mapper.map(rs));
                    }
                }
                return rows;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            jdbc.closeConnection();
        }
    }
}
