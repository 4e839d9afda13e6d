/*
 * Builds a titled single-choice list for the host. newInstance stores the start row, the list kind
 * and the items directly on the instance. onCreateView picks the title from the kind and fills a
 * LiveVerticalGridView through FragmentSelectGenreAdapter. The adapter's callback closes the
 * dialog and then passes the picked model and its position to the listener set with
 * setSelectListener.
 */
package com.galvalio.mytvonline.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.adapter.FragmentSelectGenreAdapter;
import com.galvalio.mytvonline.fragment.LiveVerticalGridView;
import com.galvalio.mytvonline.models.GenreModel;

import java.util.List;

/**
 * One list to pick from: type 1 genres, 2 years, 3 sort orders, 4 seasons, 6 the filter kinds. A
 * pick closes the dialog and is reported with its position.
 */
public class GenreDlgFragment extends DialogFragment {
    /**
     * type chooses the title in onCreateView and is also handed to the adapter; selectedPos is the
     * row focused when the list opens.
     */
    int selectedPos, type;
    List<GenreModel> genreModels;
    SelectListener selectListener;

    public interface SelectListener {
        void onSelect(GenreModel model, int position);
    }

    /**
     * genreModels may be null while the portal has not answered yet; the list is then empty.
     */
    public static GenreDlgFragment newInstance(int selectedPos, int type, List<GenreModel> genreModels) {
        GenreDlgFragment fragment = new GenreDlgFragment();
        fragment.selectedPos = selectedPos;
        fragment.type = type;
        fragment.genreModels = genreModels;
        return fragment;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_select, container, false);
        TextView txt_title = v.findViewById(R.id.txt_title);
        // Any type other than 1 to 4, such as 6, falls to the default sort-by title.
        switch (type) {
            case 1:
                txt_title.setText(R.string.genre);
                break;
            case 2:
                txt_title.setText(R.string.year);
                break;
            case 3:
                txt_title.setText(R.string.sort);
                break;
            case 4:
                txt_title.setText(R.string.season);
                break;
            default:
                txt_title.setText(R.string.sort_by);
                break;
        }
        LiveVerticalGridView recycler_list = v.findViewById(R.id.recycler_list);
        recycler_list.setAdapter(new FragmentSelectGenreAdapter(getContext(), genreModels, type, (model, position, is_clicked) -> {
            // dismiss() runs before the listener, so the callback runs with the dialog already on
            // its way out.
            dismiss();
            selectListener.onSelect(model, position);
            return null;
        }));
        // Focuses the row of the current choice; for example, selectedPos 2 in a year list opens
        // on the third year.
        recycler_list.setSelectedPosition(selectedPos);
        recycler_list.requestFocus();
        return v;
    }
}
