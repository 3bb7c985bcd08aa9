/*
 * Xposed hooks for the Bluetooth and Settings apps that widen, auto-confirm or filter incoming
 * Bluetooth file transfers and can pin the discoverable timeout. Preferences are opened once in
 * initZygote and then reloaded inside each hook, so changes take effect on the next transfer
 * without a reboot. Before every OBEX put, the static MIME whitelist in the Bluetooth app's
 * Constants class is replaced with a list built from the preference keys. When a confirmation
 * notification would be shown, a replacement either opens the confirm activity for each pending
 * transfer (OPT1) or sets each one's confirm column from the stored MIME keys (OPT2).
 */
package com.android.xposed.finaly.bluetoothunlock;

import static de.robv.android.xposed.XposedBridge.log;
import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.findField;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import javax.obex.Operation;

public class BluHook implements IXposedHookLoadPackage, IXposedHookZygoteInit{
	/**
	 * Opened in initZygote, which runs before any handleLoadPackage call, so every hook below may
	 * assume it is non-null.
	 */
	XSharedPreferences xPreferences;
	Context mContext;
    Field mTransInfo;
    /**
     * Shared buffer reused on every onPut; its 500 slots cap how many preference keys can be
     * copied in.
     */
    String[] ACCEPTABLE_SHARE_INBOUND_TYPES = new String[500];
    Field ACCEPTABLE_SHARE_INBOUND_TYPESF = null;
    /**
     * Holds a single empty string, so the target's blacklist keeps one entry that matches no real
     * MIME type.
     */
    final String[] UNACCEPTABLE_SHARE_INBOUND_TYPES = {""};
    Field UNACCEPTABLE_SHARE_INBOUND_TYPESF = null;
    final String tutti_i_file = "tutti_i_file";
    final String[] wildcards = {"application/*","audio/*","image/*","message/*","model/*","multipart/*","text/*","video/*"};
    final Uri CONTENT_URI = Uri.parse("content://com.android.bluetooth.opp/btopp");
    final String visible = "(visibility IS NULL OR visibility == '0')";
    /**
     * Selects rows whose confirm column is '0' and whose visibility is null or '0'; both hooks
     * treat these as the transfers still awaiting a decision.
     */
    final String WHERE_CONFIRM_PENDING = "confirm == '0' AND "+ visible; 
    Field mContextF = null;
    
    public void initZygote(StartupParam startupParam) throws Throwable {
    	 xPreferences = new XSharedPreferences("com.android.xposed.finaly.bluetoothunlock", "BluHookPref");
	}

	public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable {
		if (lpparam.packageName.equals("com.android.bluetooth")) {
            Class<?> constantsClass = findClass("com.android.bluetooth.opp.Constants", lpparam.classLoader);
            Class<?> notificationClass = findClass("com.android.bluetooth.opp.BluetoothOppNotification", lpparam.classLoader);
            // mContext is looked up once per process and reused by the notification hook to reach
            // the Bluetooth app's ContentResolver.
            mContextF = findField(notificationClass, "mContext");
            findAndHookMethod("com.android.bluetooth.opp.BluetoothOppObexServerSession", lpparam.classLoader, "onPut", Operation.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable{
                	xPreferences.reload();
                	Map<String,?> keys = xPreferences.getAll();
                	// Blanks every slot so keys from an earlier call cannot linger when fewer keys
                	// are present now.
                	Arrays.fill(ACCEPTABLE_SHARE_INBOUND_TYPES, "");
                	if(keys.size()==0){
                		// With no keys, slot 0 gets a marker string instead of a MIME type.
                		ACCEPTABLE_SHARE_INBOUND_TYPES[0] = "0 Entries!";
                	}
                	int i=0; //counter for type and array
                	// The tutti_i_file key overrides the individual keys: slots 0 to 7 receive the
                	// eight wildcards, covering every top-level type.
                	if(xPreferences.contains(tutti_i_file)){
                		int j = 0; //counter for wildcards and array
                		for(j=0;j<=7;j++){
                			ACCEPTABLE_SHARE_INBOUND_TYPES[j] = wildcards[j];
                		}
                	}
                	else{
                		for(Map.Entry<String,?> entry : keys.entrySet()){
                			// Every key is copied, so non-MIME keys such as OPT0, OPT1, OPT2 or
                			// infinity also land in the list.
                			ACCEPTABLE_SHARE_INBOUND_TYPES[i] = entry.getKey();
                			i=i+1;
                		}
                	}
                	ACCEPTABLE_SHARE_INBOUND_TYPESF = findField(constantsClass, "ACCEPTABLE_SHARE_INBOUND_TYPES");
                    // A null receiver is passed because the target field is static; the whole
                    // 500-slot array, blanks included, becomes the whitelist.
                    ACCEPTABLE_SHARE_INBOUND_TYPESF.set(null, ACCEPTABLE_SHARE_INBOUND_TYPES);

                    //Set unacceptable
                    UNACCEPTABLE_SHARE_INBOUND_TYPESF = findField(constantsClass, "UNACCEPTABLE_SHARE_INBOUND_TYPES");
                    UNACCEPTABLE_SHARE_INBOUND_TYPESF.set(null, UNACCEPTABLE_SHARE_INBOUND_TYPES);
                }
            });
            findAndHookMethod("com.android.bluetooth.opp.BluetoothOppNotification", lpparam.classLoader, "updateIncomingFileConfirmNotification", new XC_MethodHook(){
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    xPreferences.reload();
                    // Acts only when OPT0 is off and at least one of OPT1 or OPT2 is on; otherwise
                    // the stock notification method runs unchanged.
                    if(!xPreferences.getBoolean("OPT0", false)&&(xPreferences.getBoolean("OPT1", false) || xPreferences.getBoolean("OPT2", false))){
	            		// The replacement's body is run immediately and its return value set as
	            		// the result, so the original notification method is skipped.
	            		param.setResult(new XC_MethodReplacement(){
							@SuppressLint("NewApi")
							@Override
							protected Object replaceHookedMethod(
									MethodHookParam param) throws Throwable {
								xPreferences.reload();
								// OPT1 is checked first and returns at its end, so with both
								// options on only the confirm-activity path runs.
								if (xPreferences.getBoolean("OPT1", false)) {
									mContext = (Context) mContextF.get(param.thisObject);
									Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, null, WHERE_CONFIRM_PENDING, null, "_ID");
									cursor.moveToFirst();
									while (!cursor.isAfterLast()) {
										int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
										Uri contentUri = Uri.parse(CONTENT_URI + "/" + id);
										ComponentName confirmActivity = new ComponentName("com.android.bluetooth","com.android.bluetooth.opp.BluetoothOppIncomingFileConfirmActivity");
										Intent confirmIntent = new Intent().setComponent(confirmActivity);
										// NEW_TASK is needed because the activity is started from
										// a non-Activity context.
										confirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
											// From Jelly Bean on, the URI is normalized before
											// use; older releases fall back to plain setData.
											confirmIntent.setDataAndNormalize(contentUri);
										}
										else{
											confirmIntent.setData(contentUri);
										}
										mContext.startActivity(confirmIntent);
										cursor.moveToNext();
									}
									cursor.close();
									return 0;
								}
								if (xPreferences.getBoolean("OPT2", false)) {
									mContext = (Context) mContextF
											.get(param.thisObject);
									Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, null, WHERE_CONFIRM_PENDING, null, "_ID");
									if (cursor == null) {
										log("Error in the Cursor!");
										return 0;
									}
									cursor.moveToFirst();
									while (!cursor.isAfterLast()) {
										int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
										Uri contentUri = Uri.parse(CONTENT_URI + "/" + id);
										String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
										if(xPreferences.contains(mimeType)||xPreferences.contains(tutti_i_file)||(xPreferences.contains("application/*") && mimeType.contains("application/"))||(xPreferences.contains("audio/*") && mimeType.contains("audio/"))||(xPreferences.contains("image/*") && mimeType.contains("image/"))||(xPreferences.contains("message/*") && mimeType.contains("message/"))||(xPreferences.contains("model/*") && mimeType.contains("model/"))||(xPreferences.contains("multipart/*") && mimeType.contains("multipart/"))||(xPreferences.contains("text/*") && mimeType.contains("text/"))||(xPreferences.contains("video/*") && mimeType.contains("video/")))
										{
											// accept the transfer
											ContentValues mUpdateValues = new ContentValues();
											// Writing 1 to confirm marks the row as accepted; the
											// else branch writes 3 to refuse it.
											mUpdateValues.put("confirm",
													"1");
											mContext.getApplicationContext()
													.getContentResolver()
													.update(contentUri,
															mUpdateValues, null,
															null);
										} else {
											// deny the transfer
											ContentValues mUpdateValues = new ContentValues();
											mUpdateValues.put("confirm",
													"3");
											mContext.getApplicationContext()
													.getContentResolver()
													.update(contentUri,
															mUpdateValues, null,
															null);
										}
										cursor.moveToNext();
									}
									cursor.close();
								}
								return 0;
							}
						}.replaceHookedMethod(param));
	            	}
            	  }
            });
		}
		else if (lpparam.packageName.equals("com.android.settings")) {
			// Read without reload when the Settings app loads, so changing infinity takes effect
			// only after that process restarts.
			if(xPreferences.getBoolean("infinity", false)){
				findAndHookMethod("com.android.settings.bluetooth.BluetoothDiscoverableEnabler", lpparam.classLoader, "getDiscoverableTimeout", new XC_MethodReplacement() {
					
					@Override
					protected Object replaceHookedMethod(MethodHookParam param)
							throws Throwable {
						// Every call to getDiscoverableTimeout now returns 0 instead of the stored
						// timeout.
						return 0;
					}
				});
			}
		}
	}
}
