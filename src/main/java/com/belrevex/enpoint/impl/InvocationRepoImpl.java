/*
 * Persists Invocation records as rows of t_invocation over plain JDBC and reads the newest row
 * back. Each method opens its own connection through JDBCConnectinUtil, prepares its statement
 * through DataOperationUtil and closes both before returning, so no connection or statement is
 * shared between calls.
 */
package com.belrevex.enpoint.impl;

import com.belrevex.enpoint.Invocation;
import com.belrevex.enpoint.InvocationRepo;
import com.belrevex.enpoint.util.DataOperationUtil;
import com.belrevex.enpoint.util.JDBCConnectinUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class InvocationRepoImpl implements InvocationRepo {

    @Override
    public void save(Invocation invocation) {
        String addSql = "insert into t_invocation(id,servicename,methodname,params) values (?,?,?,?)";
        Connection conn = JDBCConnectinUtil.getConnection();
        PreparedStatement pstmt = DataOperationUtil.getPstmt(conn, addSql);
        try {
            pstmt.setInt(1, 0);
            pstmt.setString(2, invocation.getServiceName());
            pstmt.setString(3, invocation.getMethodName());
            pstmt.setString(4, invocation.getPlatformId());
            // execStmt runs the batch, so the row has to be queued first
            pstmt.addBatch();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            DataOperationUtil.execStmt(pstmt);
        } finally {
            // Closing in finally releases the statement and then the connection even when execStmt
            // throws a RuntimeException for a failed batch.
            DataOperationUtil.closeStmt(pstmt);
            JDBCConnectinUtil.closeConnection(conn);
        }

    }

    @Override
    public Invocation findInvocation() {
        // the most recently saved row; save writes the platformId into params
        String findSql = "select servicename,methodname,params from t_invocation order by id desc limit 1";
        Connection conn = JDBCConnectinUtil.getConnection();
        PreparedStatement pstmt = DataOperationUtil.getPstmt(conn, findSql);
        // Stays null when the table has no rows or the query throws, so callers must handle a null
        // result.
        Invocation invocation = null;
        try (ResultSet rs = pstmt.executeQuery()) {
            if (rs.next()) {
                // The table holds no parameter map, so a fresh empty map is supplied and only
                // service name, method name and platform id are restored.
                invocation = new Invocation(rs.getString("servicename"), rs.getString("methodname"), new HashMap<>());
                invocation.setPlatformId(rs.getString("params"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        DataOperationUtil.closeStmt(pstmt);
        JDBCConnectinUtil.closeConnection(conn);
        return invocation;
    }

}
