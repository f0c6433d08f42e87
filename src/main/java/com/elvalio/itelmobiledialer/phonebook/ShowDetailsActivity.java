/*
 * Shows one contact's name, phone numbers and photo, taken from the intent extras name, _id and
 * lookup. Call, SMS and IM actions sit in an options panel that starts hidden. The chosen action
 * goes as a local broadcast to the dialer screen, after which the activity finishes. The photo is
 * scaled to the screen width and cropped around its vertical middle to roughly 160 dp of height. A
 * downward drag widens that crop, and lifting the finger restores it. A local receiver listens for
 * dialpad intents from onCreate until onDestroy.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ShowDetailsActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener {

	private ImageButton favButton = null;
	private String name = null, lookupKey = null;
	/**
	 * Filled from the _id extra, with -1 when it is missing, and used for the phone number, photo
	 * and favourite lookups.
	 */
	Long id = null;
	/**
	 * Dialled value for the action buttons; onClick strips it to digits before sending it.
	 */
	String number = "";
	LinearLayout optionsLayout = null;
	private LinearLayout detailsLayout = null;
	private ImageButton callButton = null, smsButton = null, imsButton = null;
	private Handler handler;
	/**
	 * photo is the full scaled image; croppedPhoto is its resting crop, which is restored after
	 * each drag.
	 */
	private Bitmap photo = null, croppedPhoto = null;
	private ImageView contactImage;
	private GestureDetector gestureDetector;
	private float screenHeight, screenWidth, scaledHeight;
	/**
	 * Rows cut from both the top and the bottom of photo, so the visible height is the scaled
	 * height minus twice this value.
	 */
	private int imageOffset;
	/**
	 * Set by onScroll so that lifting the finger restores the resting crop only after a drag.
	 */
	private boolean scrolled = false;
	ListView phoneNumberList;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_show_details);
		handler = new Handler(getMainLooper());

		name = getIntent().getStringExtra("name");
		id = getIntent().getLongExtra("_id", -1);
		lookupKey = getIntent().getStringExtra("lookup");

		optionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
		// call button
		callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);

		// message button
		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);

		// IMS button
		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);

		optionsLayout.setVisibility(View.GONE);

		detailsLayout = (LinearLayout) findViewById(R.id.show_details);

		// The receiver field is initialised with the instance before onCreate runs, so it is
		// non-null here; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

		favButton = (ImageButton) findViewById(R.id.fav);
		favButton.setOnClickListener(new FavouriteButtonClickListener(this));
		findViewById(R.id.edit).setOnClickListener(new EditClickListener(this));
		updateFavButton();

		ArrayList<String> phoneList = ContactUtils
				.getPhoneNumbers(this, "" + id);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// getSize exists from API 13; older releases use the Display width and height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		}
		else{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		
		gestureDetector = new GestureDetector(this, this);
		contactImage = (ImageView) findViewById(R.id.contact_image);
		contactImage.setMinimumHeight((int) dpToPx(160, this));
		Uri pictureUri = ContactUtils.getPhotoUri(this, id
				);

		if (pictureUri == null) {
			photo = BitmapFactory.decodeResource(getResources(),
					R.drawable.pic_phonebook_no_image);
		} else {
			// A failed open or a failed decode leaves photo null, which ends with the placeholder
			// image below.
			BufferedInputStream buf = null;
			try {
				buf = new BufferedInputStream(getContentResolver()
						.openInputStream(pictureUri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			photo = BitmapFactory.decodeStream(buf);
			try {
				if (buf != null)
					buf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (photo == null) {
				photo = BitmapFactory.decodeResource(getResources(),
						R.drawable.pic_phonebook_no_image);
			}
		}

		
		// Width is always the screen width, and height is scaled by the same factor. For example,
		// 240x320 on a 720 px screen becomes 720x960, and 1080x1080 becomes 720x720.
		float scale = 1;
		if (photo.getWidth() != screenWidth){
			scale = screenWidth / photo.getWidth();
		}
		scaledHeight = photo.getHeight() * scale;
		photo = Bitmap.createScaledBitmap(photo, (int)screenWidth, (int)scaledHeight, false);

		// Example: at densityDpi 320, 160 dp is 320 px, so a 960 px scaled height gives an offset
		// of 320 and a crop 320 px high; images shorter than 160 dp get offset 0 and show whole.
		imageOffset = (int) ((scaledHeight - dpToPx(160, this)) / 2);
		if (imageOffset <= 0)
			imageOffset = 0;
		
		croppedPhoto = Bitmap.createBitmap(photo, 0, imageOffset, photo.getWidth(), photo.getHeight() - imageOffset * 2);

		contactImage.setImageBitmap(croppedPhoto);

		TextView displayName = (TextView) findViewById(R.id.display_name);
		phoneNumberList = (ListView) findViewById(R.id.phoneno);
		displayName.setText(name);
		phoneNumberList
				.setAdapter(new PhoneNumberListAdapter(this, this,
						phoneList));

	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		ActivityTracker.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();

		ActivityTracker.activityResumed();

	}

	final void updateFavButton() {
		// Stays false when the lookup throws, so an error shows the star as off.
		boolean isFavourite = false;
		try {
			isFavourite = ContactUtils.isFavourite(this, "" + id);
		} catch (Exception e) {
			Log.e("ShowDetailsActivity", "Could not load favourite data. cause ("
					+ e.getMessage() + ")");
		}
		if (isFavourite) {
			favButton.setBackgroundResource(android.R.drawable.btn_star_big_on);
		} else {
			favButton
					.setBackgroundResource(android.R.drawable.btn_star_big_off);
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new DialpadIntentReceiver(this);

	@Override
	public void onBackPressed() {
		// The first Back only closes the options panel and re-enables the number list; the next
		// Back leaves the activity.
		if (optionsLayout.getVisibility() == View.VISIBLE) {
			optionsLayout.setVisibility(View.GONE);
			phoneNumberList.setClickable(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Non-digits are removed, so "+12 34-5" becomes "12345"; any other view id sends nothing
		// and keeps the activity open.
		number = number.replaceAll("\\D", "");
		switch (v.getId()) {
		case R.id.call_button:
			sendDialerIntent("startcall", number);
			finish();
			Log.d("Call", number);
			break;
		case R.id.sms_button:
			sendDialerIntent("startsms", number);
			finish();
			Log.d("Call", number);
			break;
		case R.id.ims_button:
			sendDialerIntent("startims", number);
			finish();
			Log.d("Call", number);
			break;
		default:
			break;
		}

	}

	/**
	 * The action name becomes the extra key and the number its value, for example startcall mapped
	 * to 12345.
	 */
	private void sendDialerIntent(String action, String value) {
		Intent intent = new Intent(
				"com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(action, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the finger lifts after a drag, the offset returns to its resting value and the
		// resting crop is shown again.
		if (event.getAction() == MotionEvent.ACTION_UP){
			Log.d("Debug", "on Up");
			if(scrolled){
				scrolled = false;
				imageOffset = (int) ((scaledHeight - dpToPx(160, this)) / 2);
				contactImage.setImageBitmap(croppedPhoto);
			}
		}		
		return gestureDetector.onTouchEvent(event);
	}
		
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
		scrolled = true;
		int pixels = (int)dpToPx(5, this);
		// A negative distanceY means the finger moved down, and only then does the crop grow, by 5
		// dp on each side per event. Example: at densityDpi 320, an offset of 320 becomes 310 and
		// the crop grows from 320 to 340 px. Upward drags change nothing.
		if(distanceY < 0){
			if(imageOffset >= pixels){
				imageOffset -= pixels;
				Bitmap tmpPhoto = Bitmap.createBitmap(photo, 0, imageOffset, photo.getWidth(), photo.getHeight() - imageOffset * 2);			
				contactImage.setImageBitmap(tmpPhoto);
			}
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	
	private static float dpToPx(float dp, Context context) {
        // Scales by densityDpi over 160, so 5 dp at 480 dpi is 15 px; results below 1 are raised
        // to 1.
        float px = dp *((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        if (px < 1)
        	px = 1;
        return px;
    }
}
