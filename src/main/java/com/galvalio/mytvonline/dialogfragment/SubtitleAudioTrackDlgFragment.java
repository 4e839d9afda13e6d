/*
 * Shows a list of track names, titled for audio or subtitles, built by LanguageRecyclerAdapter
 * with the current position marked. The adapter's click callback passes the position to the
 * listener and then dismisses the dialog. Positions are indexes into the track_names list the
 * caller passed in.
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
import com.galvalio.mytvonline.adapter.LanguageRecyclerAdapter;
import com.galvalio.mytvonline.fragment.LiveVerticalGridView;

import java.util.List;

/**
 * The audio or subtitle tracks to choose from, the current one checked. A choice is reported by
 * its position in the list and closes the dialog.
 */
public class SubtitleAudioTrackDlgFragment extends DialogFragment {

    boolean is_audio;
    /**
     * Index of the current track; a negative value means none is current.
     */
    int selected_pos;
    List<String> track_names;

    TextView txt_title;
    LiveVerticalGridView track_list;
    selectItemClickListener selectItemClickListener;

    public interface selectItemClickListener {
        void onClick(int pos);
    }

    public static SubtitleAudioTrackDlgFragment newInstance(boolean is_audio, int selected_pos, List<String> track_names) {
        SubtitleAudioTrackDlgFragment fragment = new SubtitleAudioTrackDlgFragment();
        fragment.is_audio = is_audio;
        fragment.selected_pos = selected_pos;
        fragment.track_names = track_names;
        return fragment;
    }

    public void setSelectItemClickListener(selectItemClickListener selectItemClickListener) {
        this.selectItemClickListener = selectItemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_track, container, false);
        txt_title = view.findViewById(R.id.txt_title);
        track_list = view.findViewById(R.id.track_list);
        txt_title.setText(is_audio ? R.string.track_audio : R.string.track_subtitle);
        track_list.setAdapter(new LanguageRecyclerAdapter(track_names, selected_pos, position -> {
            // The listener runs before dismiss(), the reverse order of GenreDlgFragment and
            // TitleDlgFragment, so it is called while the dialog is still showing.
            selectItemClickListener.onClick(position);
            dismiss();
            return null;
        }));
        // Negative positions are kept away from setSelectedPosition; the list then opens at the
        // grid's default position.
        if (selected_pos >= 0) {
            track_list.setSelectedPosition(selected_pos);
        }
        track_list.requestFocus();
        return view;
    }
}
