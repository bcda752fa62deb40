/*
 * Shows the signed-in user's Facebook friends in a multiple-choice list and hands the chosen ones
 * back to the caller as JSON in the result intent. onCreate first sets a canceled result, then
 * builds the list and the button, then fetches "me/friends" asynchronously. The callback fills the
 * friends list and the adapter in the same order, so a checked row position indexes the matching
 * friend. The done button replaces the canceled result with {"data":[...]} and finishes.
 */
package com.selvinex.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class PickerActivity extends FragmentActivity {

	public static final Uri FRIEND_PICKER = Uri.parse("picker://friend");
	/**
	 * Intent extra key under which every result, success or error, carries its JSON string.
	 */
	static final String RESULT_EXTRA = "friend_picker_result";

	/**
	 * Holds the friend objects in row order; only the request callback fills it.
	 */
	private final ArrayList<JSONObject> friends = new ArrayList<JSONObject>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaving by any way but the done button is a cancel.
		setResultJSON(Activity.RESULT_CANCELED, FacebookUtils.makeJSONError(-1, "Operation canceled by the user", true));

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		Button done = new Button(this);
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				JSONArray chosen = new JSONArray();
				// Positions are adapter rows, which match indexes into friends; an unchecked
				// position reads false.
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < friends.size(); i++) {
					if (checked.get(i)) chosen.put(friends.get(i));
				}
				setResultJSON(Activity.RESULT_OK, "{\"data\":" + chosen + "}");
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A height of 0 with weight 1 lets the list take all the space the button leaves.
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);

		Session session = Session.getActiveSession();
		// Without an open session no request is made, and the activity ends with a code 0 error.
		if (session == null || !session.isOpened()) {
			setResultJSON(Activity.RESULT_CANCELED, FacebookUtils.makeJSONError(0, "User is not logged in", true));
			finish();
			return;
		}
		new Request(session, "me/friends", null, HttpMethod.GET, new Request.Callback() {
			@Override public void onCompleted(Response response) {
				if (response.getError() != null) {
					setResultJSON(Activity.RESULT_CANCELED, FacebookUtils.fromFacebookRequestErrorToJSON(response.getError(), true));
					finish();
					return;
				}
				// A missing "data" array leaves the list empty instead of failing.
				JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
				ArrayList<String> names = new ArrayList<String>();
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject friend = data.optJSONObject(i);
					friends.add(friend);
					// A friend with no name is shown by its id.
					names.add(friend.optString("name", friend.optString("id")));
				}
				listView.setAdapter(new ArrayAdapter<String>(PickerActivity.this, android.R.layout.simple_list_item_multiple_choice, names));
			}
		}).executeAsync();
	}

	private void setResultJSON(int resultCode, String resultJSON) {
		setResult(resultCode, new Intent().putExtra(RESULT_EXTRA, resultJSON));
	}
}
