/*
 * Shows a group's members in a dialog without a title. newInstance packs the numbers, group name
 * and id into arguments. onCreate unpacks them, derives canManageGroup from two ContactDataHelper
 * statuses and starts loader 0, whose GroupMembersLoader cursor is swapped into the
 * GroupMembersAdapter built in onCreateView. onCreateView also creates the AsyncImageLoader the
 * adapter uses. onResume, onPause and onDestroy toggle, flush and close that loader. Static
 * helpers send local dialer broadcasts and open the system contact editor, and highlightedNumbers
 * is a process-wide set shared with the adapter.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.asyncloading.AsyncImageLoader;
import com.elvalio.itelmobiledialer.asyncloading.ImageCacheConfig;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class GroupMembersDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks {

    /**
     * A mutable copy of the argument array; its size decides whether the group name header is
     * shown.
     */
    ArrayList numbers;
    private String groupName;
    String groupId;
    ContactDataHelper contactHelper;
    /**
     * Static, so addHighlightedNumber can mark numbers before any dialog exists. The adapter
     * removes each entry after binding it once.
     */
    static HashSet highlightedNumbers = new HashSet();
    
    AsyncImageLoader imageLoader;
    private Bitmap placeholderBitmap;
    private GroupMembersAdapter adapter;
    
    /**
     * Set in onCreate; while it is false, GroupMembersAdapter hides every row's remove button.
     */
    boolean canManageGroup;

    /**
     * Sends one string extra under the given key on the "dialerguiintent" action through
     * LocalBroadcastManager, so only receivers in this process see it. The fragment must be
     * attached, because getActivity supplies the context.
     */
    static void sendDialerExtra(GroupMembersDialogFragment fragment, String key, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
    }

    /**
     * Same as sendDialerExtra, but the extra is a two-element String array ordered first, second.
     */
    static void sendDialerExtraPair(GroupMembersDialogFragment fragment, String key, String first, String second) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, new String[]{first, second});
        LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
    }

    /**
     * Data travels through the argument Bundle rather than fields because the framework restores
     * arguments when it re-creates a fragment.
     */
    public static GroupMembersDialogFragment newInstance(String[] numbers,
            String groupName, String groupId) {
        GroupMembersDialogFragment fragment = new GroupMembersDialogFragment();

        Bundle args = new Bundle();
        args.putStringArray("numbersArray", numbers);
        args.putString("groupname", groupName);
        args.putString("groupid", groupId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);

        contactHelper = ContactDataHelper.getInstance(getActivity());

        // Wrapping in a new ArrayList gives a resizable list; the list from Arrays.asList alone is
        // fixed-size.
        numbers = new ArrayList(Arrays.asList(getArguments().getStringArray("numbersArray")));
        groupName = getArguments().getString("groupname");
        groupId = getArguments().getString("groupid");
        // Members can only be removed when both group flags are set
        canManageGroup = (ContactDataHelper.getInstance(getActivity()).getGroupAdminStatus(groupId) == 1)
                && (ContactDataHelper.getInstance(getActivity()).getGroupMembershipStatus(groupId) == 1);
        
        // Decoded once in onCreate, which runs before onCreateView, where it becomes the image
        // loader's loading image.
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_phonebook_no_image);
        
        // Loader id 0 is the only one used; onCreateLoader ignores the id.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.ims_group_members_dialog_fragment,
                container, false);

        TextView textViewGroupname = (TextView) view
                .findViewById(R.id.textViewGroupname);
        textViewGroupname.setText(groupName);
        
        // A single-member list hides the group name header.
        if (numbers.size() == 1) {
            textViewGroupname.setVisibility(View.GONE);
        }

        ListView listViewContacts = (ListView) view
                .findViewById(R.id.listViewContacts);
        
        adapter = new GroupMembersAdapter(this);
        listViewContacts.setAdapter(adapter);
        
        listViewContacts.setOnScrollListener(new GroupMembersScrollListener(this));
        
        // The loader is configured in order: placeholder image, cache registration with the
        // fragment manager, then prepare.
        ImageCacheConfig cacheData = new ImageCacheConfig(getActivity(), "propicthumbs");
        imageLoader = new AsyncImageLoader(getActivity());
        imageLoader.setLoadingImage(placeholderBitmap);
        imageLoader.addImageCache(getFragmentManager(), cacheData);
        imageLoader.prepare();

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        
        // Rebinding visible rows picks up numbers highlighted while paused. Turning early exit off
        // lets image loads run again after onPause enabled it.
        adapter.notifyDataSetChanged();
        imageLoader.setExitTasksEarly(false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        
        // Clears the pause flag and tells in-flight loads to exit early before the cache is
        // flushed; onResume switches early exit off again.
        imageLoader.setPauseWork(false);
        imageLoader.setExitTasksEarly(true);
        imageLoader.flushCache();
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        
        // The cache is closed only here, after the last pause, since onResume can still reuse it
        // until then.
        imageLoader.closeCache();
    }
    
    @Override
    public final void onLoaderReset(Loader loader) {
        // Detaches the cursor the loader is about to close so the list stops reading from it.
        adapter.swapCursor(null);
    }
    
    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // swapCursor, unlike changeCursor, does not close the old cursor, leaving that to the
        // loader that owns it.
        adapter.swapCursor(cursor);
    }
    
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        return new GroupMembersLoader(this, getActivity());
    }
    
    public static void addHighlightedNumber(String number) {
        highlightedNumbers.add(number);
    }
    
    static void addToContacts(GroupMembersDialogFragment fragment, String number) {
        // Above API level 7 it uses the ContactsContract insert-or-edit screen with a "phone"
        // extra. Older platforms fall back to the legacy Contacts.People insert screen with a
        // "number" extra.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            Intent intent = new Intent(
                    Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra("phone", number);
            fragment.startActivity(intent);
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_INSERT);
            intent.setData(Contacts.People.CONTENT_URI);
            intent.putExtra("number", number);
            fragment.startActivity(intent);
        }
    }
}
