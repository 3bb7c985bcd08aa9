/*
 * Stand-in for the Bluetooth app, in which the Xposed framework loads BluHook: just what the hook finds
 * and what the hook example drives. Neither the app nor its source is served by a registry here.
 */
package com.android.bluetooth.opp;

public class Constants {
	/** The MIME types that an incoming put may and may not have; BluHook replaces both. */
	public static String[] ACCEPTABLE_SHARE_INBOUND_TYPES = {"image/*", "text/x-vcard"};
	public static String[] UNACCEPTABLE_SHARE_INBOUND_TYPES = {"text/x-vcalendar"};
}
