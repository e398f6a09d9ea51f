/*
 * Unit tests for InvocationHistory. They cover how the whole list and the per-user lists drop old
 * entries, lookup by step and by user, the user-to-first-parameter map, JSON round trips,
 * selective cloning and clear.
 */
package com.belrevex.enpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class InvocationHistoryTest {

	/**
	 * Every invocation gets a p0 param built from its method name, so a test can tell which call a
	 * param came from.
	 */
	private static Invocation inv(String method, long userId) {
		Map<String, Object> params = new HashMap<>();
		params.put("p0", method + "-p0");
		Invocation inv = new Invocation("userService", method, params);
		inv.setUserId(userId);
		return inv;
	}

	/**
	 * Reduces invocations to their method names so that order can be compared as a list.
	 */
	private static List<String> methods(Iterable<Invocation> invocations) {
		List<String> names = new ArrayList<>();
		for (Invocation inv : invocations) {
			names.add(inv.getMethodName());
		}
		return names;
	}

	@Test
	public void addKeepsWholeAndPerUserListsBoundedAndFindsByStepAndUser() {
		// With caps 3 and 2 and four adds, the whole list drops getUserInfo and keeps b, c, d.
		// User 1's calls a, b, c are cut to b, c, so the first argument caps the whole list and
		// the second caps each user's list.
		InvocationHistory history = new InvocationHistory(3, 2);
		Invocation a = inv("getUserInfo", 1);
		history.addInvocation(a);
		history.addInvocation(inv("b", 1));
		Invocation c = inv("c", 1);
		history.addInvocation(c);
		history.addInvocation(inv("d", 2));

		assertEquals(Arrays.asList("b", "c", "d"), methods(history.getAllList()));
		assertEquals(Arrays.asList("b", "c"), methods(history.getListByUserId(1)));
		// The map still holds user 1's p0 from the evicted first call, so it keeps the first value
		// recorded and is not touched by eviction.
		assertEquals("getUserInfo-p0", history.getuId2pIdMap().get(1L));
		assertSame(c, history.getInvocationByStepId(c.getStepId()));
		// A step that has been evicted from the whole list can no longer be found by its step id.
		assertNull(history.getInvocationByStepId(a.getStepId()));
		// A user with no calls gives null, not an empty list.
		assertNull(history.getListByUserId(3));
	}

	@Test
	public void jsonRoundTripRestoresServiceMethodAndParams() {
		InvocationHistory history = new InvocationHistory();
		history.addInvocation(inv("a", 1));
		history.addInvocation(inv("b", 1));

		InvocationHistory loaded = new InvocationHistory();
		// Feeding toJson output to a fresh history must restore order, service, method and params.
		loaded.loadFromJson(history.toJson());

		assertEquals(Arrays.asList("a", "b"), methods(loaded.getAllList()));
		Invocation b = loaded.getAllList().get(1);
		assertEquals("userService", b.getServiceName());
		assertEquals("b-p0", b.getParam("p0"));
	}

	@Test
	public void cloneCopiesChosenStepsForOperationAndSharesOtherwise() {
		InvocationHistory history = new InvocationHistory();
		history.addInvocation(inv("a", 1));
		Invocation b = inv("b", 1);
		history.addInvocation(b);

		// The set {1} selects only b. With "operation" the chosen invocations are new objects;
		// with "view" the same objects are reused.
		InvocationHistory copied = history.clone(new HashSet<>(Arrays.asList(1)), "operation");
		assertEquals(Arrays.asList("b"), methods(copied.getAllList()));
		assertNotSame(b, copied.getAllList().get(0));
		assertSame(b, history.clone(new HashSet<>(Arrays.asList(1)), "view").getAllList().get(0));
	}

	@Test
	public void clearEmptiesEverything() {
		InvocationHistory history = new InvocationHistory();
		history.addInvocation(inv("getUserInfo", 1));
		// clear must empty the whole list, the per-user map and the user-to-param map together.
		history.clear();
		assertTrue(history.getAllList().isEmpty());
		assertTrue(history.getUserInvocationMap().isEmpty());
		assertTrue(history.getuId2pIdMap().isEmpty());
	}
}
