/*
 * Collects a PIN through a single EditText watched by a TextWatcher. Each edit is checked in
 * afterTextChanged. Once four characters are in, the text is copied, the field is emptied and the
 * copy is passed to the listener. The dialog never dismisses itself; the caller compares the PIN
 * and closes it, as LiveFragment does.
 */
package com.galvalio.mytvonline.dialogfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvalio.mytvonline.R;

/**
 * Asks for the 4-digit PIN. The fourth digit hands the PIN to the listener and clears the field,
 * so a wrong PIN can be typed again; the listener dismisses the dialog on a match.
 */
public class LockDlgFragment extends DialogFragment {
    TextView txt_title;
    EditText txt_pin;
    String title;
    /**
     * Must be set before the fourth character is typed, because afterTextChanged calls it
     * directly.
     */
    PinChangedListener pinChangedListener;

    public interface PinChangedListener {
        void onPinChanged(String pin);
    }

    public static LockDlgFragment newInstance(String title) {
        LockDlgFragment fragment = new LockDlgFragment();
        fragment.title = title;
        return fragment;
    }

    public void setPinChangedListener(PinChangedListener pinChangedListener) {
        this.pinChangedListener = pinChangedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_lock, container, false);
        txt_title = v.findViewById(R.id.txt_title);
        txt_pin = v.findViewById(R.id.txt_pin);
        txt_title.setText(title);
        txt_pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly four fires. The clear() below edits the text again,
                // which re-enters this method with length 0 and does nothing.
                if (s.length() == 4) {
                    String pin = s.toString();
                    // The string is copied first because clear() empties the same Editable that s
                    // refers to.
                    s.clear();
                    pinChangedListener.onPinChanged(pin);
                }
            }
        });
        txt_pin.requestFocus();
        return v;
    }
}
