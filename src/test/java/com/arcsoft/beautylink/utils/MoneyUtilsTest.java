package com.arcsoft.beautylink.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoneyUtilsTest {

	@Test
	public void formatKeepsOneDecimalAndFormatLessDropsATrailingZero() {
		assertEquals("12.3", MoneyUtils.format("12.345"));
		assertEquals("5", MoneyUtils.formatLess(5));
		assertEquals("5.5", MoneyUtils.formatLess("5.5"));
	}
}
