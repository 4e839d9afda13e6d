/*
 * Takes a typed key code. The title travels in the fragment arguments Bundle and is read back in
 * onCreateView. The OK button passes the raw field text to the listener, and nothing here checks
 * or parses it.
 */
package com.galvalio.mytvonline.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvalio.mytvonline.R;

/**
 * Asks for a number key code. OK hands the typed key to the listener; the caller dismisses.
 */
public class NumberKeyDlgFragment extends DialogFragment {
    TextView txt_title;
    EditText txt_key;
    Button btn_ok;

    String title;
    PinChangedListener pinChangedListener;

    /**
     * Unlike the other dialogs here, the title goes through setArguments, so getArguments() in
     * onCreateView is non-null for instances built by this factory.
     */
    public static NumberKeyDlgFragment newInstance(String title) {
        NumberKeyDlgFragment fragment = new NumberKeyDlgFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPinChangedListener(PinChangedListener pinChangedListener) {
        this.pinChangedListener = pinChangedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_number_key, container, false);
        title = getArguments().getString("title");
        txt_title = view.findViewById(R.id.txt_title);
        txt_key = view.findViewById(R.id.txt_key);
        btn_ok = view.findViewById(R.id.btn_ok);
        txt_title.setText(title);
        // The field is read at click time, so whatever is typed when OK is pressed is sent,
        // including an empty string.
        btn_ok.setOnClickListener(v -> pinChangedListener.onPinChanged(txt_key.getText().toString()));
        txt_key.requestFocus();
        return view;
    }

    public interface PinChangedListener {
        void onPinChanged(String key);
    }
}
