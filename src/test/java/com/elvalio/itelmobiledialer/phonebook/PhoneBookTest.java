/*
 * Tests the phone book tab of the root activity under Robolectric, with contacts written straight
 * into the contacts provider. setUp builds the host for user 1001, turns instant messaging off in
 * the shared STUN settings, and records every intent sent on the local dialer GUI action. That
 * lets call, SMS and chat requests made from the screens be checked by their extras. Each test
 * seeds contacts, photos or presence through addContact, addPhoto or ContactDataHelper, opens the
 * tab with openPhoneBook, and polls the main looper with waitFor until the lists have loaded.
 * tearDown destroys the root activity and sets IM back to off, because that setting is static and
 * outlives the test.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each intent the phone book sends to the dialer, in arrival order; tests read extras such as
	 * startcall, startims and startsms from it.
	 */
	final List<Intent> dialer = new ArrayList<Intent>();
	AppHost host;
	/**
	 * Stays null unless openPhoneBook ran, which tearDown checks before destroying it.
	 */
	ActivityController<RootActivity> root;

	@Before
	public void setUp() throws Exception {
		host = new AppHost("1001", "pass1001");
		// IM is a static setting, so it is set off here and again in tearDown; the IM tests turn
		// it on themselves.
		SIPProvider.getStunInfo().IM = false;
		// Records requests meant for the dialer's GUI, so tests can check them without a dialer
		// screen.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dialer.add(intent);
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
	}

	@After
	public void tearDown() throws Exception {
		if (root != null) {
			root.pause().stop().destroy();
		}
		SIPProvider.getStunInfo().IM = false;
		host.close();
	}

	/**
	 * Inserts a raw contact with a name row and one phone row per number; starred 1 makes it a
	 * favourite. The returned raw contact ID also serves as the contact ID in URIs and in
	 * isFavourite. With no numbers the contact has only a name.
	 */
	long addContact(String name, int starred, String... numbers) {
		ContentValues raw = new ContentValues();
		raw.put(ContactsContract.RawContacts.STARRED, starred);
		long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
		addData(id, StructuredName.CONTENT_ITEM_TYPE, name);
		for (String number : numbers)
			addData(id, Phone.CONTENT_ITEM_TYPE, number);
		return id;
	}

	void addData(long id, String type, String value) {
		ContentValues data = new ContentValues();
		data.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		data.put(ContactsContract.Data.MIMETYPE, type);
		data.put(ContactsContract.Data.DATA1, value);
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
	}

	/**
	 * Stores an 8 by 2 PNG as the contact's photo. The 4:1 shape lets tests recognise this bitmap
	 * by its width of 8 or by its aspect ratio once scaled.
	 */
	void addPhoto(long id) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues photo = new ContentValues();
		photo.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		photo.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		photo.put(Photo.PHOTO, png.toByteArray());
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, photo);
	}

	/**
	 * Up to 300 rounds of draining the main looper and sleeping 10 ms, about three seconds, so
	 * loaders on other threads can deliver. The final assertion fails the test if the condition
	 * never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds and resumes the root activity, switches its tab host to the phonebook tab, and drains
	 * the looper so the tab's local activity exists before it is returned.
	 */
	PhoneBookContainerActivity openPhoneBook() {
		root = Robolectric.buildActivity(RootActivity.class).setup();
		((TabHost) root.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("phonebook");
		idle();
		return (PhoneBookContainerActivity) root.get().getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Reads one view from each row that is laid out as a child, appending its text and ';' when
	 * visible or '-;' when hidden. Headers and names can then be compared as a single string.
	 */
	static String rows(ListView list, int id) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(id);
			text.append(row.getVisibility() == View.VISIBLE ? ((TextView) row).getText() + ";" : "-;");
		}
		return text.toString();
	}

	static Bitmap photo(View view) {
		return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.contact_image)).getDrawable()).getBitmap();
	}

	/**
	 * Gives the resource ID that the row's presence icon was built from, as Robolectric's shadow
	 * records it, for comparison with the platform presence drawables.
	 */
	static int icon(ListView list, int row) {
		return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.callfree)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void contactsWithNumbersListedByNameWithSearchAndLetterIndex() throws Exception {
		addContact("bob", 0, "222");
		addContact("Anna", 0, "333");
		addContact("Carl", 0);
		addContact("Alice", 0, "111");
		PhoneBookContainerActivity book = openPhoneBook();
		ListView list = book.findViewById(android.R.id.list);
		// Carl has no number and is left out, so only three rows show.
		waitFor(() -> list.getChildCount() == 3);
		// Sorting ignores case, which puts bob after Anna.
		assertEquals("Alice;Anna;bob;", rows(list, R.id.tvName));
		// Only the first row of each letter shows a header: A over Alice, none over Anna, B over
		// bob.
		assertEquals("A;-;B;", rows(list, R.id.header));
		View index = book.findViewById(R.id.side_index);
		// A touch at the very bottom of the side index, one pixel above its height, selects its
		// last letter, and the overlay text shows B.
		index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, index.getHeight() - 1, 0));
		idle();
		assertEquals("B", ((TextView) book.findViewById(R.id.scroll_text)).getText().toString());
		((EditText) book.findViewById(R.id.searchText)).setText("an");
		waitFor(() -> rows(list, R.id.tvName).equals("Anna;"));
	}

	@Test
	public void addContactOpensTheSystemInsertScreen() {
		openPhoneBook().findViewById(R.id.add_contact).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, started.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, started.getData());
	}

	@Test
	public void favouritesListStarredContactsWhoseDetailsUnstarThem() throws Exception {
		addContact("Amy", 0, "111");
		// Amy is not starred, so only Zed should appear under favourites.
		long zed = addContact("Zed", 1, "999");
		PhoneBookContainerActivity book = openPhoneBook();
		book.findViewById(R.id.favourites_tab).performClick();
		ListView favourites = book.findViewById(R.id.favorite);
		waitFor(() -> rows(favourites, R.id.tvName).equals("Zed;"));
		// On this screen size, tapping a favourite shows its details inside the container, which
		// is where display_name is looked up.
		favourites.getChildAt(0).performClick();
		idle();
		assertEquals("Zed", ((TextView) book.findViewById(R.id.display_name)).getText().toString());
		// The star on the details screen unstars Zed in the provider itself.
		book.findViewById(R.id.fav).performClick();
		assertFalse(ContactUtils.isFavourite(app, "" + zed));
	}

	@Test
	public void imFriendsAndContactsShowPresenceAndAFriendOpensTheChat() throws Exception {
		SIPProvider.getStunInfo().IM = true;
		addContact("Alice", 0, "5551");
		ContactDataHelper store = ContactDataHelper.getInstance(app);
		// 5551 is Alice's number and gets status 2 with a note. 5559 has no contact and gets
		// status 1. The icons checked below show 2 as busy, 1 as online and 3 as away.
		store.updatePresence("5551", 2, "in a meeting");
		store.updatePresence("5559", 1, null);
		PhoneBookContainerActivity book = openPhoneBook();
		ListView contacts = book.findViewById(android.R.id.list);
		// In the contacts list, Alice's row already carries her busy icon.
		waitFor(() -> contacts.getChildCount() == 1 && icon(contacts, 0) == android.R.drawable.presence_busy);
		book.findViewById(R.id.subscribed_numbers_tab).performClick();
		ListView friends = book.findViewById(R.id.friend_list);
		// Friends list both numbers: 5559 by number because it has no contact, then Alice by name.
		waitFor(() -> rows(friends, R.id.tvName).equals("5559;Alice;"));
		assertEquals(android.R.drawable.presence_online, icon(friends, 0));
		// A later presence update reaches the visible row without the tab being reopened.
		store.updatePresence("5559", 3, null);
		waitFor(() -> icon(friends, 0) == android.R.drawable.presence_away);
		// Tapping the friend Alice asks the dialer to start a chat with her number.
		friends.getChildAt(1).performClick();
		idle();
		assertEquals("5551", dialer.get(0).getStringExtra("startims"));
	}

	@Test
	@Config(qualifiers = "large")
	public void twoPaneWithImShowsTappedContactBesideTheListWithCallAndImButtonsThenFavourites() throws Exception {
		SIPProvider.getStunInfo().IM = true;
		// Alice is starred and her number is formatted; Bob has the photo.
		addContact("Alice", 1, "+1 (555) 0102");
		addPhoto(addContact("Bob", 0, "0301"));
		PhoneBookContainerActivity book = openPhoneBook();
		ListView contacts = book.findViewById(android.R.id.list);
		waitFor(() -> contacts.getChildCount() == 2);
		contacts.getChildAt(1).performClick();
		View details = book.findViewById(R.id.scrollView);
		// A width of 8 shows that the details pane holds Bob's bitmap.
		assertEquals(8, photo(details).getWidth());
		// Alice has no photo: Bob's goes.
		contacts.getChildAt(0).performClick();
		assertEquals("Alice", ((TextView) book.findViewById(R.id.display_name)).getText().toString());
		assertNull(((ImageView) details.findViewById(R.id.contact_image)).getDrawable());
		ListView numbers = book.findViewById(R.id.phoneno);
		waitFor(() -> numbers.getChildCount() == 1);
		// A number must be chosen in the list before each button. The dialer gets it as digits
		// only: 15550102 from +1 (555) 0102.
		numbers.getChildAt(0).performClick();
		book.findViewById(R.id.call_button).performClick();
		numbers.getChildAt(0).performClick();
		book.findViewById(R.id.ims_button).performClick();
		idle();
		assertEquals("15550102", dialer.get(0).getStringExtra("startcall"));
		assertEquals("15550102", dialer.get(1).getStringExtra("startims"));
		// Alice is starred, so she is the only entry on the favourites tab.
		book.findViewById(R.id.favourites_tab).performClick();
		ListView favourites = book.findViewById(R.id.favorite);
		waitFor(() -> rows(favourites, R.id.tvName).equals("Alice;"));
	}

	@Test
	public void contactTapOpensDetailsScreenWithStarEditAndSmsButton() throws Exception {
		long bob = addContact("Bob", 0, "0301", "0302");
		addPhoto(bob);
		PhoneBookContainerActivity book = openPhoneBook();
		ListView contacts = book.findViewById(android.R.id.list);
		waitFor(() -> contacts.getChildCount() == 1);
		// The list row shows the photo at its full 8-pixel width.
		assertEquals(8, photo(contacts.getChildAt(0)).getWidth());
		contacts.getChildAt(0).performClick();
		// On the default screen size a tap starts ShowDetailsActivity, and the test builds it from
		// that intent.
		ShowDetailsActivity details = Robolectric.buildActivity(ShowDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Bitmap shown = photo(details.getWindow().getDecorView());
		// Whatever size the details screen scales the photo to, it keeps the 4:1 shape of the 8 by
		// 2 source.
		assertEquals(shown.getWidth(), 4 * shown.getHeight());
		// Bob starts unstarred, and one tap makes him a favourite.
		details.findViewById(R.id.fav).performClick();
		assertTrue(ContactUtils.isFavourite(app, "" + bob));
		details.findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// The edit intent points at the contact by the same ID addContact returned.
		assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, bob), edit.getData());
		ListView numbers = details.findViewById(R.id.phoneno);
		waitFor(() -> numbers.getChildCount() == 2);
		// The second number is chosen, so the SMS request carries 0302 as stored, not the first
		// number.
		numbers.getChildAt(1).performClick();
		details.findViewById(R.id.sms_button).performClick();
		idle();
		assertEquals("0302", dialer.get(0).getStringExtra("startsms"));
		// Sending an SMS request also closes the details screen.
		assertTrue(details.isFinishing());
	}
}
