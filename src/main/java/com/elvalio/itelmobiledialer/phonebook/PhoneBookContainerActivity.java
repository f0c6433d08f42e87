/*
 * Hosts the phone book list and the contact details, either in a single-pane layout with
 * fragment_container or in a layout that already holds the details fragment. Contact selection
 * arrives through showDetails, which refreshes the existing details fragment or swaps one into the
 * container on the back stack. Back presses first close a visible options panel and then fall to
 * normal back handling. When no details view is up, back presses go to the parent RootActivity.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

public class PhoneBookContainerActivity extends FragmentActivity implements
		OnContactSelectedListener {

	private PhoneBookFrargment phoneBookFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_book_container);
		if (findViewById(R.id.fragment_container) != null) {

			// On recreation the fragment manager restores the fragment it already added, so adding
			// it again would stack a second copy.
			if (savedInstanceState != null) {
				return;
			}

			phoneBookFragment = new PhoneBookFrargment();

			phoneBookFragment.setArguments(getIntent()
					.getExtras());

			this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, phoneBookFragment)
					.commit();
		} else
		{
			findViewById(R.id.title).setVisibility(View.GONE);
		}

	}

	@Override
	public final void showDetails(Bundle bundle) {
		ShowDetailsFragment detailFragment = (ShowDetailsFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.showdetails_fragment);

		// A details fragment in the layout means two panes, so it is updated in place instead of
		// being replaced.
		if (detailFragment != null) {
			detailFragment.showContactDetails(bundle);
		} else {
			detailFragment = new ShowDetailsFragment();

			detailFragment.setArguments(bundle);
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction
					.replace(R.id.fragment_container, detailFragment,
							"showDetailsFragment");
			// The back stack entry lets Back pop the details and show the list again, and the tag
			// lets onBackPressed find the fragment.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	@Override
	public void onBackPressed() {

		// Details are found by id in the two-pane layout or by tag after showDetails swapped them
		// into the container.
		boolean exists = this.getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null
				|| this.getSupportFragmentManager().findFragmentByTag("showDetailsFragment") != null;
		if (exists) {
			View optionsLayout = findViewById(R.id.show_options_layout);
			ListView phoneNumberList = (ListView) findViewById(R.id.phoneno);
			if (optionsLayout != null) {
				if (optionsLayout.getVisibility() == View.VISIBLE) {
					optionsLayout.setVisibility(View.GONE);
					phoneNumberList.setClickable(true);
				} else {
					super.onBackPressed();
				}
			} else {
				((RootActivity) getParent()).handleBackPressed();
			}

		} else {
			((RootActivity) getParent()).handleBackPressed();
		}
	}

	/**
	 * Applies the same panel check as onBackPressed, but does not hand off to RootActivity when no
	 * details or options panel is found.
	 */
	public final void hideOptionsLayout() {

		boolean exists = this.getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null
				|| this.getSupportFragmentManager().findFragmentByTag("showDetailsFragment") != null;
		if (exists) {
			View optionsLayout = findViewById(R.id.show_options_layout);
			ListView phoneNumberList = (ListView) findViewById(R.id.phoneno);
			if (optionsLayout != null) {
				if (optionsLayout.getVisibility() == View.VISIBLE) {
					optionsLayout.setVisibility(View.GONE);
					phoneNumberList.setClickable(true);
				} else {
					super.onBackPressed();
				}
			}
		}

	}

}
