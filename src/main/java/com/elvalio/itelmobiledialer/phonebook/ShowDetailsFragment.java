/*
 * Shows one contact: its name, phone numbers in a DetailsAdapter list, its photo as the parallax
 * image of a ParallaxScrollView, and a favorite star. The contact comes from a bundle holding
 * "name" and "_id", taken at creation from the arguments or saved state, or passed later to
 * showContactDetails, which refreshes the same views. The call, SMS and IMS buttons in
 * optionsLayout broadcast the digits of phoneNumber locally, then hide the options. A
 * DialerReceiver for the dialpad filter stays registered from onCreateView until onDestroy. The
 * edit and favorite buttons get listeners built with this fragment.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.ParallaxScrollView;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;

public class ShowDetailsFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private ImageButton favButton = null;
	private ImageButton editButton = null;

	private String contactName = null;
	private TextView displayNameView;

	/**
	 * Boxed Long. It is -1 when the bundle has no long "_id".
	 */
	Long contactId = null;
	private ListView phoneNumberList;

	/**
	 * Starts empty. onClick overwrites it with its digits-only form before sending it.
	 */
	String phoneNumber = "";

	/**
	 * Static and set true by showContactDetails. The shown code does not reset it.
	 */
	public static boolean detailsUpdated = false;

	LinearLayout optionsLayout = null;
	private ImageButton callButton = null;
	private ImageButton smsButton = null;
	private ImageButton imsButton = null;

	private Bitmap contactBitmap = null;

	private ImageView contactImage;

	ParallaxScrollView scrollView;

	private Bundle detailsBundle;
	/**
	 * Static, so it is shared by every instance. It is true when neither the arguments nor the saved state
	 * gave a bundle; the view is then built with listeners but no contact data.
	 */
	public static boolean noDetails;
	private Handler mainHandler;

	/**
	 * Created once per fragment, so the same instance is registered in onCreateView and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver dialpadReceiver = new DialerReceiver(this);

	@Override
	public final void onStart() {
		super.onStart();
	}

	@SuppressLint("NewApi")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.phonebook_show_details, container, false);

		Bundle bundle = null;

		// The arguments win. The saved "dataKey" bundle is used only when there are none, and
		// that key must match the one written in onSaveInstanceState().
		if (getArguments() != null)
			bundle = getArguments();
		else if (savedInstanceState != null)
			bundle = savedInstanceState.getBundle("dataKey");

		noDetails = (bundle == null);

		if (!noDetails) {
			detailsBundle = bundle;
			contactName = detailsBundle.getString("name");
			// getLong falls back to -1 when "_id" is absent.
			contactId = detailsBundle.getLong("_id", -1);
		}

		mainHandler = new Handler(getActivity().getMainLooper());

		optionsLayout = (LinearLayout) rootView.findViewById(R.id.show_options_layout);

		callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);
		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);

		// Options start hidden, and onClick hides them again after any button.
		optionsLayout.setVisibility(View.GONE);

		// Unregistered in onDestroy() with the same receiver instance, so the two calls must stay paired.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dialpadReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

		displayNameView = (TextView) rootView.findViewById(R.id.display_name);
		phoneNumberList = (ListView) rootView.findViewById(R.id.phoneno);
		favButton = (ImageButton) rootView.findViewById(R.id.fav);
		editButton = (ImageButton) rootView.findViewById(R.id.edit);

		favButton.setOnClickListener(new FavoriteClickListener(this));
		editButton.setOnClickListener(new EditClickListener(this));

		contactImage = (ImageView) rootView.findViewById(R.id.contact_image);

		// Photo, favorite state and numbers are loaded only when a bundle was found.
		if (!noDetails) {
			scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
			loadContactPhoto();
		}

		if (!noDetails) {
			updateFavoriteState();

			// contactId + "" gives the decimal string. For example, 42 becomes "42".
			ArrayList numberList = ContactUtils.getPhoneNumbers(getActivity(), contactId + "");

			displayNameView.setText(contactName);
			phoneNumberList.setAdapter(new DetailsAdapter(this, getActivity(), numberList));
		}

		return rootView;
	}

	final void updateFavoriteState() {
		boolean favourite = false;

		// Any exception while reading the favorite state is logged, and the star then shows as
		// off.
		try {
			favourite = ContactUtils.isFavourite(getActivity(), contactId + "");
		} catch (Exception e) {
			Log.e("ShowDetailsActivity", "Could not load favourite data. cause (" + e.getMessage() + ")");
		}

		if (favourite) {
			favButton.setBackgroundResource(android.R.drawable.btn_star_big_on);

		} else {
			favButton.setBackgroundResource(android.R.drawable.btn_star_big_off);
		}
	}

	@Override
	public final void onDestroy() {
		// Unregisters the same receiver instance before the superclass teardown.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		ActivityTracker.activityResumed();
	}

	public void onCall(View view) {

	}

	public void onSMS(View view) {

	}

	public void onChat(View view) {

	}

	@Override
	public void onClick(View v) {
		// Strips every non-digit. For example, "+1 555-0100" becomes "15550100".
		phoneNumber = phoneNumber.replaceAll("\\D", "");
		switch (v.getId()) {
		case R.id.call_button:
			// The extra key names the action ("startcall", "startsms" or "startims") and its value
			// is the number.
			sendDialerIntent("startcall", phoneNumber);
			Log.d("Call", phoneNumber);
			break;

		case R.id.sms_button:
			sendDialerIntent("startsms", phoneNumber);
			Log.d("Call", phoneNumber);
			break;

		case R.id.ims_button:
			sendDialerIntent("startims", phoneNumber);
			Log.d("Call", phoneNumber);
			break;

		default:
			break;
		}

		optionsLayout.setVisibility(View.GONE);
	}

	private void sendDialerIntent(String key, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, value);
		// LocalBroadcastManager delivers only to receivers registered in this process.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	private void loadContactPhoto() {
		// Versions above Ice Cream Sandwich use getContactPhoto; older ones use the compat variant.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Unboxes contactId, so it must be non-null. That holds only after a bundle has been
			// read.
			contactBitmap = ContactUtils.getContactPhoto(getActivity(), contactId.longValue());
		} else {
			contactBitmap = ContactUtils.getContactPhotoCompat(getActivity(), contactId.longValue());
		}

		// When no photo is found, the previous contact's photo is cleared.
		if (contactBitmap != null)
			contactImage.setImageBitmap(contactBitmap);
		else
			contactImage.setImageDrawable(null);
		// Null when the view was built with noDetails and a contact arrives later through
		// showContactDetails.
		if (scrollView == null)
			scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
		scrollView.setParallaxImage(contactImage);
	}

	/**
	 * Replaces the shown contact in place and keeps the bundle, so onSaveInstanceState() saves the latest contact.
	 * The views from onCreateView must already exist.
	 */
	public final void showContactDetails(Bundle bundle) {
		// The bundle is kept so a later onSaveInstanceState saves this contact.
		detailsUpdated = true;
		detailsBundle = bundle;
		contactName = bundle.getString("name");
		contactId = bundle.getLong("_id", -1);

		updateFavoriteState();

		ArrayList numberList = ContactUtils.getPhoneNumbers(getActivity(), contactId + "");

		displayNameView.setText(contactName);
		phoneNumberList.setAdapter(new DetailsAdapter(this, getActivity(), numberList));

		loadContactPhoto();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved if no contact was shown, so a restore without arguments ends with noDetails
		// set.
		if (detailsBundle != null)
			outState.putBundle("dataKey", detailsBundle);
	}
}
