/*
 * Stand-in for the Bluetooth app, in which the Xposed framework loads BluHook: just what the hook finds
 * and what the hook example drives. Neither the app nor its source is served by a registry here.
 */
package com.android.bluetooth.opp;

import javax.obex.Operation;

public class BluetoothOppObexServerSession {

	/** Takes an incoming file; the stand-in answers OBEX's OK. */
	public int onPut(Operation op) {
		return 0xA0;
	}
}
