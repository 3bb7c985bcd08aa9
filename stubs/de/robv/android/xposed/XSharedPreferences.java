/*
 * Stand-in for the Xposed framework (de.robv.android.xposed:api is not served by the registries here):
 * just the types and members that BluHook uses.
 */
package de.robv.android.xposed;

import android.app.ActivityThread;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Reads another app's shared preferences file from that app's data folder. */
public class XSharedPreferences {
	private final String packageName;
	private final String prefFileName;
	private Map<String, ?> map;

	public XSharedPreferences(String packageName, String prefFileName) {
		this.packageName = packageName;
		this.prefFileName = prefFileName;
		reload();
	}

	/** Reads the file again; a missing or unreadable file gives no entries. */
	public void reload() {
		try {
			// The app's data folder: /data/data/<package> on a phone, a temporary folder under Robolectric
			String dataDir = ActivityThread.currentApplication().getPackageManager().getApplicationInfo(packageName, 0).dataDir;
			try (InputStream in = new FileInputStream(new File(dataDir, "shared_prefs/" + prefFileName + ".xml"))) {
				map = XmlUtils.readMapXml(in);
			}
		} catch (Exception e) {
			map = new HashMap<String, Object>();
		}
	}

	public Map<String, ?> getAll() {
		return new HashMap<String, Object>(map);
	}

	public boolean contains(String key) {
		return map.containsKey(key);
	}

	public boolean getBoolean(String key, boolean defValue) {
		Object value = map.get(key);
		return value == null ? defValue : (Boolean) value;
	}
}
