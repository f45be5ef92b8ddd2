/*
 * Tests the shared MachineRoomUtil instance: room identifiers for addresses in its loaded ranges,
 * a subnet added at run time, grouping of address lists by room, the span check, NetUtil.addNum
 * and the topology switch read from configuration. The added subnet stays in the shared map for
 * the rest of the run.
 */
package com.cyroza.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyroza.common.MroomType;
import com.cyroza.common.util.MachineRoomUtil.NetUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MachineRoomUtilTest {

	private static final MachineRoomUtil ROOMS = MachineRoomUtil.INSTANCE;

	@Test
	public void addressesGiveTheirRoom() {
		assertEquals("/m5", ROOMS.getMachineRoomIdentify("10.58.100.7"));
		assertEquals("/m5", ROOMS.getMachineRoomIdentify("10.58.173.7"));
		assertEquals("/m5", ROOMS.getMachineRoomIdentify("10.60.1.1"));
		assertEquals("/gc3", ROOMS.getMachineRoomIdentify("10.115.33.105"));
		assertEquals("/dc1", ROOMS.getMachineRoomIdentify("10.120.200.9"));
		// An address in no known range gives the empty string.
		assertEquals("", ROOMS.getMachineRoomIdentify("172.16.0.1"));
	}

	@Test
	public void subnetSpanningSeveralBlocksMatchesToItsEnds() {
		NetUtil.addNodeForMap("192.168.4.0/22", MroomType.DC);
		assertEquals("/dc1", ROOMS.getMachineRoomIdentify("192.168.4.1"));
		assertEquals("/dc1", ROOMS.getMachineRoomIdentify("192.168.7.254"));
		assertEquals("", ROOMS.getMachineRoomIdentify("192.168.3.254"));
		assertEquals("", ROOMS.getMachineRoomIdentify("192.168.8.1"));
	}

	@Test
	public void addressesGroupByRoom() {
		Map<String, List<String>> expected = new HashMap<String, List<String>>();
		expected.put("/gc3", Arrays.asList("10.115.33.1", "10.115.33.1"));
		expected.put("/dc1", Collections.singletonList("10.120.0.1"));
		// Each address is listed under its room in input order, with duplicates kept; an empty
		// list gives null, not an empty map.
		assertEquals(expected, ROOMS.getMachineRoomIpRange(Arrays.asList("10.115.33.1", "10.120.0.1", "10.115.33.1")));
		assertNull(ROOMS.getMachineRoomIpRange(Collections.<String>emptyList()));
		assertEquals(MroomType.ONLY_ROOM, ROOMS.isSpanRoom("10.58.1.1", "10.58.100.1"));
		assertEquals(MroomType.SPAN_ROOM, ROOMS.isSpanRoom("10.58.1.1", "10.120.0.1"));
	}

	@Test
	public void addNumCarriesAndAppEnableIsRead() {
		// The addition carries between bytes: 0x0A01FF becomes 0x0A0200, and 0x0AFFFF becomes
		// 0x0B0000.
		assertEquals(0x0A0200, NetUtil.addNum(0x0A01FF, 4));
		assertEquals(0x0B0000, NetUtil.addNum(0x0AFFFF, 4));
		assertEquals("true", ROOMS.loadAppEnableTopologyCfg());
	}
}
