/*
 * Unit tests for Invocation. The id joins service and method with a dot, buildUrl appends params
 * as a query string in map order, clone shares the params map and the user, and invoke time is
 * stored in seconds.
 */
package com.belrevex.enpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class InvocationTest {

	private static Invocation invocation() {
		// LinkedHashMap fixes the order p0, p1, so the expected URL is stable.
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("p0", "u1");
		params.put("p1", 5);
		return new Invocation("userService", "getUserInfo", params);
	}

	@Test
	public void idAndUrl() {
		Invocation inv = invocation();
		assertEquals("userService.getUserInfo", inv.getId());
		assertEquals("userService/getUserInfo?p0=u1&p1=5", inv.buildUrl());
		// With no params the URL still ends in '?'.
		assertEquals("userService/getUserInfo?", new Invocation("userService", "getUserInfo", new HashMap<>()).buildUrl());
	}

	@Test
	public void cloneCopiesCallAndUser() {
		Invocation inv = invocation();
		inv.setUserId(9);
		Invocation copy = inv.clone();
		assertEquals(inv.getId(), copy.getId());
		// The params map is shared, not copied, so changes made through either invocation show in
		// both.
		assertSame(inv.getParams(), copy.getParams());
		assertEquals(9, copy.getUserId());
	}

	@Test
	public void invokeTimeIsInSeconds() {
		Invocation inv = invocation();
		inv.setInvokeTime(1700000000L);
		// 1700000000 s times 1000 gives 1700000000000 ms.
		assertEquals(1700000000000L, inv.getInvokeDate().getTime());
	}
}
