package com.elredor.service.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows one row per log entry: console lines in white, warnings in yellow and errors in red.
 */
class DebugListAdapter extends ArrayAdapter<DebugEntry> {

	DebugListAdapter(Context context, ArrayList<DebugEntry> entries) {
		super(context, android.R.layout.simple_list_item_1, entries);
	}

	int getEntriesSize() {
		return getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView recycles convertView, so text and colour are set on every call.
		TextView row = (TextView) super.getView(position, convertView, parent);
		DebugEntry entry = getItem(position);
		row.setText(entry.text);
		// Types 0 and 1 are both shown in white.
		row.setTextColor(entry.logType == 3 ? 0xffff4444 : entry.logType == 2 ? 0xffffcc00 : 0xffffffff);
		return row;
	}
}
