/*
 * Feeds an expandable list from two parallel tables of groups: one gives the text shown for each
 * row, the other the preference key behind it. Each tap on a child row adds or removes that key.
 * Both tables are read by group key and child position, so they must hold the same groups with the
 * same number of items in each. Rows are rebuilt from the preferences on every bind, so the check
 * marks follow what is stored.
 */
package com.android.xposed.finaly.bluetoothunlock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter behind Main's file-type list. Group rows show the group titles, child rows the labels
 * from addItems, checked when the MIME type at the same group and position of corrItems is a key in
 * the preferences, or while all files are accepted. Tapping a child stores or removes that key.
 */
public class MimeTypeAdapter extends BaseExpandableListAdapter{
	
	/**
	 * One list section: a fixed title plus an items list that starts empty and is filled after
	 * construction.
	 */
	public static class Group{
		public final String title;
		public final List<String> items = new ArrayList<String>();
		
		public Group(String title){
			this.title = title;
		}
	}
	
	private final Activity activity;
	/**
	 * Both tables are keyed by group position. getGroupCount and getChildrenCount read only
	 * labels, so a group or item absent from mimeTypes makes getChild throw rather than be
	 * skipped.
	 */
	private final SparseArray<Group> labels;
	private final SparseArray<Group> mimeTypes;
	private final SharedPreferences preferences;
	
	public MimeTypeAdapter(Activity activity, SparseArray<Group> labels, SparseArray<Group> mimeTypes, SharedPreferences preferences){
		this.activity = activity;
		this.labels = labels;
		this.mimeTypes = mimeTypes;
		this.preferences = preferences;
	}
	
	@Override
	public int getGroupCount() {
		return labels.size();
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return labels.get(groupPosition).items.size();
	}
	
	@Override
	public Group getGroup(int groupPosition) {
		return labels.get(groupPosition);
	}
	
	/**
	 * Returns the MIME type behind the child row, the key it is stored under.
	 */
	@Override
	public String getChild(int groupPosition, int childPosition) {
		return mimeTypes.get(groupPosition).items.get(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only unique within a group: the third row of every group has id 2.
		return childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getGroup(groupPosition).title);
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		// The key is captured per bind because convertView may be reused for another row. The
		// listener set below replaces the old one, so a recycled row never toggles the type it
		// showed before.
		final String mimeType = getChild(groupPosition, childPosition);
		CheckedTextView row = (CheckedTextView) convertView;
		row.setText(labels.get(groupPosition).items.get(childPosition));
		// While tutti_i_file is present every row shows checked, even one whose own key is absent.
		// Tapping such a row still toggles its key, but the mark does not change until the flag
		// goes.
		row.setChecked(preferences.contains(mimeType) || preferences.contains("tutti_i_file"));
		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Only the key's presence counts, as for the all-files flag.
				if(preferences.contains(mimeType)){
					preferences.edit().remove(mimeType).commit();
				}else{
					preferences.edit().putBoolean(mimeType, true).commit();
				}
				// Rebinds the visible rows so the tapped row's mark reflects the key just written;
				// commit has written it before returning.
				notifyDataSetChanged();
			}
		});
		return row;
	}
}
