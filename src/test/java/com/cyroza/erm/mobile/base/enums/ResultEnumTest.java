/*
 * Checks that getByCode on both result enums maps a known code to its constant and gives unknow
 * for null or for any code it lacks, such as 42 or 0.
 */
package com.cyroza.erm.mobile.base.enums;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResultEnumTest {

	@Test
	public void getByCodeFallsBackToUnknown() {
		assertEquals(ErmLoginResultEnum.AccountAuthenticate, ErmLoginResultEnum.getByCode(8));
		assertEquals(ErmLoginResultEnum.unknow, ErmLoginResultEnum.getByCode(null));
		assertEquals(ErmLoginResultEnum.unknow, ErmLoginResultEnum.getByCode(42));
		assertEquals(FindPasswordResultEnum.FindSuccess, FindPasswordResultEnum.getByCode(2));
		assertEquals(FindPasswordResultEnum.unknow, FindPasswordResultEnum.getByCode(null));
		assertEquals(FindPasswordResultEnum.unknow, FindPasswordResultEnum.getByCode(0));
	}
}
