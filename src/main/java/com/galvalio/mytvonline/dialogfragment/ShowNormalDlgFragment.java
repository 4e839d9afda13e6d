/*
 * Lets the user switch channels from a dialog. Categories come from SharedPreferenceHelper.
 * Whenever the category adapter calls back, showChannels loads that category's channels from
 * GetRealmModels into the right-hand list, unless that category is already shown. The positions
 * given to newInstance pick the starting category and channel. A channel click passes the channel
 * to the listener with shown_category_pos, not the starting category.
 */
package com.galvalio.mytvonline.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.adapter.CategoryRecyclerAdapter;
import com.galvalio.mytvonline.adapter.ChannelRecyclerAdapter;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.fragment.LiveVerticalGridView;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.LiveChannelWithEpgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel picker: the live categories on the left, the channels of the focused category on the
 * right. Clicking a channel reports it with its category and channel positions.
 */
public class ShowNormalDlgFragment extends DialogFragment {

    int category_pos, channel_pos;
    String title;
    /**
     * Handed to CategoryRecyclerAdapter unchanged; nothing else in this class reads it.
     */
    boolean is_live;

    TextView txt_title;
    LiveVerticalGridView category_list, channel_list;
    CategoryRecyclerAdapter categoryRecyclerAdapter;
    ChannelRecyclerAdapter channelRecyclerAdapter;

    List<CategoryModel> categoryModels;
    /**
     * Starts empty; the channel adapter is built over it and receives each category's channels
     * through setChannelData.
     */
    List<LiveChannelWithEpgModel> channelModels = new ArrayList<>();
    /**
     * The category whose channels are listed; category_pos stays the one the host plays from.
     */
    int shown_category_pos = -1;

    SelectedLiveChannelWithEpg selectedLiveChannelWithEpg;

    public interface SelectedLiveChannelWithEpg {
        void onSelected(LiveChannelWithEpgModel channel, int category_pos, int channel_pos);
    }

    public static ShowNormalDlgFragment newInstance(int category_pos, int channel_pos, String title, boolean is_live) {
        ShowNormalDlgFragment fragment = new ShowNormalDlgFragment();
        fragment.category_pos = category_pos;
        fragment.channel_pos = channel_pos;
        fragment.title = title;
        fragment.is_live = is_live;
        return fragment;
    }

    public void setSelectedLiveChannelWithEpg(SelectedLiveChannelWithEpg selectedLiveChannelWithEpg) {
        this.selectedLiveChannelWithEpg = selectedLiveChannelWithEpg;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_show_normal, container, false);
        txt_title = view.findViewById(R.id.txt_title);
        category_list = view.findViewById(R.id.category_list);
        channel_list = view.findViewById(R.id.channel_list);
        txt_title.setText(title);

        categoryModels = new SharedPreferenceHelper(getContext()).getSharedPreferenceLiveCategory();
        // showChannels runs for every callback whatever is_clicked says, so merely moving over
        // categories swaps the channel list.
        categoryRecyclerAdapter = new CategoryRecyclerAdapter(getContext(), categoryModels, is_live, (categoryModel, position, is_clicked) -> {
            showChannels(position);
            return null;
        });
        category_list.setAdapter(categoryRecyclerAdapter);

        channelRecyclerAdapter = new ChannelRecyclerAdapter(getContext(), channelModels, channel_list, (channel, position, is_clicked) -> {
            if (is_clicked) {
                // Reports shown_category_pos, so a channel picked after browsing to another
                // category carries that category's index, not the starting one.
                selectedLiveChannelWithEpg.onSelected(channel, shown_category_pos, position);
            }
            return null;
        });
        // The whole category is listed at once, so there is no next page to load.
        channelRecyclerAdapter.setOnLoadMoreListener(page_number -> {});
        channel_list.setAdapter(channelRecyclerAdapter);

        // With no categories, or a start position past the end, nothing is preselected and the
        // channel list stays empty.
        if (category_pos < categoryModels.size()) {
            categoryRecyclerAdapter.setData(categoryModels, category_pos);
            category_list.setSelectedPosition(category_pos);
            // The channels are loaded before setSelectedItem and setSelectedPosition below, so
            // channel_pos points into the filled list rather than the empty one.
            showChannels(category_pos);
            channelRecyclerAdapter.setSelectedItem(channel_pos);
            channel_list.setSelectedPosition(channel_pos);
        }
        channel_list.requestFocus();
        return view;
    }

    private void showChannels(int position) {
        // Repeated callbacks for the category already listed stop here, so the channel list and
        // its focused row are not rebuilt; the initial -1 lets the first call through.
        if (position == shown_category_pos) {
            return;
        }
        shown_category_pos = position;
        channelRecyclerAdapter.setChannelData(GetRealmModels.getLiveChannelByCategory(getContext(), categoryModels.get(position).getId()), false);
    }
}
