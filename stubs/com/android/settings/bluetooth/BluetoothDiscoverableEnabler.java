/*
 * Stand-in for the Settings app, in which the Xposed framework loads BluHook: just the method the hook
 * replaces. Neither the app nor its source is served by a registry here.
 */
package com.android.settings.bluetooth;

public class BluetoothDiscoverableEnabler {

	/** How long the phone stays discoverable, in seconds; the stand-in keeps a fixed two minutes. */
	public int getDiscoverableTimeout() {
		return 120;
	}
}
