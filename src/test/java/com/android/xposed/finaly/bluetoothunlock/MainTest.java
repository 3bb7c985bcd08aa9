/*
 * Drives Main under Robolectric and checks the file-type list, the all-files box and label, and
 * the options menu against the BluHookPref preferences. Every test builds Main through one
 * ActivityController. main() returns the controller's current activity, which changes after
 * recreate. listView, row and menu all go through main(), so they reach the new activity's views.
 * Rows and menus are made fresh on each call, so their check state comes from the preferences at
 * that moment.
 */
package com.android.xposed.finaly.bluetoothunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("BluHookPref", Context.MODE_PRIVATE);
	private final ActivityController<Main> controller = Robolectric.buildActivity(Main.class);

	private Main main() {
		return controller.get();
	}

	private ExpandableListView listView() {
		return main().findViewById(R.id.listView);
	}

	/** The row that the list shows for a type, as the list asks the adapter for it. */
	private View row(int group, int child) {
		// A null convertView makes the adapter inflate a new row each time, so the row reflects
		// the current preferences rather than an earlier binding.
		return listView().getExpandableListAdapter().getChildView(group, child, false, null, listView());
	}

	private Menu menu() {
		// A new menu on each call, so its check marks are set from the preferences when it is
		// created.
		Menu menu = new MenuBuilder(main());
		main().onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void listShowsTheTenGroupsWithTheirLabels() {
		controller.setup();
		// Titles as the default resources give them, in group key order.
		String[] titles = {"Application", "Audio", "Document", "Image", "Message", "Model", "Multipart", "Text", "Video", "X"};
		assertEquals(titles.length, listView().getExpandableListAdapter().getGroupCount());
		for (int group = 0; group < titles.length; group++) {
			assertEquals(titles[group], ((TextView) listView().getExpandableListAdapter().getGroupView(group, false, null, listView())).getText());
		}
		// Row 0 of group 3 is the label built from "all" and the title; row 5 is PNG.
		assertEquals("All Image", ((TextView) row(3, 0)).getText());
		assertEquals("PNG", ((TextView) row(3, 5)).getText());
	}

	@Test
	public void tappingATypeStoresOrRemovesItsMimeType() {
		controller.setup();
		// The click runs the adapter's listener, which commits image/png before returning.
		row(3, 5).performClick();
		assertTrue(preferences.contains("image/png"));
		assertTrue(((Checkable) row(3, 5)).isChecked());
		// Each label of the Text group meets its own type at the end of the tables too.
		assertEquals("Microsoft Excel (XLS)", ((TextView) row(7, 19)).getText());
		row(7, 19).performClick();
		assertTrue(preferences.contains("application/vnd.ms-excel"));
		assertEquals("XML", ((TextView) row(7, 21)).getText());
		row(7, 21).performClick();
		assertTrue(preferences.contains("text/xml"));

		// A second tap removes the key, so both the preference and a freshly built row go back.
		row(3, 5).performClick();
		assertFalse(preferences.contains("image/png"));
		assertFalse(((Checkable) row(3, 5)).isChecked());
	}

	@Test
	public void allFilesBoxAndLabelSetAndClearTheFlag() {
		controller.setup();
		main().findViewById(R.id.checkBox).performClick();
		assertTrue(preferences.contains("tutti_i_file"));
		// Row 0 of group 0 has no stored type key; it shows checked only through the all-files
		// flag.
		assertTrue(((Checkable) row(0, 0)).isChecked());

		// After recreate the box is checked again, read back from the preferences rather than kept
		// by the old activity.
		controller.recreate();
		CheckBox checkBox = main().findViewById(R.id.checkBox);
		assertTrue(checkBox.isChecked());
		main().findViewById(R.id.textView1).performClick();
		assertFalse(preferences.contains("tutti_i_file"));
		assertFalse(checkBox.isChecked());
		assertFalse(((Checkable) row(0, 0)).isChecked());
		main().findViewById(R.id.textView1).performClick();
		assertTrue(preferences.contains("tutti_i_file"));
		assertTrue(checkBox.isChecked());
	}

	@Test
	public void receiveOptionStoresOneOptionThenStopsBluetoothInTheBackground() {
		// Stored before setup, so the dialog opens with item 1 checked.
		preferences.edit().putBoolean("OPT1", true).commit();
		List<Runnable> background = new ArrayList<Runnable>();
		// Background work is collected in this list and never run, so the test can count it.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		controller.setup();
		assertTrue(main().onOptionsItemSelected(menu().findItem(R.id.item1)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, dialog.getListView().getCount());
		assertEquals(1, dialog.getListView().getCheckedItemPosition());

		// Choosing item 2 and confirming stores OPT2 and clears the other two options.
		shadowOf(dialog).clickOnItem(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the button has run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(preferences.getBoolean("OPT0", true));
		assertFalse(preferences.getBoolean("OPT1", true));
		assertTrue(preferences.getBoolean("OPT2", false));
		// The force-stop waits on the root shell, so it was handed to a background thread.
		assertEquals(1, background.size());
	}

	@Test
	public void alwaysDiscoverableTogglesTheFlagAndTheCheck() {
		controller.setup();
		Menu menu = menu();
		// The first toggle sets infinity and checks the item both in this menu and in a newly
		// built one.
		assertTrue(menu.performIdentifierAction(R.id.item2, 0));
		assertTrue(preferences.getBoolean("infinity", false));
		assertTrue(menu.findItem(R.id.item2).isChecked());
		assertTrue(menu().findItem(R.id.item2).isChecked());
		menu.performIdentifierAction(R.id.item2, 0);
		assertFalse(preferences.getBoolean("infinity", true));
		assertFalse(menu.findItem(R.id.item2).isChecked());
	}

	@Test
	public void donateOpensTheUrl() {
		controller.setup();
		main().onOptionsItemSelected(menu().findItem(R.id.item0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main().getString(R.string.donation_thanks), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://" + main().getString(R.string.url), intent.getDataString());
	}

	@Test
	public void listKeepsItsScrollPlaceWhenRecreated() {
		// A phone's screen is in touch mode, Robolectric's is not unless asked.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		controller.setup();
		// Expanding group 2 puts its 28 types at flat positions 3 to 30, so position 12 is child
		// 9, GZIP.
		listView().expandGroup(2);
		// A type row: the list's own saved state brings back only group rows.
		listView().setSelectionFromTop(12, 0);
		// Layout waits for the next frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(12, listView().getFirstVisiblePosition());

		controller.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(listView().isGroupExpanded(2));
		// Both the expanded group and the first visible row survive the recreate.
		assertEquals(12, listView().getFirstVisiblePosition());
	}
}
