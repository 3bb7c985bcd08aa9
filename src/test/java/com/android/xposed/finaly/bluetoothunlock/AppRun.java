/*
 * Runs the app's screen and the Xposed module inside Robolectric and prints what they produce, and
 * holds the helpers BluHookTest also uses. The helpers follow one flow. Preferences are written
 * first, then a transfer provider is registered and filled with addTransfer. loadModule creates
 * the module named in xposed_init and lets it hook the Bluetooth and Settings classes. The hooked
 * methods are then called through XposedBridge.callHooked, and transfers and confirmScreens read
 * back what the hooks changed.
 */
package com.android.xposed.finaly.bluetoothunlock;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.bluetooth.opp.BluetoothOppNotification;
import com.android.internal.view.menu.MenuBuilder;
import com.android.bluetooth.opp.BluetoothOppObexServerSession;
import com.android.bluetooth.opp.BluetoothOppProvider;
import com.android.bluetooth.opp.Constants;
import com.android.settings.bluetooth.BluetoothDiscoverableEnabler;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.obex.Operation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start and the hook example, run under Robolectric as the README says (-Dtest=AppRun#start,
 * -Dtest=AppRun#hook); not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	/**
	 * Content URI of the transfer table. Inserted rows get ids 1, 2 and so on, which
	 * confirmScreens returns appended to this URI.
	 */
	static final Uri TRANSFERS = Uri.parse("content://com.android.bluetooth.opp/btopp");

	/** Launches Main and prints what its screen shows. */
	@Test
	public void start() {
		// setup carries the activity through create, start, resume and visible, so its views and
		// list adapter exist before they are read.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		CheckBox checkBox = main.findViewById(R.id.checkBox);
		System.out.println((checkBox.isChecked() ? "[x] " : "[ ] ") + ((TextView) main.findViewById(R.id.textView1)).getText());
		ExpandableListView listView = main.findViewById(R.id.listView);
		ExpandableListAdapter list = listView.getExpandableListAdapter();
		// One line per group: its title from getGroupView and its child count, which comes from
		// the label table.
		for (int group = 0; group < list.getGroupCount(); group++) {
			System.out.println("  " + ((TextView) list.getGroupView(group, false, null, listView)).getText()
					+ " (" + list.getChildrenCount(group) + " types)");
		}
		// A menu built here and filled by onCreateOptionsMenu. Checkable items print their state;
		// others print nothing after the title.
		Menu menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		for (int item = 0; item < menu.size(); item++) {
			System.out.println("menu: " + menu.getItem(item).getTitle() + (menu.getItem(item).isCheckable() ? (menu.getItem(item).isChecked() ? " [x]" : " [ ]") : ""));
		}
	}

	/**
	 * Does the Xposed framework's part: loads the class that assets/xposed_init names, calls initZygote,
	 * then handleLoadPackage in a fresh Bluetooth app and Settings app.
	 */
	static void loadModule() throws Throwable {
		// Clears hooks left by an earlier load, since each call hooks again and one test may load
		// the module several times.
		XposedBridge.hooks.clear();
		Context context = RuntimeEnvironment.getApplication();
		Object module;
		try (BufferedReader xposedInit = new BufferedReader(new InputStreamReader(context.getAssets().open("xposed_init")))) {
			// Only the first line is read, and its class needs a no-argument constructor. An empty
			// file makes readLine return null and this line throw.
			module = Class.forName(xposedInit.readLine().trim()).getDeclaredConstructor().newInstance();
		}
		((IXposedHookZygoteInit) module).initZygote(new IXposedHookZygoteInit.StartupParam());
		for (String app : new String[]{"com.android.bluetooth", "com.android.settings"}) {
			XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
			param.packageName = app;
			// Both packages load from the test's class loader, where the Bluetooth and Settings
			// classes the module hooks are found.
			param.classLoader = AppRun.class.getClassLoader();
			((IXposedHookLoadPackage) module).handleLoadPackage(param);
		}
	}

	/** Adds a transfer waiting for confirmation to the Bluetooth app's provider. */
	static void addTransfer(String mimeType) {
		ContentValues values = new ContentValues();
		values.put("mimetype", mimeType);
		// confirm 0 is the waiting state; transfers() shows it as type=0 until a hook changes it.
		values.put("confirm", 0);
		RuntimeEnvironment.getApplication().getContentResolver().insert(TRANSFERS, values);
	}

	/** The Bluetooth app's transfers, each as its MIME type = its confirm value. */
	static List<String> transfers() {
		List<String> transfers = new ArrayList<String>();
		// Ordered by _id, so the list follows insertion order. Columns 1 and 2 are read by
		// position as MIME type and confirm value, giving for example image/png=1.
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(TRANSFERS, null, null, null, "_id")) {
			while (cursor.moveToNext()) {
				transfers.add(cursor.getString(1) + "=" + cursor.getInt(2));
			}
		}
		return transfers;
	}

	/** The transfers whose confirm screen was started, in order. */
	static List<String> confirmScreens() {
		List<String> screens = new ArrayList<String>();
		// getNextStartedActivity removes each intent it returns, so this drains every started
		// activity and drops those for other screens.
		for (Intent screen; (screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (screen.getComponent().getClassName().equals("com.android.bluetooth.opp.BluetoothOppIncomingFileConfirmActivity")) {
				screens.add(screen.getDataString());
			}
		}
		// Sorted so the result does not depend on the order in which the hook started the screens.
		screens.sort(null);
		return screens;
	}

	static void onPut() throws Throwable {
		// Runs onPut with its hooks on a new session. The null Operation is cast to Object so it
		// is passed as one argument, not as the varargs array.
		XposedBridge.callHooked(BluetoothOppObexServerSession.class.getMethod("onPut", Operation.class), new BluetoothOppObexServerSession(), (Object) null);
	}

	static void updateIncomingFileConfirmNotification(BluetoothOppNotification notification) throws Throwable {
		XposedBridge.callHooked(BluetoothOppNotification.class.getDeclaredMethod("updateIncomingFileConfirmNotification"), notification);
	}

	static Object discoverableTimeout() throws Throwable {
		return XposedBridge.callHooked(BluetoothDiscoverableEnabler.class.getMethod("getDiscoverableTimeout"), new BluetoothDiscoverableEnabler());
	}

	/**
	 * With the choices stored as Main stores them (receive option -Dopt=0, 1 or 2, default 2), loads the
	 * module and drives the Bluetooth and Settings apps, printing what the hook made of it.
	 */
	@Test
	public void hook() throws Throwable {
		Context context = RuntimeEnvironment.getApplication();
		// Integer.getInteger reads the system property opt, so -Dopt=1 selects OPT1; without it
		// the value is 2.
		int opt = Integer.getInteger("opt", 2);
		context.getSharedPreferences("BluHookPref", Context.MODE_PRIVATE).edit()
				.putBoolean("OPT0", opt == 0).putBoolean("OPT1", opt == 1).putBoolean("OPT2", opt == 2)
				.putBoolean("image/*", true).putBoolean("application/pdf", true).putBoolean("infinity", true).commit();
		// Registered before addTransfer, whose insert goes through this provider.
		Robolectric.setupContentProvider(BluetoothOppProvider.class, "com.android.bluetooth.opp");
		for (String mimeType : new String[]{"image/png", "application/pdf", "video/mp4"}) {
			addTransfer(mimeType);
		}
		// Loaded only after the preferences and transfers are in place.
		loadModule();

		onPut();
		// Empty strings fill the unused slots of the accepted array, so they are dropped from the
		// print.
		System.out.println("accepted:   " + Arrays.toString(Arrays.stream(Constants.ACCEPTABLE_SHARE_INBOUND_TYPES).filter(t -> !t.isEmpty()).toArray()));
		System.out.println("unaccepted: {\"" + String.join("\", \"", Constants.UNACCEPTABLE_SHARE_INBOUND_TYPES) + "\"}");
		BluetoothOppNotification notification = new BluetoothOppNotification(context);
		updateIncomingFileConfirmNotification(notification);
		System.out.println("confirm notifications shown: " + notification.confirmNotifications);
		System.out.println("transfers (type=confirm): " + transfers());
		System.out.println("confirm screens: " + confirmScreens());
		System.out.println("discoverable timeout: " + discoverableTimeout());
	}
}
