/*
 * onCreate builds the picture loader and the adapter, then starts loader 0, whose PeopleLoader
 * gets the groupid extra or null. Each finished cursor is swapped into the adapter, and a reset
 * swaps in null. The picture loader follows the activity's lifecycle: its tasks exit early while
 * paused, its cache is flushed on pause and closed on destroy. SelectionDoneClickListener ends the
 * activity through returnSelection.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.asyncloading.AsyncImageLoader;
import com.elvalio.itelmobiledialer.asyncloading.ImageCacheConfig;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.HashSet;

/**
 * The people picker: the people on the IM service, or with extra "groupid" the members of that group
 * (request 1002). Done returns RESULT_OK with "selectednumbers" (ArrayList) and "groupname", whose
 * field shows with extra "showgroupname"; Back returns RESULT_CANCELED.
 */
public class IMSPeopleSelectionActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks {
	/**
	 * Numbers whose picture is reloaded once on their next bind.
	 */
	static HashSet forceRefreshNumbers = new HashSet();

	AsyncImageLoader pictureLoader;
	ImsContactSelectionAdapter adapter;
	EditText groupNameInput;

	/**
	 * Always returns RESULT_OK with whatever groupNameInput holds, even when that field is hidden.
	 * The selected numbers come from the adapter.
	 */
	static void returnSelection(IMSPeopleSelectionActivity activity) {
		Intent data = new Intent();
		data.putStringArrayListExtra("selectednumbers", activity.adapter.getSelectedNumbers());
		data.putExtra("groupname", activity.groupNameInput.getText().toString());
		activity.setResult(RESULT_OK, data);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_people_selection);
		groupNameInput = (EditText) findViewById(R.id.group_name);
		// The field is only hidden, so returnSelection can still read it. The extra defaults to
		// false.
		groupNameInput.setVisibility(getIntent().getBooleanExtra("showgroupname", false) ? View.VISIBLE : View.GONE);
		pictureLoader = new AsyncImageLoader(this);
		pictureLoader.setLoadingImage(BitmapFactory.decodeResource(getResources(), R.drawable.pic_phonebook_no_image));
		pictureLoader.addImageCache(getSupportFragmentManager(), new ImageCacheConfig(this, "propicthumbs"));
		pictureLoader.prepare();
		adapter = new ImsContactSelectionAdapter(this);
		((ListView) findViewById(R.id.people_list)).setAdapter(adapter);
		findViewById(R.id.done_button).setOnClickListener(new SelectionDoneClickListener(this));
		// Started last, once the adapter exists, because onLoadFinished swaps cursors into it.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the early-exit flag that onPause set, so picture loads run again.
		pictureLoader.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pictureLoader.setExitTasksEarly(true);
		pictureLoader.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pictureLoader.closeCache();
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new PeopleLoader(this, getIntent().getStringExtra("groupid"));
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// swapCursor leaves closing the old cursor to the loader, which owns it.
		adapter.swapCursor((Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.swapCursor(null);
	}
}
