package com.belrevex.enpoint.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DataOperationUtil {

    /**
     * Returns null if preparing fails. The exception is only printed, so callers get a null
     * statement.
     */
    public static PreparedStatement getPstmt(Connection conn, String sql) {
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return pstmt;

    }

    /**
     * Only runs the queued batch. A null or closed statement is skipped without notice.
     */
    public static void execStmt(PreparedStatement pstmt) {

        try {
            if (pstmt != null && !pstmt.isClosed()) {
                pstmt.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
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
