/*
 * Builds the two-page pager in onCreate and routes clicks by view id. The tabs select pages 0 and
 * 1, and the delete button toggles edit mode on whichever fragment is current. The order of the
 * list given to CallLogPagerAdapter fixes those indexes, so reordering pages means changing the
 * switch too. CallLogPageChangeListener receives this activity to react to swipes.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;

/**
 * The call-log tab of RootActivity: a pager with the call log under leftTab and the call history under
 * middleTab (rightTab and thirdPageFragment stay unused), and the delete button that switches the shown
 * page's edit mode.
 */
public class CallLogActivity extends FragmentActivity {
    TextView leftTab;
    TextView middleTab;
    TextView rightTab;
    CallLogFragment firstPageFragment;
    CallHistoryFragment secondPageFragment;
    CallLogFragment thirdPageFragment;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog_tabs);
        this.leftTab = (TextView) findViewById(R.id.left_tab);
        this.middleTab = (TextView) findViewById(R.id.middle_tab);
        this.rightTab = (TextView) findViewById(R.id.right_tab);
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.firstPageFragment = new CallLogFragment();
        this.secondPageFragment = new CallHistoryFragment();
        ArrayList<Fragment> pages = new ArrayList<Fragment>();
        // Index 0 is the page that left_tab selects and that the delete branch for item 0
        // addresses.
        pages.add(this.firstPageFragment);
        pages.add(this.secondPageFragment);
        this.viewPager.setAdapter(new CallLogPagerAdapter(getSupportFragmentManager(), pages));
        this.viewPager.addOnPageChangeListener(new CallLogPageChangeListener(this));
    }

    // The tabs and the delete button (android:onClick in calllog_tabs).
    public void onClick(View v) {
        // Any other id falls to default and is ignored; right_tab has no case, so a click on it
        // does nothing.
        switch (v.getId()) {
            case R.id.left_tab:
                this.viewPager.setCurrentItem(0);
                return;
            case R.id.middle_tab:
                this.viewPager.setCurrentItem(1);
                return;
            case R.id.delete_call_log:
                // Any page other than 0 goes to the call-history fragment, and with two pages that
                // is only page 1.
                if (this.viewPager.getCurrentItem() == 0) {
                    this.firstPageFragment.toggleEditMode();
                } else {
                    this.secondPageFragment.toggleEditMode();
                }
                return;
            default:
                return;
        }
    }
}
