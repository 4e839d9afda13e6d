/*
 * Works like GenreDlgFragment without a kind. It shows one fixed title and a
 * FragmentSelectTitleAdapter over the given models, with the starting row focused. A pick
 * dismisses the dialog first and then reports the model and its index to the listener.
 */
package com.galvalio.mytvonline.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.adapter.FragmentSelectTitleAdapter;
import com.galvalio.mytvonline.fragment.LiveVerticalGridView;
import com.galvalio.mytvonline.models.GenreModel;

import java.util.List;

/**
 * Picks the first letter (abc) filter. A pick closes the dialog and is reported with its position.
 */
public class TitleDlgFragment extends DialogFragment {
    /**
     * Row the grid focuses on open, passed straight to setSelectedPosition.
     */
    int selectedPos;
    List<GenreModel> titleModels;
    SelectListener selectListener;

    public interface SelectListener {
        void onSelect(GenreModel model, int position);
    }

    /**
     * titleModels may be null while the portal has not answered yet; the list is then empty.
     */
    public static TitleDlgFragment newInstance(int selectedPos, List<GenreModel> titleModels) {
        TitleDlgFragment fragment = new TitleDlgFragment();
        fragment.selectedPos = selectedPos;
        fragment.titleModels = titleModels;
        return fragment;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_select, container, false);
        ((TextView) v.findViewById(R.id.txt_title)).setText(R.string.title);
        LiveVerticalGridView recycler_list = v.findViewById(R.id.recycler_list);
        recycler_list.setAdapter(new FragmentSelectTitleAdapter(getContext(), titleModels, (model, position, is_clicked) -> {
            // Dismissing first means the dialog is already closing when the listener runs.
            dismiss();
            selectListener.onSelect(model, position);
            return null;
        }));
        recycler_list.setSelectedPosition(selectedPos);
        recycler_list.requestFocus();
        return v;
    }
}
