package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.view.View;

/**
 * Favourite row click: marks the row, shows the contact's details and tells the pager the pick came
 * from the favourites (2).
 */
final class FavoriteItemClickListener implements View.OnClickListener {

	final FavoriteAdapter adapter;
	final String name;
	final long contactId;
	final int position;

	FavoriteItemClickListener(FavoriteAdapter adapter, String name, long contactId, int position) {
		this.adapter = adapter;
		this.name = name;
		this.contactId = contactId;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putLong("_id", contactId);
		adapter.fragment.favoriteList.setItemChecked(position, true);
		adapter.fragment.contactSelectedListener.showDetails(bundle);
		adapter.fragment.contactClickedListener.onTabSelected(2);
	}
}
