/*
 * Keeps a three-tab header in CallLogActivity in step with the ViewPager. On each selection it
 * closes edit mode on the page being left, then records the new position and restyles the tabs.
 * The selected tab gets its _selected background and white text; the other two get their plain
 * background and black text. It reads the activity's tab views and page fragments directly, so
 * those must be set before paging starts.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.view.ViewPager;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class CallLogPageChangeListener implements ViewPager.OnPageChangeListener {
    final CallLogActivity activity;

    // The page on show, the one whose edit mode closes when another page is selected.
    private int page = 0;

    CallLogPageChangeListener(CallLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // The order matters: closeEditMode needs the old page before page is overwritten. Because
        // page starts at 0, the first selection closes edit mode on page 0.
        closeEditMode(this.page);
        this.page = position;
        // Example: selecting 1 makes middleTab selected and white, with left and right plain and
        // black. Positions above 2 are stored but restyle nothing.
        switch (position) {
            case 0:
                this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
                this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
                this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                return;
            case 1:
                this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
                this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
                this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                return;
            case 2:
                this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
                this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    private void closeEditMode(int pos) {
        // Closes edit mode on the page at pos. At pos 0 it falls back to secondPageFragment
        // when firstPageFragment is null, so secondPageFragment must exist then. Other values do
        // nothing.
        switch (pos) {
            case 0:
                if (this.activity.firstPageFragment != null) {
                    this.activity.firstPageFragment.exitEditMode();
                    return;
                } else {
                    this.activity.secondPageFragment.exitEditMode();
                    return;
                }
            case 1:
                // secondPageFragment and thirdPageFragment are called without a null check, so
                // each must exist once its page can be left.
                this.activity.secondPageFragment.exitEditMode();
                return;
            case 2:
                this.activity.thirdPageFragment.exitEditMode();
                return;
            default:
                return;
        }
    }
}
