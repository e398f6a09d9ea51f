/*
 * Converts seconds since the epoch to a Date; for example, 1700000000 becomes 1700000000000 ms.
 */
package com.belrevex.util;

import java.util.Date;

public class TimeUtil {

	public static Date secondToDate(long second) {
		return new Date(second * 1000L);
	}
}
