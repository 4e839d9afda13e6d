/*
 * Builds the bottom overlay for the series player from the data given to newInstance: titles and
 * artwork, six control buttons, a horizontal episode list, and a seek bar kept in step with the
 * host's ExoPlayer. updateProgress runs once in onCreateView and then reposts itself on a Handler
 * every second until onDestroyView removes it. Buttons report through OnSelectButtonClick with
 * isItemSelected false, and episode clicks report through the same callback with the index and
 * true. Focus landing on a button or an episode row calls FocusedEventListener.
 */
package com.galvalio.mytvonline.dialogfragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.activities.xc.XCSeriesPlayActivity;
import com.galvalio.mytvonline.adapter.RecordMenuRecyclerAdapter;
import com.galvalio.mytvonline.fragment.LiveHorizontalGridView;
import com.galvalio.mytvonline.models.EpisodeModel;
import com.galvalio.mytvonline.models.SeriesModel;
import com.google.android.exoplayer2.ExoPlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of the series player: the series and episode, the playback progress, the player
 * buttons and (when shown fully) the episode list. A button reports its view id, an episode its
 * index; any focus change is reported so the host can restart its auto-dismiss timer.
 */
public class ShowEpisodeInfoDlgFragment extends DialogFragment {

    List<EpisodeModel> episodeModels;
    SeriesModel seriesModel;
    /**
     * Index into episodeModels of the playing episode; it supplies the episode title and marks and
     * focuses that row in the list.
     */
    int episode_pos;
    boolean force_fully;
    String image_url;

    ImageView image_series;
    TextView txt_series_name, txt_episode_name, txt_current_time, txt_total_time;
    /**
     * Public; updateProgress writes position times 100 divided by duration into it.
     */
    public SeekBar seekBar;
    LiveHorizontalGridView episode_list;

    FocusedEventListener focusedEventListener;
    OnSelectButtonClick onSelectButtonClick;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread, so the ticker can touch views.
     */
    Handler handler = new Handler();
    /**
     * One fixed Runnable instance, so removeCallbacks in onDestroyView matches and cancels the
     * pending tick.
     */
    Runnable progressTicker = this::updateProgress;

    public interface FocusedEventListener {
        void onClick();
    }

    public interface OnSelectButtonClick {
        /**
         * buttonId holds a view id when isItemSelected is false and an episode index when it is
         * true; the host must tell the two apart by the flag.
         */
        void onClick(int buttonId, boolean isItemSelected);
    }

    public static ShowEpisodeInfoDlgFragment newInstance(List<EpisodeModel> episodeModels, SeriesModel seriesModel, int episode_pos, boolean force_fully, String image_url) {
        ShowEpisodeInfoDlgFragment fragment = new ShowEpisodeInfoDlgFragment();
        fragment.episodeModels = episodeModels;
        fragment.seriesModel = seriesModel;
        fragment.episode_pos = episode_pos;
        fragment.force_fully = force_fully;
        fragment.image_url = image_url;
        return fragment;
    }

    public void setFocusedEventListener(FocusedEventListener focusedEventListener) {
        this.focusedEventListener = focusedEventListener;
    }

    public void setOnSelectButtonClick(OnSelectButtonClick onSelectButtonClick) {
        this.onSelectButtonClick = onSelectButtonClick;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_episode_info, container, false);
        image_series = view.findViewById(R.id.image_series);
        txt_series_name = view.findViewById(R.id.txt_series_name);
        txt_episode_name = view.findViewById(R.id.txt_episode_name);
        txt_current_time = view.findViewById(R.id.txt_current_time);
        txt_total_time = view.findViewById(R.id.txt_total_time);
        seekBar = view.findViewById(R.id.seek_bar);
        episode_list = view.findViewById(R.id.episode_list);

        txt_series_name.setText(seriesModel.getName());
        // episode_pos must be a valid index into episodeModels, or get() throws.
        txt_episode_name.setText(episodeModels.get(episode_pos).getTitle());
        // A null or empty URL shows the bundled episode drawable; otherwise Picasso loads the URL
        // and uses the same drawable as placeholder and error image.
        if (image_url == null || image_url.isEmpty()) {
            image_series.setImageResource(R.drawable.bg_episode_image);
        } else {
            Picasso.get().load(image_url).placeholder(R.drawable.bg_episode_image).error(R.drawable.bg_episode_image).into(image_series);
        }

        // Each of these six controls gets the same two listeners; a control not listed here
        // reports neither clicks nor focus.
        int[] button_ids = {R.id.image_previous, R.id.image_rewind, R.id.image_forward, R.id.image_next, R.id.image_subtitle, R.id.image_audio};
        for (int button_id : button_ids) {
            View button = view.findViewById(button_id);
            button.setOnClickListener(v -> onSelectButtonClick.onClick(v.getId(), false));
            // Only gaining focus reports; losing focus is ignored, so each move between buttons
            // makes one call, not two.
            button.setOnFocusChangeListener((v, has_focus) -> {
                if (has_focus) focusedEventListener.onClick();
            });
        }

        List<String> titles = new ArrayList<>();
        for (EpisodeModel episodeModel : episodeModels) {
            titles.add(episodeModel.getTitle());
        }
        // A callback with is_clicked true is treated as choosing that episode; any other callback
        // is treated as a focus move.
        RecordMenuRecyclerAdapter adapter = new RecordMenuRecyclerAdapter(getContext(), titles, (title, position, is_clicked) -> {
            if (is_clicked) {
                onSelectButtonClick.onClick(position, true);
            } else {
                focusedEventListener.onClick();
            }
            return null;
        });
        // Passing episode_pos marks the playing episode in the adapter; setSelectedPosition below
        // also moves the grid to that row.
        adapter.setMenuList(titles, episode_pos);
        episode_list.setAdapter(adapter);
        episode_list.setSelectedPosition(episode_pos);

        // Shown fully, the episode list is on show and focused; otherwise only the player controls.
        if (force_fully) {
            episode_list.setVisibility(View.VISIBLE);
            episode_list.requestFocus();
        } else {
            episode_list.setVisibility(View.GONE);
            view.findViewById(R.id.image_forward).requestFocus();
        }
        // Takes the first reading before the view is returned, then keeps the one-second loop
        // going.
        updateProgress();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is done here because the dialog's window exists by onStart: full width, content
        // height, docked to the bottom.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending tick; otherwise it would keep reposting and writing into views that
        // are gone.
        handler.removeCallbacks(progressTicker);
        super.onDestroyView();
    }

    /**
     * Shows the host player's position, once a second while the overlay is open.
     */
    private void updateProgress() {
        // The host activity must be XCSeriesPlayActivity; the cast throws for any other host.
        ExoPlayer player = ((XCSeriesPlayActivity) requireActivity()).player;
        // A zero or unknown duration (ExoPlayer reports the negative C.TIME_UNSET until it knows)
        // skips the update, which also avoids dividing by zero.
        if (player != null && player.getDuration() > 0) {
            // Multiplying before dividing keeps the long arithmetic exact: 90,000 ms of 1,800,000
            // ms gives 9,000,000 / 1,800,000 = 5.
            seekBar.setProgress((int) (player.getCurrentPosition() * 100 / player.getDuration()));
            // Milliseconds are cut to whole seconds for formatElapsedTime; for example, 3,725,000
            // ms becomes 3725 s and shows as 1:02:05.
            txt_current_time.setText(DateUtils.formatElapsedTime(player.getCurrentPosition() / 1000));
            txt_total_time.setText(DateUtils.formatElapsedTime(player.getDuration() / 1000));
        }
        // Reposted even when nothing was shown, so the bar starts moving once the player reports a
        // duration.
        handler.postDelayed(progressTicker, 1000);
    }
}
