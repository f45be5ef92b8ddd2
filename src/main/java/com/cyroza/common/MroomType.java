/*
 * Path-like room names that MachineRoomUtil stores and returns, plus the three integer results of
 * MachineRoomUtil.isSpanRoom.
 */
package com.cyroza.common;

/**
 * mroom type list
 *
 */
public final class MroomType
{
	// PBS
	public static final String PBS = "/pbs";
	public static final String M5 = "/m5";
	public static final String M6 = "/m6";
	public static final String DZ = "/gc3";
	public static final String DC = "/dc1";
	public static final String UNKNOWN = "";
	// results of com.cyroza.common.util.MachineRoomUtil.isSpanRoom()
	public static final int ONLY_ROOM = 1;
	public static final int SPAN_ROOM = 0;
	public static final int UNKNOWN_ROOM = 2;
}
