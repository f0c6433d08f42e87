/*
 * Lists favorite contacts in a ListView through FavoriteAdapter, fed by a single FavoritesLoader.
 * onCreate starts loader 0. onCreateView builds the list, adapter and scroll listener before the
 * loader can deliver, and onLoadFinished swaps in the cursor. When the details fragment exists in
 * the activity, the list is single-choice and its checked position is saved as "selectedItem" and
 * restored after a load. The activity and the parent fragment must implement the selected and
 * clicked listener interfaces.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.util.EndlessScrollListener;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

public final class FavoritesFragment extends Fragment implements LoaderManager.LoaderCallbacks {

	/**
	 * Static and set in onCreateView. FavoriteAdapter.bindView reads it.
	 */
	static Context appContext = null;
	OnContactSelectedListener contactSelectedListener;
	OnContactClickedListener contactClickedListener;

	private ViewGroup rootView = null;

	Bundle savedState = null;
	private FavoriteAdapter adapter = null;

	ListView favoriteList = null;

	/**
	 * Package-visible because FavoriteAdapter reads its scroll state to show placeholders during a
	 * fling.
	 */
	EndlessScrollListener scrollListener;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// ///////////////////////////////
	// Loader Callback Starts here

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		// Returns a FavoritesLoader for any id. Only id 0 is started.
		return new FavoritesLoader(this, getActivity());
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		adapter.swapCursor(cursor);
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) {
			// Restores the saved row only for a fresh cursor, and only if nothing is checked yet.
			if (cursor.isBeforeFirst()) {
				if (favoriteList.getCheckedItemPosition() == ListView.INVALID_POSITION) {
					if (savedState != null) {
						favoriteList.setItemChecked(savedState.getInt("selectedItem"), true);
					}
				}
				// Logs the checked position after the restore attempt.
				Log.d("Jdoe", "Favourite fragment " + favoriteList.getCheckedItemPosition());
			}
		}
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		adapter.swapCursor(null);
	}

	// Loader Callback ends here
	// ////////////////////////////

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appContext = inflater.getContext().getApplicationContext();
		rootView = (ViewGroup) inflater.inflate(R.layout.phonebook_show_favorite, container, false);
		favoriteList = (ListView) rootView.findViewById(R.id.favorite);
		adapter = new FavoriteAdapter(this);
		// The scroll listener wraps the same adapter that the list uses.
		scrollListener = new EndlessScrollListener(adapter);
		favoriteList.setOnScrollListener(scrollListener);
		favoriteList.setAdapter(adapter);
		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedState = savedInstanceState;
		Log.d("ShowFavoriteFragment", "In method onCreate");
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		Log.d("ShowFavoriteFragment", "In method onResume");
	}

	@Override
	public final void onPause() {
		super.onPause();
		Log.d("ShowFavoriteFragment", "In method onPause");
	}

	public final void clearSelection() {
		// Does nothing before onCreateView has created the list.
		if (favoriteList != null)
			favoriteList.setItemChecked(favoriteList.getCheckedItemPosition(), false);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			contactSelectedListener = (OnContactSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnContactSelectedListener");
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Single choice applies only in the two-pane layout.
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) {
			favoriteList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}

		try {
			// A null parent casts without error and leaves the listener null. A parent of another
			// type throws with a message naming it.
			contactClickedListener = (OnContactClickedListener) getParentFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException(getParentFragment().toString() + " must implement OnContactClickedListener");
		}

	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) {
			// Written under the same two-pane condition that onLoadFinished checks before
			// restoring it.
			outState.putInt("selectedItem", favoriteList.getCheckedItemPosition());
		}
	}
}
