/*
 * Asks for confirmation before a list is cleared. The host sets the type through newInstance and
 * sets a listener that is told which button was pressed. Any type other than 1 keeps the title
 * from the layout.
 */
package com.galvalio.mytvonline.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvalio.mytvonline.R;

/**
 * Yes/no question before a list is cleared. type 1 is the movie history. Either button closes
 * the dialog and reports its id (R.id.btn_ok or R.id.btn_cancel).
 */
public class ClearDlgFragment extends DialogFragment {
    int type;
    SelectButtonListener selectButtonListener;

    public interface SelectButtonListener {
        void onSelectButton(int id);
    }

    public static ClearDlgFragment newInstance(int type) {
        ClearDlgFragment fragment = new ClearDlgFragment();
        fragment.type = type;
        return fragment;
    }

    public void setSelectButtonListener(SelectButtonListener selectButtonListener) {
        this.selectButtonListener = selectButtonListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_clear, container, false);
        TextView txt_title = v.findViewById(R.id.txt_title);
        Button btn_ok = v.findViewById(R.id.btn_ok);
        Button btn_cancel = v.findViewById(R.id.btn_cancel);
        // Other types leave the title text from the layout unchanged.
        if (type == 1) txt_title.setText(R.string.clear_history_question);
        // One shared handler for both buttons. dismiss runs before the callback, so the dialog is
        // already closing when the host acts on the id.
        View.OnClickListener listener = view -> {
            dismiss();
            selectButtonListener.onSelectButton(view.getId());
        };
        btn_ok.setOnClickListener(listener);
        btn_cancel.setOnClickListener(listener);
        // Focus starts on Cancel, so the default answer keeps the list.
        btn_cancel.requestFocus();
        return v;
    }
}
