package com.selnoren.scanner.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card list's "today" section: a day runs from midnight to midnight in the device's zone. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
	@Test
	public void daysAreCountedInTheDevicesZone() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// 10 March 2024 at 01:00 and at 12:00 in UTC+8
			assertTrue(TimeUtil.isTimeInSameDay(1710003600000L, 1710043200000L));
			// 9 March at 23:30 and 10 March at 00:30 in UTC+8
			assertFalse(TimeUtil.isTimeInSameDay(1709998200000L, 1710001800000L));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
