/*
 * Shows a saved playback position as elapsed time and passes the viewer's answer to the listener
 * given to the constructor. Focus starts on Yes.
 */
package com.galvalio.mytvonline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvalio.mytvonline.R;

/**
 * Asks whether to resume at a saved position. Either answer closes the dialog after the listener
 * has run.
 */
public class PositionDlg extends Dialog {

    /**
     * In milliseconds, as the division by 1000 below shows.
     */
    long position;
    PositionDlgListener listener;

    TextView txt_position;
    Button btn_yes, btn_no;

    public interface PositionDlgListener {
        void OnYesClick(Dialog dialog);

        void OnNoClick(Dialog dialog);
    }

    public PositionDlg(@NonNull Context context, long position, PositionDlgListener listener) {
        super(context);
        this.position = position;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_position);
        txt_position = findViewById(R.id.txt_position);
        btn_yes = findViewById(R.id.btn_yes);
        btn_no = findViewById(R.id.btn_no);

        // formatElapsedTime takes seconds. For example, 125000 ms becomes 125 s and is shown as
        // 2:05.
        txt_position.setText(getContext().getString(R.string.resume_from_position, DateUtils.formatElapsedTime(position / 1000)));
        // The listener receives this dialog itself and is called before dismiss.
        btn_yes.setOnClickListener(v -> {
            listener.OnYesClick(this);
            dismiss();
        });
        btn_no.setOnClickListener(v -> {
            listener.OnNoClick(this);
            dismiss();
        });
        // With focus on Yes, the remote's OK key resumes by default.
        btn_yes.requestFocus();
    }
}
