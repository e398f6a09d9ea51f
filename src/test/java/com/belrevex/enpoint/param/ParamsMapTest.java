/*
 * Unit tests for ParamsMap's typed getters: boolean and long parsing, checked strings with a
 * length cap, and comma-separated int lists. Each bad or missing value fails with an
 * IllegalParameterException that names the parameter.
 */
package com.belrevex.enpoint.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class ParamsMapTest {

	/**
	 * Builds a map from alternating key, value strings.
	 */
	private static ParamsMap params(String... kv) {
		ParamsMap map = new ParamsMap();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	/**
	 * Passes only if read throws IllegalParameterException for paramName; if read finishes
	 * normally, the test fails.
	 */
	private static void assertIllegal(String paramName, Runnable read) {
		try {
			read.run();
			fail("expected IllegalParameterException");
		} catch (IllegalParameterException e) {
			assertEquals(paramName, e.getParamName());
		}
	}

	@Test
	public void getBooleanAcceptsTrueFalseInAnyCaseAndOneZero() {
		// "TRUE" in any case and "1" read as true and "0" as false; "yes" is rejected, and a
		// missing key is accepted only through the default overload.
		ParamsMap p = params("a", "TRUE", "b", "1", "c", "0", "d", "yes");
		assertTrue(p.getBoolean("a"));
		assertTrue(p.getBoolean("b"));
		assertFalse(p.getBoolean("c"));
		assertTrue(p.getBoolean("missing", true));
		assertIllegal("d", () -> p.getBoolean("d"));
		assertIllegal("missing", () -> p.getBoolean("missing"));
	}

	@Test
	public void getLongWithDefaultFallsBackOnEmptyValueOnly() {
		// Only the empty string takes the default; a single space is parsed and rejected.
		ParamsMap p = params("empty", "", "blank", " ", "n", "42");
		assertEquals(7L, p.getLong("empty", 7L));
		assertEquals(42L, p.getLong("n", 7L));
		assertIllegal("blank", () -> p.getLong("blank", 7L));
	}

	@Test
	public void checkAndGetWithMaxLength() {
		// The blank "  " falls back to def. " ab " is rejected at limit 3 even though it trims to
		// 2 chars, so length is counted on the untrimmed value.
		ParamsMap p = params("blank", "  ", "ok", "abc", "long", " ab ");
		assertEquals("def", p.checkAndGet("blank", 3, "def"));
		assertEquals("abc", p.checkAndGet("ok", 3, "def"));
		assertIllegal("long", () -> p.checkAndGet("long", 3, "def"));
	}

	@Test
	public void intListsSkipBlanksAndReportErrors() {
		// Blank items between commas are skipped, so "1, 2,,3" gives 1, 2, 3. getIntList returns
		// an empty list for a missing key, while checkAndGetIntList rejects missing or all-blank
		// input.
		ParamsMap p = params("nums", "1, 2,,3", "seps", " , ,", "bad", "1,x");
		assertEquals(Arrays.asList(1, 2, 3), p.getIntList("nums"));
		assertEquals(Arrays.asList(1, 2, 3), p.checkAndGetIntList("nums"));
		assertTrue(p.getIntList("missing").isEmpty());
		assertIllegal("bad", () -> p.getIntList("bad"));
		assertIllegal("seps", () -> p.checkAndGetIntList("seps"));
		assertIllegal("missing", () -> p.checkAndGetIntList("missing"));
	}
}
