/*
 * Lists recorded files, showing each file's name, start time and duration, a preview image rebuilt
 * from a string on the model, and a check box for multi-selection. Every interaction goes through
 * one four-argument callback: focus passes (false, false), a click passes (true, false) and a long
 * click passes (true, true). Check-box state lives in a caller-owned boolean array indexed by
 * position, and isLongclicked decides whether the boxes are visible. setCheckedItems and
 * setRemovedRecordingModels turn that mode on, setRecordingModelList turns it off, and each
 * redraws all rows. The array must be at least as long as the list, or binding throws.
 */
package com.galvalio.mytvonline.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.models.RecordedFileModels;
import com.galvalio.mytvonline.utils.Utils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class RecordRecyclerAdapter extends RecyclerView.Adapter<RecordRecyclerAdapter.RecordViewHolder> {
    Context context;

    /**
     * When true, every row shows its check box; only the three setters change it.
     */
    boolean isLongclicked = false;
    List<RecordedFileModels> recordingModelList ;
    Function4<RecordedFileModels, Integer, Boolean, Boolean, Unit> clickFunctionListener;
    /**
     * The adapter keeps the caller's array reference and only reads it. The caller updates the
     * flags and calls setCheckedItems so the rows redraw.
     */
    boolean[] checkedItems;
    public RecordRecyclerAdapter(Context context, List<RecordedFileModels> recordingModelList, boolean[] checkedItems, Function4<RecordedFileModels, Integer, Boolean, Boolean, Unit> clickFunctionListener) {

        this.context = context;
        this.checkedItems = checkedItems;
        this.recordingModelList = recordingModelList;
        this.clickFunctionListener = clickFunctionListener;
    }


    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position) {

        RecordedFileModels record = recordingModelList.get(position);
        holder.txt_name.setText(record.getFileName());
        holder.txt_start_time.setText(record.getStartTime());
        // Focus highlights the row and reports it with two false flags; losing focus resets the
        // background to the trans_parent colour resource.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {

                clickFunctionListener.invoke(record, position, false, false);
                holder.itemView.setBackgroundResource(R.drawable.portal_bg_up);
            } else {
                holder.itemView.setBackgroundResource(R.color.trans_parent);
            }
        });


        // The preview is rebuilt from the model's string on every bind, so scrolling repeats the
        // conversion.
        holder.pre_video_view.setImageDrawable(new BitmapDrawable(Utils.StringToBitMap(record.getBackgroundBitmapString())));

        holder.txt_duration.setText(record.getDuration());
        holder.itemView.setOnClickListener(v -> clickFunctionListener.invoke(record, position, true, false));
        // Both visibility and image are set on every bind, because a recycled view would otherwise
        // keep the previous row's check state.
        if (isLongclicked) {
            holder.image_check.setVisibility(View.VISIBLE);
        } else {
            holder.image_check.setVisibility(View.GONE);
        }
        if (checkedItems[position]) {
            holder.image_check.setImageResource(R.drawable.image_check_box_selected);
        } else {
            holder.image_check.setImageResource(R.drawable.image_check_box);
        }
        // Returning true consumes the long press, so the plain click listener does not also fire
        // for it.
        holder.itemView.setOnLongClickListener(view -> {
            clickFunctionListener.invoke(record, position, true, true);
            return true;
        });

    }



    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return recordingModelList == null ? 0 : recordingModelList.size() ;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    public class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_start_time, txt_duration;
        ImageView pre_video_view, image_check;

        public RecordViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_start_time = itemView.findViewById(R.id.txt_start_time);
            txt_duration = itemView.findViewById(R.id.txt_duration);
            pre_video_view = itemView.findViewById(R.id.pre_video_view);
            image_check = itemView.findViewById(R.id.image_check);


        }
    }

    /**
     * Enters check mode and redraws all rows with the new flags.
     */
    public void setCheckedItems(boolean[] checkedItems){
        this.checkedItems = checkedItems;
        isLongclicked = true;
        notifyDataSetChanged();
    }
    /**
     * Loads a new list with check mode off, so every check box is hidden whatever the array holds.
     */
    public void setRecordingModelList(List<RecordedFileModels> recordingModelList, boolean[] checkedItems){
        this.recordingModelList = recordingModelList ;
        this.checkedItems = checkedItems ;
        isLongclicked = false;
        notifyDataSetChanged();
    }
    /**
     * Same as setRecordingModelList, but keeps check mode on so the boxes stay visible after items
     * are removed.
     */
    public void setRemovedRecordingModels(List<RecordedFileModels> recordingModelList, boolean[] checkedItems){
        isLongclicked = true ;
        this.recordingModelList = recordingModelList ;
        this.checkedItems = checkedItems ;
        notifyDataSetChanged();
    }
}
