/*
 * Integration tests for InvocationControl against a live database. Each save writes a row,
 * findInvocation reads back the newest row, and an insert the schema rejects surfaces as a
 * RuntimeException wrapping the batch error.
 */
package com.belrevex.enpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.BatchUpdateException;
import java.util.HashMap;

import org.junit.Test;

/** Needs the MariaDB database of jdbc.properties with t_invocation.sql loaded (see .ci/run). */
public class InvocationControlTest {

	/**
	 * Builds an invocation with empty params, saves it, and returns it so callers can compare
	 * fields.
	 */
	private static Invocation saved(String method, String platformId) {
		Invocation inv = new Invocation("userService", method, new HashMap<>());
		inv.setPlatformId(platformId);
		new InvocationControl(inv).saveInvocation();
		return inv;
	}

	@Test
	public void savedInvocationsAreReadBackNewestFirst() {
		saved("getUserInfo", "platform-1");
		Invocation found = new InvocationControl(null).findInvocation();
		assertEquals("userService", found.getServiceName());
		assertEquals("getUserInfo", found.getMethodName());
		assertEquals("platform-1", found.getPlatformId());

		// the id bound to 0 gets a new value, so a second save is a second row
		saved("login", "platform-2");
		found = new InvocationControl(null).findInvocation();
		assertEquals("login", found.getMethodName());
		assertEquals("platform-2", found.getPlatformId());
	}

	@Test
	public void aFailedInsertIsReported() {
		// servicename is VARCHAR(255): a longer name makes the batch fail
		String longName = new String(new char[256]).replace('\0', 'x');
		Invocation inv = new Invocation(longName, "login", new HashMap<>());
		RuntimeException e = assertThrows(RuntimeException.class, () -> new InvocationControl(inv).saveInvocation());
		// The JDBC batch error must be kept as the cause rather than swallowed.
		assertTrue(e.getCause() instanceof BatchUpdateException);
	}
}
