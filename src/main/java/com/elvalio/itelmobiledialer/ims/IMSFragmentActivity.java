/*
 * Hosts a history page, a group history page and a status page in a ViewPager. Tab labels are
 * restyled by hand to match the page shown. Page indexes 0, 1 and 2 come from the order the
 * fragments are added in onCreate, and both the tab clicks and the delete button rely on that
 * order. The activity runs inside a parent RootActivity, which receives Back presses and deletion
 * notices. Creating a conversation goes out to IMSPeopleSelectionActivity and returns through
 * onActivityResult, which opens SendMessageActivity.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.calllog.CallLogPagerAdapter;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.util.ManagerSingleton;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;

public class IMSFragmentActivity extends FragmentActivity {

	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	TextView messagesTab, groupMessagesTab, statusTab;
	Button deleteLogButton, createNewButton;

	/**
	 * The order of adds fixes each page's pager index: history 0, group history 1, status 2.
	 */
	ArrayList pageFragments = new ArrayList();

	ImsHistoryFragment historyFragment = null;
	ImsGroupHistoryFragment groupHistoryFragment = null;
	private ImsStatusFragment statusFragment = null;

	/**
	 * Static helpers that show or hide both action buttons together; GONE also frees their layout
	 * space.
	 */
	static void showActionButtons(IMSFragmentActivity activity) {
		activity.deleteLogButton.setVisibility(View.VISIBLE);
		activity.createNewButton.setVisibility(View.VISIBLE);
	}

	static void hideActionButtons(IMSFragmentActivity activity) {
		activity.deleteLogButton.setVisibility(View.GONE);
		activity.createNewButton.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_main_layout);

		messagesTab = (TextView) findViewById(R.id.messages);
		groupMessagesTab = (TextView) findViewById(R.id.group_messages);
		statusTab = (TextView) findViewById(R.id.status);
		deleteLogButton = (Button) findViewById(R.id.delete_ims_log);
		createNewButton = (Button) findViewById(R.id.create_new_button);

		this.viewPager = (ViewPager) findViewById(R.id.viewPager);
		historyFragment = new ImsHistoryFragment();
		pageFragments.add(historyFragment);

		groupHistoryFragment = new ImsGroupHistoryFragment();
		pageFragments.add(groupHistoryFragment);

		statusFragment = new ImsStatusFragment();
		pageFragments.add(statusFragment);

		this.pagerAdapter = new CallLogPagerAdapter(getSupportFragmentManager(), pageFragments);
		this.pagerAdapter = new ImsPagerAdapter(getSupportFragmentManager(), pageFragments);

		viewPager.setAdapter(this.pagerAdapter);
		viewPager.setCurrentItem(0);
		// Only the first tab is styled as selected at start; the other two keep whatever the
		// layout gives them.
		messagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
		messagesTab.setTextColor(getResources().getColor(android.R.color.white));

		viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

	}

	@Override
	protected void onResume() {
		// Each return to this screen refreshes the shared manager first.
		ManagerSingleton.getInstance(this).refresh();
		super.onResume();
	}

	/**
	 * Shared click handler for the tab labels and both buttons. Each tab case gives the tapped
	 * label the selected background for its left, middle or right slot with white text. It then
	 * resets the other two to plain with black text and moves the pager to that page.
	 */
	public void onClick(View v) {
		Log.v("Tab id", v.getId() + "");
		switch (v.getId()) {
			case R.id.create_new_button: {

				Intent intent = new Intent(this, IMSPeopleSelectionActivity.class);
				intent.putExtra("showgroupname", true);
				// Request code 1001 must match the check in onActivityResult, or the picked
				// numbers are handed to super instead.
				startActivityForResult(intent, 1001);
				break;
			}

			case R.id.messages: {
				messagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
				groupMessagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				statusTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);

				messagesTab.setTextColor(getResources().getColor(android.R.color.white));
				groupMessagesTab.setTextColor(getResources().getColor(android.R.color.black));
				statusTab.setTextColor(getResources().getColor(android.R.color.black));
				viewPager.setCurrentItem(0);
				break;
			}
			case R.id.group_messages: {
				messagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				groupMessagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
				statusTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);

				messagesTab.setTextColor(getResources().getColor(android.R.color.black));
				groupMessagesTab.setTextColor(getResources().getColor(android.R.color.white));
				statusTab.setTextColor(getResources().getColor(android.R.color.black));
				viewPager.setCurrentItem(1);
				break;
			}
			case R.id.status: {
				messagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				groupMessagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				statusTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);

				messagesTab.setTextColor(getResources().getColor(android.R.color.black));
				groupMessagesTab.setTextColor(getResources().getColor(android.R.color.black));
				statusTab.setTextColor(getResources().getColor(android.R.color.white));
				viewPager.setCurrentItem(2);
				break;
			}
			// The value from viewPager.getCurrentItem() is checked only against 0 and 1. On the status page, or
			// any other value, the button does nothing.
			case R.id.delete_ims_log:
				int position = viewPager.getCurrentItem();
				if (position == 0) {
					historyFragment.enterSelectionMode();
				} else if (position == 1) {
					groupHistoryFragment.enterSelectionMode();
				}
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and forwarded to the parent; getParent is only set when this activity
		// is embedded in another, and the cast needs that parent to be a RootActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((RootActivity) (this.getParent())).handleBackPressed();
			return true;
		}
		// Other keys return false without calling super, so they are reported as not handled.
		return false;
	}

	/**
	 * Lets code holding this activity tell the parent RootActivity that messages were deleted.
	 */
	public final void notifyRootActivity() {
		((RootActivity) (this.getParent())).onMessagesDeleted();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				ArrayList selectedNumbers = data.getStringArrayListExtra("selectednumbers");
				String groupName = data.getStringExtra("groupname");
				Log.d("MobileDialer", "Selected numbers " + selectedNumbers);
				Intent intent = new Intent(this, SendMessageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// One picked number opens a plain conversation through the number extra. Any other
				// count, zero included, is sent as an array with the group name and create_group
				// set to true; two numbers, for example, start a new group.
				if (selectedNumbers.size() == 1) {
					intent.putExtra("number", (String) selectedNumbers.get(0));
				} else {
					intent.putExtra("selectednumbers",
							(String[]) selectedNumbers.toArray(new String[selectedNumbers.size()]));
					intent.putExtra("groupname", groupName);
					intent.putExtra("create_group", true);
				}
				startActivity(intent);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.selection_cancelled, Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
