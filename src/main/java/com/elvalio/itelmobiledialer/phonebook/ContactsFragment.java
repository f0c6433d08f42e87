/*
 * Shows the device's contacts in a list and lets the user search them and jump to a letter
 * section. Only contacts with a phone number and a non-empty display name are listed, sorted by
 * localized name. onCreate starts two loaders: loader 0 gives the contacts cursor to
 * ContactsAdapter and rebuilds the side index, and loader 1 fills presenceMap by contact id, then
 * refreshes the adapter. Views are bound in onActivityCreated from the root that onCreateView
 * inflated, and the helper listeners and runnables each receive this fragment. When the details
 * fragment is in the activity, the list is single-choice and the checked row is saved and
 * restored.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.CustomLinearLayout;
import com.elvalio.itelmobiledialer.messaging.PresenceContact;
import com.elvalio.itelmobiledialer.util.EndlessScrollListener;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses the raw LoaderCallbacks type, so loaders and their results are untyped and are cast in the
 * callbacks.
 */
public final class ContactsFragment extends ListFragment implements LoaderManager.LoaderCallbacks {

	private View rootView = null;

	ContactsAdapter adapter;

	ListView contactList = null;
	TextView indexPopup = null;
	CustomLinearLayout sideIndex = null;
	private RelativeLayout mainWindow = null;
	private ViewTreeObserver viewTreeObserver = null;

	EditText searchText = null;

	private ImageButton addContactButton = null;

	View emptyView = null;

	private Handler handler = null;
	/**
	 * Null until the first contacts load. Each entry is an Object[] whose [0] is the section name
	 * and whose [1] is the list position that scrollToSection selects.
	 */
	private ArrayList sectionIndex = null;

	/**
	 * Set in onCreateView to the application context. Because it is static, it is shared by every
	 * instance.
	 */
	static Context appContext;
	OnContactSelectedListener contactSelectedListener;
	OnContactClickedListener contactClickedListener;

	private String[] projection;
	/**
	 * Holds the bundle from onCreate, then the one from onActivityCreated. onLoadFinished reads
	 * its "selectedItem" to restore the checked row.
	 */
	Bundle savedState;

	/**
	 * Read from the search box each time loader 0 is created. Null or empty means the unfiltered
	 * CONTENT_URI.
	 */
	String searchQuery;

	private boolean firstLoad = true;

	public static boolean contactsReady = true;

	/**
	 * Keyed by the contact id boxed as a Long. It is created in onCreate before loader 1 is
	 * started.
	 */
	HashMap presenceMap = null;

	/**
	 * Static, so the visibility state that setSearchMode compares against is shared across
	 * instances. It starts false.
	 */
	private static boolean listShown = false;

	// /////////////////////////////
	// Load Manager Callbacks start
	// /////////////////////////////
	@Override
	public final Loader onCreateLoader(int id, Bundle args) {

		Loader mLoader = null;
		if (id == 0) {
			projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY,
					ContactsContract.Contacts.PHOTO_ID };

			// On the first create, which onCreate triggers, searchText is still null because views
			// are bound only in onActivityCreated. The previous searchQuery is then kept.
			if (searchText != null) // show search results
				searchQuery = searchText.getText().toString();
			Uri contentUri = null;
			// For example, the query "jo ann" becomes CONTENT_FILTER_URI/jo%20ann, because
			// Uri.encode escapes the space.
			if (searchQuery != null && !searchQuery.equals("")) {
				contentUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(searchQuery));
			} else {
				contentUri = ContactsContract.Contacts.CONTENT_URI;
			}
			// Keeps rows whose name is non-null and not '' and whose HAS_PHONE_NUMBER is 1.
			String selection = "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND (" + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND ("
					+ ContactsContract.Contacts.DISPLAY_NAME + " != '' ))";
			mLoader = new CursorLoader(getActivity(), contentUri, projection, selection, null,
					ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		} else {
			// Any id other than 0 gets a PresenceLoader built with this fragment.
			mLoader = new PresenceLoader(this, getActivity());
		}
		return mLoader;
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;

		// The ids match those started in onCreate(): 0 is contacts and anything else is presence.
		if (loader.getId() == 0) {
			// swapCursor hands back the old cursor without closing it. The loader owns both
			// cursors.
			adapter.swapCursor(cursor);
			// The checked row is restored only in the two-pane layout. isBeforeFirst holds for a
			// freshly delivered cursor that has not been moved.
			if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) {
				if (cursor.isBeforeFirst()) {
					if (firstLoad) {
						firstLoad = false;
					}
					// Only restores when nothing is checked, so a row the user already picked is
					// kept.
					if (contactList.getCheckedItemPosition() == ListView.INVALID_POSITION) {
						if (savedState != null) {
							contactList.setItemChecked(savedState.getInt("selectedItem"), true);
						}
					}
				}
			}
			contactsReady = true;
			if (cursor != null) {
				// Rebuilt from the whole cursor on every contacts load, and the section popup is
				// hidden again.
				sectionIndex = CustomLinearLayout.createIndex(cursor, ContactsContract.Contacts.DISPLAY_NAME);
				sideIndex.setIndex(sectionIndex);
				indexPopup.setVisibility(View.GONE);
			}
		} else {
			// Each presence row is copied into a PresenceContact. A later row with the same id
			// replaces the earlier entry. The adapter is notified once, after the loop, and not at
			// all for an empty cursor.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PresenceContact contact = new PresenceContact();
					contact.id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					contact.number = cursor.getString(cursor.getColumnIndex("number"));
					contact.presenceState = cursor.getInt(cursor.getColumnIndex("presencestate"));
					contact.presenceNote = cursor.getString(cursor.getColumnIndex("presencenote"));

					synchronized (presenceMap) {
						presenceMap.put((long) contact.id, contact);
					}
				} while (cursor.moveToNext());
				adapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	public final void onLoaderReset(Loader loader) {
		// Loader 0 detaches its cursor from the adapter. Any other id drops every presence entry.
		if (loader.getId() == 0)
			adapter.swapCursor(null);
		else
			presenceMap.clear();
	}

	// /////////////////////////////
	// Load Manager Callbacks end
	// /////////////////////////////

	public final void scrollToSection() {
		// Nothing to scroll to before the first load, or when the cursor had no rows.
		if (sectionIndex == null || sectionIndex.size() <= 0)
			return;
		int height = sideIndex.getHeight();
		// Maps the touch y to a section. With height 520 and 26 sections each section is 20px, so
		// indexTop 130 gives position 6. The result is clamped to 0..size-1 below.
		double sectionHeight = (double) height / sectionIndex.size();
		int itemPosition = (int) (indexTop / sectionHeight);
		if (itemPosition >= sectionIndex.size()) {
			itemPosition = sectionIndex.size() - 1;
			Log.d("itemPosition converted", String.valueOf(itemPosition));
		}
		if (itemPosition < 0) {
			itemPosition = 0;
			Log.d("itemPosition converted", "0");
		}
		Log.d("Index Item Position", String.valueOf(itemPosition));
		// Entry [0] is the section label passed to SectionScrollRunnable. Entry [1] is parsed as
		// the target list position.
		Object[] objects = (Object[]) sectionIndex.get(itemPosition);
		String indexName = (String) objects[0];
		indexPopup.setVisibility(View.VISIBLE);
		// Posted to the handler created in onActivityCreated, so it runs after this method
		// returns.
		handler.post(new SectionScrollRunnable(this, indexName));
		int lastEntry = Integer.parseInt(objects[1].toString());
		// A negative position is clamped. For example, "-1" selects row 0.
		getListView().setSelection(lastEntry >= 0 ? lastEntry : 0);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appContext = inflater.getContext().getApplicationContext();
		// attachToRoot is false, so the container only supplies layout parameters.
		rootView = inflater.inflate(R.layout.phonebook_contacts, container, false);

		return rootView;
	}

	EndlessScrollListener scrollListener;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.savedState = savedInstanceState;
		// The loaders started in onCreate deliver only once the fragment starts. That comes after
		// this method has created the adapter, sideIndex and indexPopup that onLoadFinished uses.
		adapter = new ContactsAdapter(this);
		setListAdapter(adapter);
		contactsReady = true;

		handler = new Handler();

		mainWindow = (RelativeLayout) rootView.findViewById(R.id.main_window);

		searchText = (EditText) rootView.findViewById(R.id.searchText);
		searchText.addTextChangedListener(new SearchTextWatcher(this));

		addContactButton = (ImageButton) rootView.findViewById(R.id.add_contact);
		// Gives focus to the add button rather than to the search box.
		addContactButton.requestFocus();
		addContactButton.setOnClickListener(new AddContactClickListener(this));

		indexPopup = (TextView) rootView.findViewById(R.id.scroll_text);
		// Kept invisible until scrollToSection shows it.
		indexPopup.setVisibility(View.INVISIBLE);

		viewTreeObserver = mainWindow.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new PreDrawListener(this));

		contactList = (ListView) rootView.findViewById(android.R.id.list);

		scrollListener = new EndlessScrollListener(adapter);
		contactList.setOnScrollListener(scrollListener);

		sideIndex = (CustomLinearLayout) rootView.findViewById(R.id.side_index);

		// The detector is kept in a field. Touches on the side index go to SideIndexTouchListener,
		// which receives this fragment.
		sideIndexGestureDetector = new GestureDetector(appContext, new SideIndexGestureListener(this));

		sideIndex.setOnTouchListener(new SideIndexTouchListener(this));

		new GestureDetector(appContext, new ContactsGestureListener(this));
	}

	GestureDetector sideIndexGestureDetector;

	static float indexLeft = 0;
	/**
	 * Static, so these values are shared by every instance. scrollToSection reads indexTop as the
	 * touch y within the side index.
	 */
	static float indexTop = 0;
	static float lastTouchX;
	static float lastTouchY;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedState = savedInstanceState;
		// On first creation the bundle is null and firstLoad stays true.
		if (savedInstanceState != null) {
			// The key is spelled "fisrtLoad" and must match the one written in onSaveInstanceState().
			firstLoad = savedInstanceState.getBoolean("fisrtLoad");
		}
		// Id 0 is the contacts loader and id 1 the presence loader. onCreateLoader and
		// onLoaderReset branch on exactly these ids.
		getLoaderManager().initLoader(0, null, this);

		presenceMap = new HashMap();
		getLoaderManager().initLoader(1, null, this);

	}

	@Override
	public final void onResume() {
		super.onResume();
		contactsReady = true;

		// On every resume, focus moves to the main window and the keyboard is hidden.
		mainWindow.requestFocus();

		indexPopup.setVisibility(View.INVISIBLE);

		hideKeyboard();
	}

	@Override
	public final void onPause() {
		super.onPause();
		indexPopup.setVisibility(View.INVISIBLE);

		hideKeyboard();
	}

	public final void resetSelection() {
		// Unchecks whichever row is checked. With no row checked, the position passed is
		// INVALID_POSITION.
		contactList.setItemChecked(contactList.getCheckedItemPosition(), false);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Only acts when the state changes. With animate true the empty view and the list cross-fade.
	 */
	private void setSearchMode(boolean searchMode, boolean animate) {
		if (listShown == searchMode)
			return;

		listShown = searchMode;
		if (searchMode) {
			if (animate) {
				emptyView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				contactList.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			}

			emptyView.setVisibility(View.GONE);
			contactList.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				emptyView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				contactList.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}

			emptyView.setVisibility(View.VISIBLE);
			contactList.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void setListShown(boolean hasData) {
		// hasData true shows the list and hides the empty view, with a cross-fade.
		setSearchMode(hasData, true);
	}

	@Override
	public final void setListShownNoAnimation(boolean shown) {
		setSearchMode(true, false);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Needs an attached activity and a bound searchText, so it is only usable after
		// onActivityCreated.
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		// The activity must implement OnContactSelectedListener. Otherwise the cast failure is
		// rethrown with a message naming the activity.
		try {
			contactSelectedListener = (OnContactSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnContactSelectedListener");
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Single-choice mode is used only when the details fragment exists in the activity.
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) {
			contactList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}

		try {
			// The parent fragment must implement OnContactClickedListener, or this throws.
			contactClickedListener = (OnContactClickedListener) getParentFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException(getParentFragment().toString() + " must implement OnContactClickedListener");
		}

	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("fisrtLoad", firstLoad);
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) {
			// Written only in the two-pane case, the same condition under which onLoadFinished
			// restores it.
			outState.putInt("selectedItem", contactList.getCheckedItemPosition());
		}
	}
}
