/*
 * Builds a fixed six-entry message menu in a three-column grid and marks the entries whose
 * positions arrive in the activity intent. Taps are forwarded to the hosting activity when it
 * implements MessageMenuItemClickListener. items holds the entries in adapter order, so intent
 * positions, tap positions and clearBadge all index the same list. Both onCreateView overloads end
 * in setupView.
 */
package com.fendato.cwallpaper.module.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.bean.MessageMenuItem;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;

public class MessageMenuPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    private ArrayList<MessageMenuItem> items;
    private String[] titles;
    /**
     * Read from the intent extra and null when the extra is absent.
     */
    private Integer[] selectedPositions;

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        setupView((MessageMenuFragment) view);
    }

    /**
     * Casts any argument, so a view that is not a MessageMenuFragment throws ClassCastException.
     */
    @Override
    protected void onCreateView(@NonNull Object view) {
        setupView((MessageMenuFragment) view);
    }

    protected void setupView(@NonNull MessageMenuFragment view) {
        super.onCreateView(view);
        // titles must be loaded before buildItems, which reads titles[0] through titles[5]; a
        // string array with fewer than six entries throws there.
        titles = view.getResources().getStringArray(R.array.message_menu_title);
        view.getListView().setLayoutManager(new GridLayoutManager(view.getActivity(), 3));
        getAdapter().setOnItemClickListener(this);
        buildItems();
        try{
            // The cast fails if the extra is not an Integer array. That failure, or a marked
            // position outside 0..5, is caught below and dropped, and the menu still shows.
            selectedPositions = (Integer[]) view.getActivity().getIntent().getSerializableExtra("Turing_data");
            if (selectedPositions != null && selectedPositions.length > 0) {
                markSelected();
            }
        }catch (Exception e){

        }
    }

    /**
     * Flags each listed position and then redraws once. For example, {0, 2} shows badges on the
     * comment and praise entries; a duplicate index simply sets the same flag twice.
     */
    private void markSelected() {
        for (int i = 0 ; i < selectedPositions.length; i++) {
            items.get(selectedPositions[i]).setSelected(true);
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * The add order fixes each entry's position: comment 0, message 1, praise 2, like 3, add
     * friend 4, notification 5. The type field carries the drawable id the holder shows as the
     * icon.
     */
    private void buildItems() {
        items = new ArrayList<>();
        MessageMenuItem commentItem = new MessageMenuItem();
        commentItem.setType(R.drawable.ic_comment);
        commentItem.setTitle(titles[0]);
        items.add(commentItem);

        MessageMenuItem messageItem = new MessageMenuItem();
        messageItem.setType(R.drawable.ic_email_white_24dp);
        messageItem.setTitle(titles[1]);
        items.add(messageItem);

        MessageMenuItem praiseItem = new MessageMenuItem();
        praiseItem.setType(R.drawable.ic_admire);
        praiseItem.setTitle(titles[2]);
        items.add(praiseItem);

        MessageMenuItem likeItem = new MessageMenuItem();
        likeItem.setType(R.drawable.ic_favorite_white_24dp);
        likeItem.setTitle(titles[3]);
        items.add(likeItem);

        MessageMenuItem addFriendItem = new MessageMenuItem();
        addFriendItem.setType(R.drawable.ic_add_circle_white_24dp);
        addFriendItem.setTitle(titles[4]);
        items.add(addFriendItem);

        MessageMenuItem notificationItem = new MessageMenuItem();
        notificationItem.setType(R.drawable.ic_notifications_white_24dp);
        notificationItem.setTitle(titles[5]);
        items.add(notificationItem);

        getAdapter().addAll(items);
    }

    @Override
    public void onItemClick(int position) {
        // If the activity does not implement the listener, the tap is ignored.
        if (((MessageMenuFragment)getView()).getActivity() instanceof MessageMenuItemClickListener) {
            ((MessageMenuItemClickListener)((MessageMenuFragment)getView()).getActivity()).onMenuItemClick(position);
        }
    }

    /**
     * Positions outside 0..5 are ignored. For example, clearBadge(3) clears the like entry's flag
     * and redraws only that row.
     */
    public void clearBadge(int position) {
        if (position >= 0 && position <= 5) {
            items.get(position).setSelected(false);
            getAdapter().notifyItemChanged(position);
        }
    }

    public interface MessageMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
