/*
 * Loads connection settings once, when the class initializes, and hands out a new DriverManager
 * connection on each call. Callers own each connection and release it through closeConnection.
 */
package com.belrevex.enpoint.util;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens connections with the url, user and password read from jdbc.properties on the classpath.
 */
public class JDBCConnectinUtil {

    private static final Properties props = new Properties();

    static {
        try (InputStream in = JDBCConnectinUtil.class.getResourceAsStream("/jdbc.properties")) {
            props.load(in);
        } catch (IOException e) {
            // A read failure aborts class initialization, so any later use of this class fails
            // with NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static Connection getConnection() {
        try {
            return DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"),
                    props.getProperty("password"));
        } catch (SQLException e) {
            // SQLException is wrapped unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    public static void closeConnection(Connection conn) {
        try {
            // Null and already-closed connections are skipped; a failure while closing is only
            // printed, never thrown.
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
