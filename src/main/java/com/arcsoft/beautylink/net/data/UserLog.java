/*
 * Pairs a launch time with a close time, both kept as strings.
 */
package com.arcsoft.beautylink.net.data;

public class UserLog extends CommonData {
	public String LaunchTime;
	public String CloseTime;
}
