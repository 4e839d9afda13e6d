/*
 * Lists the given option strings in a LiveVerticalGridView through RecordMenuRecyclerAdapter and
 * reports the position of a clicked row to the host's listener. The options and the listener live
 * in plain fields, not in the arguments Bundle. The host must call setSelectPositionListener
 * before the fragment shows, because both a click and a cancel call it.
 */
package com.galvalio.mytvonline.dialogfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.adapter.RecordMenuRecyclerAdapter;
import com.galvalio.mytvonline.fragment.LiveVerticalGridView;

import java.util.List;

/**
 * Menu of the live player. A chosen row reports its position; Back reports the position after the
 * last option (3), so the host shows its menu hint again.
 */
public class AddScreenDlgFragment extends DialogFragment {

    List<String> optionList;
    LiveVerticalGridView option_list;
    SelectPositionListener selectPositionListener;

    public interface SelectPositionListener {
        void onSelectPosition(int position);
    }

    public static AddScreenDlgFragment newInstance(List<String> optionList) {
        AddScreenDlgFragment fragment = new AddScreenDlgFragment();
        // Kept in a field rather than in the arguments Bundle.
        fragment.optionList = optionList;
        return fragment;
    }

    public void setSelectPositionListener(SelectPositionListener selectPositionListener) {
        this.selectPositionListener = selectPositionListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_add_screen, container, false);
        option_list = view.findViewById(R.id.option_list);
        // Only calls with is_clicked true report a choice; the others are ignored. The lambda
        // returns null because the adapter's callback type expects a return value.
        RecordMenuRecyclerAdapter adapter = new RecordMenuRecyclerAdapter(getContext(), optionList, (option, position, is_clicked) -> {
            if (is_clicked) {
                selectPositionListener.onSelectPosition(position);
            }
            return null;
        });
        // No option is marked as chosen.
        adapter.setMenuList(optionList, -1);
        option_list.setAdapter(adapter);
        // Focus goes to the list so the remote can move through the rows at once.
        option_list.requestFocus();
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Reports optionList.size(), for example 3 with three options. No row can have that value,
        // so the host can tell a cancel from a choice.
        super.onCancel(dialog);
        selectPositionListener.onSelectPosition(optionList.size());
    }
}
