/*
 * Shows the call history as a list with an edit mode for deleting entries. The fragment owns the
 * ListView, a CallHistoryAdapter and a Handler, and is the loader callback for CallHistoryLoader.
 * onLoadFinished compares cursorCount with the count from the previous load. When the count
 * changed, it restores the saved scroll position and keeps loadFinished false; when the count is
 * unchanged, it sets loadFinished true. In edit mode a select-all header and per-row checkboxes
 * appear. The take-action button then deletes every entry or the ids in selectedIds through
 * ContactDataHelper, and leaves edit mode.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;

public final class CallHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    /**
     * Static, so every instance shares one Bundle. It is overwritten with the latest
     * savedInstanceState in onCreateView and again in onActivityCreated.
     */
    static Bundle savedState;
    CallHistoryAdapter adapter;
    CheckBox selectAllCheckBox;
    private LinearLayout selectAllHeader;
    ListView listView = null;
    Handler handler = null;
    int firstVisiblePosition = 0;
    /**
     * Starts at 1 and rises by one each time a load changes cursorCount.
     */
    int loadCount = 1;
    private final int pageSize = 50;
    int cursorCount = 0;
    /**
     * The count seen at the last load that changed it; onLoadFinished compares cursorCount against
     * it.
     */
    private int previousCursorCount = 0;
    /**
     * Together with firstVisiblePosition, this is the scroll position that onLoadFinished restores
     * through setSelectionFromTop.
     */
    int topOffset = 0;
    /**
     * Stays false while loads keep changing cursorCount, and turns true after a load that leaves
     * it unchanged.
     */
    boolean loadFinished = false;
    /**
     * Ids ticked in edit mode. The list is created in onCreateView, so it is null before the view
     * exists, and exitEditMode empties it.
     */
    ArrayList selectedIds = null;
    private boolean unusedFlag = false;
    Cursor cursor = null;
    boolean editMode = false;
    private ViewGroup rootView = null;

    // Hands the text to the RootActivity hosting this fragment's activity.
    static void forwardToRootActivity(CallHistoryFragment fragment, String text) {
        ((RootActivity) fragment.getActivity().getParent()).processText(text);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // Swapping first puts the new rows in the list, so the scroll restore below lands on them.
        this.adapter.swapCursor(cursor);
        // Example: the previous count is 50 and the count is now 100, so the position is restored,
        // previousCursorCount becomes 100 and loadCount rises. A later load still at 100 sets
        // loadFinished true.
        if (this.cursorCount != this.previousCursorCount) {
            this.listView.setSelectionFromTop(this.firstVisiblePosition, this.topOffset);
            this.previousCursorCount = this.cursorCount;
            this.loadCount++;
            this.loadFinished = false;
            return;
        }
        this.loadFinished = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        this.rootView = (ViewGroup) inflater.inflate(R.layout.calllog_main, null);
        ((Button) this.rootView.findViewById(R.id.take_action)).setOnClickListener(this);
        this.selectAllHeader = (LinearLayout) this.rootView.findViewById(R.id.select_all_header);
        this.selectAllCheckBox = (CheckBox) this.rootView.findViewById(R.id.edit_option_select_all);
        this.selectAllCheckBox.setOnClickListener(new CallHistoryCheckListener(this));
        this.selectedIds = new ArrayList();
        return this.rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        // Built on the thread running this callback, so posted tasks run there once the current
        // message finishes.
        this.handler = new Handler();
        this.listView = (ListView) this.rootView.findViewById(R.id.list_call_logs);
        this.adapter = new CallHistoryAdapter(this);
        this.listView.setAdapter(this.adapter);
        // A long press on a row opens the menu that onCreateContextMenu inflates.
        registerForContextMenu(this.listView);
        // Posted rather than run, so it starts only after the list and adapter are wired up.
        this.handler.post(new CallHistoryInitTask(this));
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.context_menu_edit_options, menu);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.delete_item:
                // info.id is the row id the adapter reports for the pressed row, sent as a one-id
                // string.
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                if (info != null) {
                    ContactDataHelper.getInstance(getActivity()).deleteCallLogs("" + info.id);
                }
                // Returns true even when info is null, so the event is consumed either way.
                return handled;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // The id and args are ignored: every loader id gets a new CallHistoryLoader tied to this
        // fragment.
        return new CallHistoryLoader(this, getActivity());
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Drops the adapter's reference to the cursor the loader is resetting.
        this.adapter.swapCursor(null);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_action:
                String ids = "";
                // Joins selectedIds into a comma list: for example [5, 9, 12] gives "5,9,12", and
                // an empty list gives "".
                for (int i = 0; i < this.selectedIds.size(); i++) {
                    if (ids.length() == 0) {
                        ids = "" + this.selectedIds.get(i);
                    } else {
                        ids = ids + "," + this.selectedIds.get(i);
                    }
                }
                // Select-all wins: the whole history is deleted and ids goes unused.
                if (this.selectAllCheckBox.isChecked()) {
                    ContactDataHelper.getInstance(getActivity()).deleteAllCallHistory();
                } else {
                    ContactDataHelper.getInstance(getActivity()).deleteCallLogs(ids);
                }
                // Hidden and unchecked here as well, because exitEditMode acts only when editMode
                // is true.
                this.selectAllHeader.setVisibility(View.GONE);
                this.selectAllCheckBox.setChecked(false);
                this.adapter.notifyDataSetChanged();
                exitEditMode();
                return;
            default:
                return;
        }
    }

    public final void toggleEditMode() {
        if (!this.editMode) {
            // Needs the cursor field to be set; an empty cursor leaves edit mode off.
            if (this.cursor.getCount() != 0) {
                this.editMode = true;
                this.selectAllHeader.setVisibility(View.VISIBLE);
                this.selectAllCheckBox.setChecked(false);
                // delete_call_log is found in the activity's views, not in this fragment's layout.
                getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_delete);
                this.adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        exitEditMode();
    }

    public final void exitEditMode() {
        if (this.editMode) {
            this.editMode = false;
            // Ticks belong to one edit session: kept, they would come back ticked and be
            // deleted next time.
            this.selectedIds.clear();
            this.selectAllHeader.setVisibility(View.GONE);
            getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_menu_delete);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Coming back to the fragment always starts outside edit mode, with no ticks.
        exitEditMode();
    }
}
