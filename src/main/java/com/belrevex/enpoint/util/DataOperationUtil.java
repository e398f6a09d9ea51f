package com.belrevex.enpoint.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DataOperationUtil {

    /**
     * Throws a RuntimeException if preparing fails, after printing the SQLException.
     */
    public static PreparedStatement getPstmt(Connection conn, String sql) {
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return pstmt;

    }

    /**
     * Only runs the queued batch; a failing batch throws a RuntimeException. A null or closed
     * statement is skipped without notice.
     */
    public static void execStmt(PreparedStatement pstmt) {

        try {
            if (pstmt != null && !pstmt.isClosed()) {
                pstmt.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    public static void closeStmt(PreparedStatement pstmt) {
        try {
            if (pstmt != null && !pstmt.isClosed()) {
                pstmt.close();
            }
            pstmt = null;
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}
