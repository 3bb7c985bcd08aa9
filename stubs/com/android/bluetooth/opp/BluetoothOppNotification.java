/*
 * Stand-in for the Bluetooth app, in which the Xposed framework loads BluHook: just what the hook finds
 * and what the hook example drives. Neither the app nor its source is served by a registry here.
 */
package com.android.bluetooth.opp;

import android.content.Context;

public class BluetoothOppNotification {
	Context mContext;
	/** How often the notification that asks to confirm incoming files was shown. */
	public int confirmNotifications;

	public BluetoothOppNotification(Context context) {
		mContext = context;
	}

	void updateIncomingFileConfirmNotification() {
		confirmNotifications++;
	}
}
