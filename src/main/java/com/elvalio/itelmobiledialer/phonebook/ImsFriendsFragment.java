/*
 * Shows friends from a FriendsLoader in a ListView through FriendsAdapter. onCreateView inflates
 * the layout and finds the list. onActivityCreated, which runs later, gets the ContactDataHelper,
 * then builds the adapter and its EndlessScrollListener and attaches both. onLoadFinished swaps
 * the cursor from loader 0, which onCreate starts, into the adapter.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.util.EndlessScrollListener;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

public final class ImsFriendsFragment extends Fragment implements LoaderManager.LoaderCallbacks {

	private ViewGroup rootView = null;

	Bundle savedState = null;
	private FriendsAdapter adapter;

	private ListView friendList = null;

	/**
	 * Package-visible helper taken from ContactDataHelper.getInstance in onActivityCreated.
	 */
	ContactDataHelper friendsManager;
	EndlessScrollListener scrollListener;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		friendsManager = ContactDataHelper.getInstance(getActivity());
		adapter = new FriendsAdapter(this);
		scrollListener = new EndlessScrollListener(adapter);
		// friendList must already be set by onCreateView, which runs before this method.
		friendList.setOnScrollListener(scrollListener);
		friendList.setAdapter(adapter);

	}

	// ///////////////////////////////////
	// Loader callbacks start here

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;

		// The old cursor is swapped out without being closed. The loader manages it.
		adapter.swapCursor(cursor);
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		adapter.swapCursor(null);
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		return new FriendsLoader(this, getActivity());
	}

	// Loader callbacks end here
	// ///////////////////////////////////

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied.
		rootView = (ViewGroup) inflater.inflate(R.layout.ims_friends_layout, null);

		friendList = (ListView) rootView.findViewById(R.id.friend_list);

		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedState = savedInstanceState;
		getLoaderManager().initLoader(0, null, this);
	}

}
