package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;

/**
 * ViewPager with contacts, optional IM friends and favourites. Each tab TextView selects one page.
 */
public class PhoneBookFrargment extends Fragment implements View.OnClickListener,
		OnContactClickedListener {

	View rootView;
	private ViewPager viewPager;
	private PhoneBookPagerAdapter pagerAdapter;

	TextView allTab, subscribedNumbersTab, favouritesTab;

	private FavoritesFragment favouritesFragment;
	private ImsFriendsFragment imFragment;
	private ContactsFragment contactsFragment;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,

			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phonebook_main, container, false);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		contactsFragment = new ContactsFragment();
		favouritesFragment = new FavoritesFragment();

		allTab = (TextView) rootView.findViewById(R.id.all_tab);
		subscribedNumbersTab = (TextView) rootView
				.findViewById(R.id.subscribed_numbers_tab);
		favouritesTab = (TextView) rootView.findViewById(R.id.favourites_tab);

		/*
		 * Add a new fragment everytime a new tab is needed Add a new textview
		 * with proper tab headline And also create a title for the section in
		 * strings.xml
		 */

		fragments.add(contactsFragment);//all tab
		// Show only for im enabled accounts
		if (SIPProvider.getStunInfo().IM) {
			imFragment = new ImsFriendsFragment();
			fragments.add(imFragment);
		} else {
			// Without IM there are only two pages: contacts at 0 and favourites at 1.
			subscribedNumbersTab.setVisibility(View.GONE);

		}
		fragments.add(favouritesFragment);

		pagerAdapter = new PhoneBookPagerAdapter(
				this, fragments);

		// All pages stay in the pager, so that onTabSelected finds each one there, laid out.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

		allTab.setOnClickListener(this);
		subscribedNumbersTab.setOnClickListener(this);
		favouritesTab.setOnClickListener(this);

		// Highlights the all tab to match page 0.
		allTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
		allTab.setTextColor(getResources().getColor(
				R.color.white));

		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

		return rootView;
	}

	@Override
	public void onClick(View v) {
		Log.v("Tab id", "" + v.getId());
		
		// Tab ids map to fixed page indices 0, 1 and 2.
		switch (v.getId()) {
		case R.id.all_tab:
			viewPager.setCurrentItem(0);
			break;
		case R.id.subscribed_numbers_tab:
			viewPager.setCurrentItem(1);
			break;
		case R.id.favourites_tab:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * Only when a details fragment is shown with the pager. Switching tabs clears the selection
	 * left in the other list.
	 */
	@Override
	public final void onTabSelected(int position) {
		// Call deselect of Favourites tab on viewpager, if a detail view exists, and a contact is selected

		ShowDetailsFragment detailFragment = (ShowDetailsFragment) getActivity()
				.getSupportFragmentManager()
				.findFragmentById(R.id.showdetails_fragment);
		if (detailFragment != null) {
			if (position == 1) {
				Log.d("Mkhan", "From Contact View");
				((FavoritesFragment) pagerAdapter.instantiateItem(viewPager,
						pagerAdapter.getCount() - 1)).clearSelection();

			} else if (position == 2) {

				Log.d("Mkhan", "From Show Fav");

				((ContactsFragment) pagerAdapter.instantiateItem(viewPager,
						0)).resetSelection();
			}
		}
	}
}
