/*
 * Shows a yes/no prompt with the fixed exit message in the shared player question layout.
 * Whichever button is pressed is forwarded to the host's listener as that button's view id, and
 * the dialog stays open until the host acts.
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
 * Asks before leaving the player. Both buttons report their view id; the host dismisses.
 */
public class ExitDlgFragment extends DialogFragment {

    Button btn_ok, btn_cancel;
    /**
     * Must be set before a button is pressed, because the click lambdas read this field at click
     * time.
     */
    SelectButtonListener selectButtonListener;

    public interface SelectButtonListener {
        void onClick(int buttonId);
    }

    public void setSelectButtonListener(SelectButtonListener selectButtonListener) {
        this.selectButtonListener = selectButtonListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_player_question, container, false);
        ((TextView) view.findViewById(R.id.txt_message)).setText(R.string.exit_player);
        btn_ok = view.findViewById(R.id.btn_ok);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        // Both lambdas pass v.getId(), so the host tells the buttons apart by comparing against
        // R.id.btn_ok and R.id.btn_cancel.
        btn_ok.setOnClickListener(v -> selectButtonListener.onClick(v.getId()));
        btn_cancel.setOnClickListener(v -> selectButtonListener.onClick(v.getId()));
        // Focus starts on Cancel, so pressing the remote's centre key straight away reports the
        // cancel id rather than OK.
        btn_cancel.requestFocus();
        return view;
    }
}
