/*
 * Shows the group conversations as a paged list and lets the user delete the ones picked in
 * selection mode. onCreate starts loader 0, and onLoadFinished swaps each result into the adapter.
 * A load whose row count differs from the last one raises loadVersion, while an unchanged count
 * sets reachedEnd. The action button deletes the ids in selectedItems, or all history when
 * select-all is checked, then notifies the root activity and leaves selection mode. The
 * create-group picker answers in onActivityResult, which opens a new group chat.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.util.EndlessScrollListener;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;

/**
 * Page 1 of the IM tabs screen: the group conversations.
 * Paged IMS history list using loader id 0, with a selection mode in which the chosen group ids
 * are deleted in one action.
 */
public class ImsGroupHistoryFragment extends Fragment implements
		LoaderManager.LoaderCallbacks, View.OnClickListener {

	CursorAdapter adapter;
	Cursor cursor = null;
	ListView historyList = null;
	private Handler handler = null;
	EditText searchText;
	private ViewGroup rootView = null;
	Bundle savedState = null;
	int firstVisiblePosition = 0;
	/**
	 * Starts at 1 and grows by one after each load whose row count changed.
	 */
	int loadVersion = 1;

	final int pageSize = 50;
	int totalCount = 0;
	/**
	 * Row count of the last load that changed the count; totalCount is compared with it and is not
	 * assigned in this class.
	 */
	private int previousCount = 0;
	int firstVisibleTop = 0;
	/**
	 * True when the last load brought no new rows.
	 */
	boolean reachedEnd = false;
	private boolean searchActive = false;
	String filterText;
	private EndlessScrollListener scrollListener;

	@Override
	public void onLoadFinished(final Loader loader, final Object data) {
		// This local shadows the cursor field, which enterSelectionMode reads; the field is not
		// assigned here.
		final Cursor cursor = (Cursor) data;
		adapter.swapCursor(cursor);
		// Example: previousCount 0 and a 50-row load move loadVersion from 1 to 2; a later 50-row
		// load only sets reachedEnd.
		if (totalCount != previousCount) {
			// Puts back the saved first row and offset, so the swap to a longer cursor does not
			// move what the user sees.
			historyList.setSelectionFromTop(firstVisiblePosition,
					firstVisibleTop);
			previousCount = totalCount;
			loadVersion += 1;
			reachedEnd = false;
		} else {
			reachedEnd = true;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(
				R.layout.ims_history_layout, null);
		searchText = (EditText) rootView.findViewById(R.id.searchText);

		searchText.addTextChangedListener(new SearchTextWatcher(this));
		final ImageButton createGroupButton = (ImageButton) rootView
				.findViewById(R.id.create_group_button);
		createGroupButton.setOnClickListener(new CreateGroupClickListener(this));

		final Button takeActionButton = (Button) rootView
				.findViewById(R.id.take_action);
		takeActionButton.setOnClickListener(this);

		selectAllHeader = (LinearLayout) rootView.findViewById(R.id.select_all_header);
		selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.edit_option_select_all);
		// A new, empty list on each new view, so picks from an old view are dropped.
		selectedItems = new ArrayList();
		return rootView;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		// Started before the view exists; the adapter that onLoadFinished uses is only made in
		// onActivityCreated.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler = new Handler();
		historyList = (ListView) rootView.findViewById(R.id.ims_history);
		adapter = new ImsGroupHistoryAdapter(this);
		this.scrollListener = new EndlessScrollListener(
				adapter);
		historyList.setOnScrollListener(this.scrollListener);
		historyList.setAdapter(adapter);
		
		// Set here because the check box is only found in onCreateView.
		selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back always shows the normal list, not a half-done selection.
		exitSelectionMode();
		hideKeyboard();
	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
	}

	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		// Each restart of loader 0 gets a fresh loader.
		return new ImsHistoryLoader(this, getActivity());
	}

	@Override
	public void onLoaderReset(final Loader loader) {
		adapter.swapCursor(null);
	}

	private void hideKeyboard() {
		final InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	}
	
	ArrayList selectedItems;

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// 1001 is the request code CreateGroupClickListener uses for the people picker.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				final ArrayList<String> selectedNumbers = data
						.getStringArrayListExtra("selectednumbers");
				final String groupName = data.getStringExtra("groupname");

				Log.d("MobileDialer", "Selected numbers " + selectedNumbers);

				final Intent intent = new Intent(getActivity(),
						SendMessageActivity.class);
				// Passed as a String array rather than the ArrayList the picker returns.
				intent.putExtra("selectednumbers",
						selectedNumbers
								.toArray(new String[selectedNumbers.size()]));
				intent.putExtra("groupname", groupName);
				// Marks the chat as a group that still has to be created, named by groupname.
				intent.putExtra("create_group", true);
				startActivity(intent);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(), R.string.selection_cancelled,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.take_action:
			// Joins the picked ids with commas, e.g. "7" and "9" give "7,9"; no picks give an
			// empty string.
			String idString = "";
			for (int i= 0; i< selectedItems.size(); i++) {
				if (idString.length() == 0) {
					idString += (String) selectedItems.get(i);
				} else {
					idString += ","+ (String) selectedItems.get(i);
				}
			}
			// A checked select-all overrides the individual picks.
			if(selectAllCheckBox.isChecked()) {
				ContactDataHelper.getInstance(getActivity()).deleteAllHistory();
			} else {
				ContactDataHelper.getInstance(getActivity()).deleteHistoryByGroupIds(idString);
			}
			((IMSFragmentActivity) getActivity())
			.notifyRootActivity();
			exitSelectionMode();
			break;
		}
	}

	boolean selectionMode = false;
	
	private LinearLayout selectAllHeader;

	CheckBox selectAllCheckBox;

	public void enterSelectionMode() {
		if (!selectionMode) {
			// With no rows, selection mode is not entered.
			if (cursor.getCount() == 0) {
				return;
			}
			selectionMode = true;
			selectAllHeader.setVisibility(View.VISIBLE);
			selectAllCheckBox.setChecked(false);
			// The activity's delete button shows ic_delete while selecting and ic_menu_delete
			// otherwise.
			getActivity()
					.findViewById(R.id.delete_ims_log)
					.setBackgroundResource(
							android.R.drawable.ic_delete);
			// Redraws the rows for the new mode.
			adapter.notifyDataSetChanged();
		} else {
			exitSelectionMode();
		}

	}

	public void exitSelectionMode() {
		if (selectionMode) {
			selectionMode = false;
			selectAllHeader.setVisibility(View.GONE);
			getActivity()
					.findViewById(R.id.delete_ims_log)
					.setBackgroundResource(
							android.R.drawable.ic_menu_delete);
			adapter.notifyDataSetChanged();
		}
	}
}
