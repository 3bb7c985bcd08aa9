/*
 * Checks what the module's hooks do to the Bluetooth and Settings apps for each stored choice.
 * AppRun's helpers write the preferences, register pending transfers, load the module and call the
 * hooked methods. Each test stores preferences before loadModule. Results are read from the
 * accepted and unaccepted arrays in Constants, the transfers' confirm values, the confirm screens
 * started and the notification count.
 */
package com.android.xposed.finaly.bluetoothunlock;

import static com.android.xposed.finaly.bluetoothunlock.AppRun.TRANSFERS;
import static com.android.xposed.finaly.bluetoothunlock.AppRun.addTransfer;
import static com.android.xposed.finaly.bluetoothunlock.AppRun.confirmScreens;
import static com.android.xposed.finaly.bluetoothunlock.AppRun.discoverableTimeout;
import static com.android.xposed.finaly.bluetoothunlock.AppRun.loadModule;
import static com.android.xposed.finaly.bluetoothunlock.AppRun.onPut;
import static com.android.xposed.finaly.bluetoothunlock.AppRun.transfers;
import static com.android.xposed.finaly.bluetoothunlock.AppRun.updateIncomingFileConfirmNotification;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.bluetooth.opp.BluetoothOppNotification;
import com.android.bluetooth.opp.BluetoothOppProvider;
import com.android.bluetooth.opp.Constants;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** BluHook as the Xposed framework loads it into the Bluetooth and Settings apps. */
@RunWith(RobolectricTestRunner.class)
public class BluHookTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = context.getSharedPreferences("BluHookPref", Context.MODE_PRIVATE);
	private final BluetoothOppNotification notification = new BluetoothOppNotification(context);

	/** With one of the receive options chosen, pending transfers of these types and the hook loaded. */
	private void receive(String option, String... mimeTypes) throws Throwable {
		// All three options are cleared before the chosen one is set, so exactly one is true even
		// if another was stored earlier.
		preferences.edit().putBoolean("OPT0", false).putBoolean("OPT1", false).putBoolean("OPT2", false).putBoolean(option, true).commit();
		Robolectric.setupContentProvider(BluetoothOppProvider.class, "com.android.bluetooth.opp");
		for (String mimeType : mimeTypes) {
			addTransfer(mimeType);
		}
		loadModule();
		// The confirm-notification hook runs once, after all transfers exist.
		updateIncomingFileConfirmNotification(notification);
	}

	@Test
	public void onPutAcceptsTheChosenTypesOrAllWildcards() throws Throwable {
		preferences.edit().putBoolean("image/png", true).putBoolean("text/plain", true).commit();
		loadModule();
		onPut();
		// Chosen types come first in the accepted array, followed by empty strings; the unaccepted
		// array holds one empty string.
		assertEquals(Arrays.asList("image/png", "text/plain", ""), Arrays.asList(Constants.ACCEPTABLE_SHARE_INBOUND_TYPES).subList(0, 3));
		assertArrayEquals(new String[]{""}, Constants.UNACCEPTABLE_SHARE_INBOUND_TYPES);

		preferences.edit().putBoolean("tutti_i_file", true).commit();
		// Called again without reloading, and the result changes, so onPut reads the preferences
		// anew on each call.
		onPut();
		assertEquals(Arrays.asList("application/*", "audio/*", "image/*", "message/*", "model/*", "multipart/*", "text/*", "video/*"),
				Arrays.asList(Constants.ACCEPTABLE_SHARE_INBOUND_TYPES).subList(0, 8));

		// Types taken back are no longer accepted.
		preferences.edit().remove("tutti_i_file").remove("image/png").commit();
		onPut();
		// text/plain moves to index 0 and the next seven slots are empty, so the wildcards from
		// the previous call do not linger.
		assertEquals(Arrays.asList("text/plain", "", "", "", "", "", "", ""), Arrays.asList(Constants.ACCEPTABLE_SHARE_INBOUND_TYPES).subList(0, 8));
	}

	@Test
	public void semiAutomaticOpensTheConfirmScreenForEachPendingTransfer() throws Throwable {
		receive("OPT1", "image/png", "video/mp4");
		assertEquals(Arrays.asList(TRANSFERS + "/1", TRANSFERS + "/2"), confirmScreens());
		assertEquals(0, notification.confirmNotifications);
		assertEquals(Arrays.asList("image/png=0", "video/mp4=0"), transfers());
	}

	@Test
	public void automaticConfirmsTheChosenTypesAndDeniesTheOthers() throws Throwable {
		// Without the Bluetooth app's provider the cursor is null.
		preferences.edit().putBoolean("OPT2", true).commit();
		loadModule();
		updateIncomingFileConfirmNotification(notification);
		assertTrue(ShadowLog.getLogsForTag("Xposed").stream().anyMatch(log -> log.msg.equals("Error in the Cursor!")));

		preferences.edit().putBoolean("image/*", true).putBoolean("application/pdf", true).commit();
		receive("OPT2", "image/png", "application/pdf", "video/mp4", "text/plain");
		assertEquals(Arrays.asList("image/png=1", "application/pdf=1", "video/mp4=3", "text/plain=3"), transfers());
	}

	@Test
	public void defaultLeavesTheNotificationToBluetooth() throws Throwable {
		preferences.edit().putBoolean("tutti_i_file", true).commit();
		receive("OPT0", "image/png");
		// With OPT0 the Bluetooth app posts its notification once, the transfer stays at 0 and no
		// confirm screen opens, even with tutti_i_file set.
		assertEquals(1, notification.confirmNotifications);
		assertEquals(Arrays.asList("image/png=0"), transfers());
		assertEquals(Arrays.asList(), confirmScreens());
	}

	@Test
	public void alwaysDiscoverableMakesTheTimeoutZero() throws Throwable {
		loadModule();
		// Without infinity the hooked getter returns 120; after storing the flag and loading again
		// it returns 0.
		assertEquals(120, discoverableTimeout());
		preferences.edit().putBoolean("infinity", true).commit();
		loadModule();
		assertEquals(0, discoverableTimeout());
	}
}
