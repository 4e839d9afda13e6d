/*
 * On creation it reads the stored category list and positions, fills the category grid, then loads
 * the chosen category's channels. Each channel's EPG events are attached before the channels go to
 * the channel adapter. Selecting a category reloads the channels from row 0 and moves focus to the
 * channel list. Selecting a channel plays it at once, or, if the channel is locked, first shows
 * LockDlgFragment and plays only once the entered PIN matches the stored one. Playing writes both
 * positions back, starts MultiViewNewActivity and finishes the host activity; the MENU key goes to
 * HomeActivity.showMenu.
 */
package com.galvalio.mytvonline.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.activities.stalker.HomeActivity;
import com.galvalio.mytvonline.activities.stalker.MultiViewNewActivity;
import com.galvalio.mytvonline.adapter.CategoryRecyclerAdapter;
import com.galvalio.mytvonline.adapter.ChannelRecyclerAdapter;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.dialogfragment.LockDlgFragment;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.LiveChannelWithEpgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Live categories and the chosen category's channels with the programme on now. Choosing a channel
 * stores both positions and opens MultiViewNewActivity, which plays it; locked channels ask for the
 * PIN first.
 */
public class LiveFragment extends MyFragment {
    LiveVerticalGridView recycler_category, recycler_channel;
    TextView txt_current_category;
    CategoryRecyclerAdapter categoryAdapter;
    ChannelRecyclerAdapter channelAdapter;
    List<CategoryModel> live_categories;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Shared by the category callback, setChannels and playChannel; setChannels reads it, so it
     * must be set before each call.
     */
    int category_pos = 0;
    /**
     * Kept in a field so the PIN callback can dismiss the dialog it belongs to.
     */
    LockDlgFragment lockDlgFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live, container, false);
        recycler_category = v.findViewById(R.id.recycler_category);
        recycler_channel = v.findViewById(R.id.recycler_channel);
        txt_current_category = v.findViewById(R.id.txt_current_category);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());

        // MultiViewNewActivity finds the channel by these positions in the stored category list.
        live_categories = sharedPreferenceHelper.getSharedPreferenceLiveCategory();
        category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        // A stored position past the end falls back to the first category; for example, a stored 7
        // with 5 categories becomes 0.
        if (category_pos >= live_categories.size()) category_pos = 0;

        categoryAdapter = new CategoryRecyclerAdapter(getContext(), live_categories, true, (categoryModel, position, is_selected) -> {
            // Only callbacks with is_selected true change the category; other callbacks leave the
            // channel list as it is.
            if (is_selected) {
                category_pos = position;
                categoryAdapter.setSelectedItem(position);
                // A newly chosen category always opens on its first channel, whereas start-up
                // restores the stored channel position.
                setChannels(0);
                recycler_channel.requestFocus();
            }
            return null;
        });
        recycler_category.setAdapter(categoryAdapter);
        categoryAdapter.setSelectedItem(category_pos);
        recycler_category.setSelectedPosition(category_pos);

        channelAdapter = new ChannelRecyclerAdapter(getContext(), new ArrayList<>(), recycler_channel, (channel, position, is_selected) -> {
            if (is_selected) {
                // The lock state is read from the channel's LiveTVModel at the moment of
                // selection.
                if (channel.getLiveTVModel().isIs_lock()) {
                    showPinDlgFragment(position);
                } else {
                    playChannel(position);
                }
            }
            return null;
        });
        // Every channel of a category is listed at once; there is no next page.
        channelAdapter.setOnLoadMoreListener(page_number -> {});
        recycler_channel.setAdapter(channelAdapter);
        // With no categories there is nothing to load, and live_categories.get(category_pos) would
        // throw on the empty list.
        if (live_categories.size() > 0) {
            setChannels(sharedPreferenceHelper.getSharedPreferenceLiveChannelPos());
        }
        recycler_channel.requestFocus();
        return v;
    }

    private void setChannels(int channel_pos) {
        List<LiveChannelWithEpgModel> channels = GetRealmModels.getLiveChannelByCategory(getContext(), live_categories.get(category_pos).getId());
        // Makes one getEpgEvents call per channel, so the work grows with the size of the
        // category.
        for (LiveChannelWithEpgModel channel : channels) {
            channel.setEpg_list(GetRealmModels.getEpgEvents(getContext(), channel.getLiveTVModel()));
        }
        // The header shows the name and the channel count, for example News(24).
        txt_current_category.setText(live_categories.get(category_pos).getName() + "(" + channels.size() + ")");
        channelAdapter.setChannelData(channels, false);
        // A stored position past the end selects the first row: 30 with 24 channels selects 0.
        recycler_channel.setSelectedPosition(channel_pos < channels.size() ? channel_pos : 0);
    }

    private void playChannel(int channel_pos) {
        // Both positions are written before startActivity, so they are in place when the player
        // opens.
        sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);
        sharedPreferenceHelper.setSharedPreferenceLiveChannelPos(channel_pos);
        startActivity(new Intent(getContext(), MultiViewNewActivity.class));
        // The player's Back opens a new Home.
        requireActivity().finish();
    }

    private void showPinDlgFragment(int channel_pos) {
        FragmentManager fm = getChildFragmentManager();
        // Another locked-channel selection while a PIN dialog is already registered under this tag
        // is ignored.
        if (fm.findFragmentByTag("fragment_lock") != null) return;
        lockDlgFragment = LockDlgFragment.newInstance(getString(R.string.enter_parental_password));
        lockDlgFragment.setPinChangedListener(pin -> {
            // Compared ignoring case against the stored PIN. A mismatch only shows a toast; the
            // dialog stays open, and its field has already been cleared for another try.
            if (pin.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                // Closes the PIN dialog before the player starts and this activity finishes.
                lockDlgFragment.dismiss();
                playChannel(channel_pos);
            } else {
                Toast.makeText(getContext(), getString(R.string.pin_incorrect), Toast.LENGTH_SHORT).show();
            }
        });
        lockDlgFragment.show(fm, "fragment_lock");
    }

    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        // Only the MENU key's down event is consumed; every other key, and the MENU up event,
        // returns false for the caller to handle.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            ((HomeActivity) requireActivity()).showMenu();
            return true;
        }
        return false;
    }
}
