/*
 * A settings screen for a Bluetooth receive hook, storing every choice in the "BluHookPref" shared
 * preferences. onCreate loads strings and the stored receive option, then builds an expandable
 * list of MIME type groups from MimeTypes and MimeTypeAdapter. A checkbox and its label toggle the
 * "tutti_i_file" flag. The overflow menu toggles "infinity", opens a link dialog, and picks one of
 * three receive options saved as OPT0 to OPT2. After that save, it force-stops the Bluetooth
 * process. The list's scroll position is saved and restored across recreation.
 */
package com.android.xposed.finaly.bluetoothunlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import eu.chainfire.libsuperuser.Shell;

@SuppressLint("WorldReadableFiles")
public class Main extends Activity{
	
	private String defaultOpt;
	private String semiReceive;
	private String autoReceive;
	
	/**
	 * Static, so it holds the application context from the last onCreate for other classes to
	 * read.
	 */
	public static Context context;
	private String url;
	private String go;
	private String donationThanks;
	
	private String ok;
	private String receiveOpt;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editPref;
	private String[] receptItems;
	private String tutti_i_file = "tutti_i_file";
	private String infinity = "infinity";
	/**
	 * Index into receptItems of the selected receive option; it is also the OPT key suffix.
	 */
	private int checked;
	private ExpandableListView listView;
	private CheckBox checkBox;
	
	private final String LIST_STATE_KEY = "listState";
	private final String LIST_POSITION_KEY = "listPosition";
	private final String ITEM_POSITION_KEY = "itemPosition";
	private Parcelable listState = null;
	private int listPosition = 0;
	private int itemPosition = 0;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		ok = this.getString(R.string.ok);
		receiveOpt = this.getString(R.string.receive_opt);
		defaultOpt = this.getString(R.string.default_opt);
		semiReceive = this.getString(R.string.semi_receive);
		autoReceive = this.getString(R.string.auto_receive);
		// The order must match the OPT indexes: 0 is the default option, 1 is semi-automatic and 2
		// is automatic.
		receptItems = new String[]{defaultOpt, semiReceive, autoReceive};
		url = this.getString(R.string.url);
		go = this.getString(R.string.go);
		donationThanks = this.getString(R.string.donation_thanks);
		
		// World-readable so the hook side can read the settings
		preferences = getSharedPreferences("BluHookPref", Context.MODE_WORLD_READABLE);
		editPref = preferences.edit();
		
		// Restore the currently selected receive option
		for(int i = 0; i <= 2; i++){
			// If no key is true, checked stays 0. If several are, the highest wins; for example,
			// OPT1 true gives checked = 1, so the dialog preselects semiReceive.
			if(preferences.getBoolean("OPT" + i, false)){
				checked = i;
			}
		}
		
		context = getApplicationContext();
		final SparseArray<MimeTypeAdapter.Group> labels = MimeTypes.addItems(context);
		final SparseArray<MimeTypeAdapter.Group> mimeTypes = MimeTypes.corrItems(context);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		listView = findViewById(R.id.listView);
		
		final MimeTypeAdapter adapter = new MimeTypeAdapter(this, labels, mimeTypes, preferences);
		listView.setAdapter(adapter);
		checkBox = findViewById(R.id.checkBox);
		checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(buttonView.isChecked()){
					editPref.putBoolean(tutti_i_file, true);
					editPref.commit();
					// Re-attaching the same adapter makes the list rebuild its rows after the flag
					// changes.
					listView.setAdapter(adapter);
				}else{
					editPref.remove(tutti_i_file);
					editPref.commit();
					listView.setAdapter(adapter);
				}
				
			}
		});
		checkBox.setChecked(preferences.contains(tutti_i_file));
		
		TextView textView = findViewById(R.id.textView1);
		textView.setText(getString(R.string.all_only) + " " + getString(R.string.files));
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The flag is flipped first; then setChecked fires the checkbox listener, which
				// writes the same value again and keeps the box and preference in step.
				if(view != null){
					if(!preferences.contains(tutti_i_file)){
						editPref.putBoolean(tutti_i_file, true);
						editPref.commit();
						listView.setAdapter(adapter);
					}else{
						editPref.remove(tutti_i_file);
						editPref.commit();
						listView.setAdapter(adapter);
					}
					checkBox.setChecked(!checkBox.isChecked());
				}
				
			}
        });
		checkBox.setChecked(preferences.contains(tutti_i_file));
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    // These values are only stored here, because the list view is repositioned later, in
	    // onResume, which runs after this callback.
	    listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
	    listPosition = savedInstanceState.getInt(LIST_POSITION_KEY);
	    itemPosition = savedInstanceState.getInt(ITEM_POSITION_KEY);
	}   

	@Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
        // On a first launch both fields are 0, so the list shows its top.
        listView.setSelectionFromTop(listPosition, itemPosition);
    } 
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);

	    listState = listView.onSaveInstanceState();
	    savedInstanceState.putParcelable(LIST_STATE_KEY, listState);

	    listPosition = listView.getFirstVisiblePosition();
	    savedInstanceState.putInt(LIST_POSITION_KEY, listPosition);

	    View view = listView.getChildAt(0);
	    // This is the pixel offset of the first visible row. For example, if that row is scrolled
	    // 30 px above the top, getTop returns -30, and restoring -30 shows it cut by the same
	    // amount.
	    itemPosition = (view == null) ? 0 : view.getTop();
	    savedInstanceState.putInt(ITEM_POSITION_KEY, itemPosition);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		
		// The menu check mark mirrors the stored "infinity" flag, which defaults to false.
		menu.findItem(R.id.item2).setChecked(preferences.getBoolean(infinity, false));
		
		menu.findItem(R.id.item2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				if(item.isChecked()){
					editPref.putBoolean(infinity, false);
					editPref.commit();
					item.setChecked(false);
				}else{
					editPref.putBoolean(infinity, true);
					editPref.commit();
					item.setChecked(true);
				}
				
				// Returning true consumes the click, so onOptionsItemSelected is not called for
				// this item.
				return true;
			}
		});
		
		return true;
	}
	
	// Force-stops the Bluetooth process so the new setting takes effect
	private class StopBluetooth extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			
			// This runs in the background because the call waits for the root shell to finish.
			Shell.SU.run("am force-stop com.android.bluetooth");

			return null;
		}
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
            
		boolean doing = true;
		
            switch (item.getItemId()) {       
			case R.id.item0: {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
			    alert.setMessage(donationThanks)
			       .setPositiveButton(go, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int whichButton) {
			        	   Intent goTo = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url));
				        	startActivity(goTo);
			           }
		        }).show();
			} doing = true; break;
			case R.id.item1: {
				
				AlertDialog.Builder recept = new AlertDialog.Builder(this);
				recept.setTitle(receiveOpt);
				// The dialog cannot be dismissed by back or an outside touch, so only OK closes
				// it. Radio taps change checked in memory only; nothing is stored until OK.
				recept.setCancelable(false)
					.setSingleChoiceItems(receptItems, checked, new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							checked = which;
							
						}
					}).setPositiveButton(ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Clearing all three keys before setting one leaves exactly one OPTn
							// true, which the loop in onCreate relies on.
							editPref.putBoolean("OPT0", false);
							editPref.putBoolean("OPT1", false);
							editPref.putBoolean("OPT2", false);
							editPref.putBoolean("OPT" + checked, true);
							editPref.commit();
							
							new StopBluetooth().execute();
							
						}
					});
					
					recept.create();
					recept.show();
					
			} doing = true; break;
            default:
            // Items other than item0 and item1 fall through to the default handling.
            doing = super.onOptionsItemSelected(item);
           }
            
		return doing;
    }

}
