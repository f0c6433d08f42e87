/*
 * Binds each row of a group-member cursor to a row view. newView inflates the row layout and
 * caches its child views in a GroupMemberViewHolder kept as the view's tag. bindView reads number,
 * name, presence state and note from the current cursor row to fill that holder. Pictures load
 * through the owning fragment's imageLoader. The fragment's static highlightedNumbers set and its
 * canManageGroup flag decide highlighting and whether the remove button shows. The adapter is
 * built with no cursor, so it shows no rows until the fragment swaps one in.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.EmoticonData;
import com.elvalio.itelmobiledialer.video.VideoCallSupport;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class GroupMembersAdapter extends CursorAdapter {

    public GroupMembersAdapter(GroupMembersDialogFragment fragment) {
    	super(fragment.getActivity(), null, false);
        this.fragment = fragment;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // The holder comes from the tag set in newView, so this cast holds only for views this
        // adapter inflated.
        GroupMemberViewHolder holder = (GroupMemberViewHolder) view.getTag();
        String number = cursor.getString(cursor.getColumnIndex("number"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int status = cursor.getInt(cursor.getColumnIndex("presencestate"));
        String presenceNote = cursor.getString(cursor.getColumnIndex("presencenote"));
        
        // A name that is null, empty or equal to the number counts as unsaved. The row then shows
        // the raw number and offers the add-to-contact button.
        if (name == null || name.equals("") || name.equals(number)) {
            holder.contactName.setText(number);
            holder.addToContactButton.setVisibility(View.VISIBLE);
        } else {
            holder.contactName.setText(name);
            holder.addToContactButton.setVisibility(View.GONE);
        }

        holder.contactStatus.setText(EmoticonData.replaceEmoticons(context, presenceNote));
        
        // Maps presence codes to platform icons: 1 is online, 3 is away and 2 is busy. Any other
        // value, 0 included, falls through to offline.
        if (status == 1) {
            holder.stateImage.setImageResource(android.R.drawable.presence_online);
        } else if (status == 3) {
            holder.stateImage.setImageResource(android.R.drawable.presence_away);
        } else if (status == 2) {
            holder.stateImage.setImageResource(android.R.drawable.presence_busy);
        } else {
            holder.stateImage.setImageResource(android.R.drawable.presence_offline);
        }
        
        // A highlighted number is used up on its first bind. Removing it means a later rebind of
        // the same number, for example after scrolling back, passes false to loadImage.
        if (GroupMembersDialogFragment.highlightedNumbers.contains(number)) {
            fragment.imageLoader.loadImage(number, holder.contactImage, true);
            GroupMembersDialogFragment.highlightedNumbers.remove(number);
        } else {
            fragment.imageLoader.loadImage(number, holder.contactImage, false);
        }
        
        if (VideoCallSupport.isSupported() && SIPProvider.getStunInfo().VIDEO) {
        	holder.videoCallButton.setVisibility(View.VISIBLE);
        } else {
        	holder.videoCallButton.setVisibility(View.GONE);
        }
        
        // A one-row cursor hides removal. The permission check below runs afterwards, so it can
        // still hide a button made visible here.
        if (cursor.getCount() == 1) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        
        // Listeners are rebuilt on every bind because recycled views would otherwise keep the
        // previous row's number.
        holder.callButton.setOnClickListener(new CallClickListener(this, number));
        holder.videoCallButton.setOnClickListener(new VideoCallClickListener(this, number));
        holder.addToContactButton.setOnClickListener(new AddToContactClickListener(this, number));
        
        // This check comes after the count check on purpose: without management rights the button
        // stays hidden even for multi-member groups.
        if(!fragment.canManageGroup) {
            holder.removeButton.setVisibility(View.GONE);
        }
        holder.removeButton.setOnClickListener(new RemoveMemberClickListener(this, number));
    }

    @Override
    public final View newView(Context context, Cursor cursor,
            ViewGroup parent) {
        View view = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.ims_group_members_options_row, parent, false);
        GroupMemberViewHolder holder = new GroupMemberViewHolder();

        holder.contactName = (TextView) view
                .findViewById(R.id.textViewContactName);
        holder.stateImage = (ImageView) view.findViewById(R.id.state);

        holder.contactStatus = (TextView) view
                .findViewById(R.id.textViewContactStatus);

        holder.contactImage = (ImageView) view
                .findViewById(R.id.imageViewContactImage);
        
        holder.callButton = (ImageButton) view.findViewById(R.id.imageButtonCall);
        holder.videoCallButton = (ImageButton) view
                .findViewById(R.id.imageButtonVideoCall);
        holder.addToContactButton = (ImageButton) view
                .findViewById(R.id.imageButtonAddToContact);
        holder.removeButton = (ImageButton) view.findViewById(R.id.imageButtonRemove);
        
        view.setTag(holder);
        return view;
    }
    
    /**
     * Supplies the activity, the shared imageLoader and the canManageGroup flag read during
     * binding.
     */
    final GroupMembersDialogFragment fragment;
}
