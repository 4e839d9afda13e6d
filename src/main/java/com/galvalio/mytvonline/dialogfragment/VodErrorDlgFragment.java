/*
 * Reuses the player question layout for playback failures. is_movie, set by newInstance, picks the
 * movie or the episode message. Each button hands its own view id to the listener without closing
 * the dialog.
 */
package com.galvalio.mytvonline.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvalio.mytvonline.R;

/**
 * Shown when a movie or an episode cannot be played. Both buttons report their view id; the host
 * decides what OK does and dismisses.
 */
public class VodErrorDlgFragment extends DialogFragment {

    /**
     * true shows the movie error text, false the episode one.
     */
    boolean is_movie;
    TextView txt_message;
    Button btn_ok, btn_cancel;
    SelectButtonListener selectButtonListener;

    public interface SelectButtonListener {
        void onClick(int buttonId);
    }

    public static VodErrorDlgFragment newInstance(boolean is_movie) {
        VodErrorDlgFragment fragment = new VodErrorDlgFragment();
        fragment.is_movie = is_movie;
        return fragment;
    }

    public void setSelectButtonListener(SelectButtonListener selectButtonListener) {
        this.selectButtonListener = selectButtonListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_player_question, container, false);
        txt_message = view.findViewById(R.id.txt_message);
        btn_ok = view.findViewById(R.id.btn_ok);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        txt_message.setText(is_movie ? R.string.movie_play_error : R.string.episode_play_error);
        btn_ok.setOnClickListener(v -> selectButtonListener.onClick(v.getId()));
        btn_cancel.setOnClickListener(v -> selectButtonListener.onClick(v.getId()));
        // Unlike the exit dialog, focus starts on OK, so pressing the remote's centre key at once
        // reports the OK id.
        btn_ok.requestFocus();
        return view;
    }
}
