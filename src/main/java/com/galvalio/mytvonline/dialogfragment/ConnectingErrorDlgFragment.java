/*
 * Shows an error message passed in the arguments Bundle and calls the host's SelectListener when
 * OK is pressed.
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
 * Shows why connecting failed. It is not cancelable: OK is the only way on, and the listener
 * decides where that leads.
 */
public class ConnectingErrorDlgFragment extends DialogFragment {
    TextView txt_message;
    Button btn_ok;

    SelectListener selectListener;

    /**
     * The message is stored in the arguments Bundle under "message", and onCreateView reads it
     * back from there.
     */
    public static ConnectingErrorDlgFragment newInstance(String message) {
        ConnectingErrorDlgFragment fragment = new ConnectingErrorDlgFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_connecting_error, container, false);
        // With cancelling off, Back does not close it. OK does not dismiss it either, so closing
        // or replacing the dialog is left to the listener.
        setCancelable(false);
        txt_message = view.findViewById(R.id.txt_message);
        btn_ok = view.findViewById(R.id.btn_ok);
        txt_message.setText(getArguments().getString("message"));
        btn_ok.setOnClickListener(v -> selectListener.onSelect());
        // OK gets focus because it is the only control.
        btn_ok.requestFocus();
        return view;
    }

    public interface SelectListener {
        void onSelect();
    }
}
