/*
 * A RecyclerView adapter that lists the programmes of one EPG day, showing name, time, a catch-up
 * icon for archived items and a live marker on the row at current_program_pos. Focus turns a row
 * white, reports it to the listener with false and expands its description with an animated
 * maxLines. Losing focus hides and collapses the description again. A click reports the row with
 * true. setFocusDisable paints one row dark grey, and setCurrentProgramPosition moves the live
 * marker by rebinding the old and new rows.
 */
package com.galvalio.mytvonline.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.models.StalkerEpgModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class StalkerProgramRecyclerAdapter extends RecyclerView.Adapter<StalkerProgramRecyclerAdapter.ProgramHolder> {
    Context context;
    List<StalkerEpgModel> programList;
    int disabled_pos = -1;
    boolean is_disable = false;
    /**
     * This is the row that shows the live marker, and -1 means none.
     */
    int current_program_pos = -1;

    Function3<StalkerEpgModel, Integer, Boolean, Unit> clickFunctionListener;

    public StalkerProgramRecyclerAdapter(Context context, List<StalkerEpgModel> programList, Function3<StalkerEpgModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.programList = programList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public int getItemCount() {
        return programList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<StalkerEpgModel> getModels() {
        return programList;
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramHolder holder, int position) {
        int current_position = position;
        StalkerEpgModel model = programList.get(position);
        holder.txt_program.setText(model.getName());
        holder.txt_time.setText(model.getT_time());

        // A mark_archive value of 1 shows the catch-up icon and any other value hides it. Both
        // branches set visibility so a recycled view does not keep the old state.
        if (model.getMark_archive()==1){
            holder.catch_image.setVisibility(View.VISIBLE);
        } else {
            holder.catch_image.setVisibility(View.GONE);
        }

        // The else branch hides the marker so a recycled row that once held the live position does
        // not keep showing it.
        if (current_program_pos == current_position) {
            holder.txt_live.setVisibility(View.VISIBLE);
        } else {
            holder.txt_live.setVisibility(View.GONE);
        }
        // The listener captures this bind's model and position, so the view must be rebound after
        // list changes for focus to report the right item.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(model, current_position, false);
                holder.itemView.setBackgroundResource(R.drawable.round_white_bg);
                holder.txt_program.setTextColor(Color.parseColor("#000000"));
                holder.txt_time.setTextColor(Color.parseColor("#000000"));
                holder.txt_program_description.setTextColor(Color.parseColor("#000000"));

                holder.txt_program_description.setText(model.getDescr());
                // An empty description hides and collapses the view rather than expanding an empty
                // block.
                if (!model.getDescr().isEmpty()) {
                    expandTextView(holder.txt_program_description);
                } else {
                    holder.txt_program_description.setVisibility(View.GONE);
                    collapseTextView(holder.txt_program_description, 0);
                }

            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.txt_time.setTextColor(context.getResources().getColor(R.color.text_color));
                holder.txt_program.setTextColor(context.getResources().getColor(R.color.text_color));

                holder.txt_program_description.setVisibility(View.GONE);
                collapseTextView(holder.txt_program_description, 0);
            }
        });
        // Each bind starts with the description collapsed, so a recycled row that had it open does
        // not carry it over.
        collapseTextView(holder.txt_program_description, 0);

        holder.itemView.setOnClickListener(v -> {
            clickFunctionListener.invoke(model, current_position, true);
        });
        // With disabling off, every row gets the transparent background. With it on, only
        // disabled_pos is set here, to dark grey.
        if (is_disable) {
            if (current_position == disabled_pos)
                holder.itemView.setBackgroundColor(Color.parseColor("#2e2f2f"));
        } else {
            // Only the transparent case resets the background here. While disabling is on, rows
            // other than disabled_pos keep whatever background their view last had.
            holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }
    }

    @NonNull
    @Override
    public ProgramHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StalkerProgramRecyclerAdapter.ProgramHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false));
    }

    /**
     * The view is hidden at once, and ObjectAnimator then drives setMaxLines down to numLines over
     * 100 ms.
     */
    private void collapseTextView(TextView textView, int numLines) {
        textView.setVisibility(View.GONE);
        ObjectAnimator animation = ObjectAnimator.ofInt(textView, "maxLines", numLines);
        animation.setDuration(100).start();
    }

    /**
     * maxLines grows to 10 over one second, or to the full line count if it is already 10. For
     * example, after a collapse maxLines is 0, so the first expand goes 0 to 10, and a second
     * expand while at 10 goes to getLineCount().
     */
    private void expandTextView(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        ObjectAnimator animation;
        if (textView.getMaxLines() == 10)
            animation = ObjectAnimator.ofInt(textView, "maxLines", textView.getLineCount());
        else
            animation = ObjectAnimator.ofInt(textView, "maxLines", 10);
        animation.setDuration(1000).start();
    }


    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * adapter, so posted runnables run on that thread.
     */
    Handler handler = new Handler();
    private int show_time;
    Runnable runnable;

    /**
     * The countdown starts at 500 and expands the text view when it reaches zero. The first tick
     * runs synchronously and each later tick is posted about 1 ms of uptime apart, so the expand
     * comes after roughly 500 ms or more.
     */
    private void mInfoShowTimer(TextView textView) {
        // Resetting the counter means a new call restarts the countdown, and the same runnable
        // field is reused.
        show_time = 500;
        runnable = () -> {
            if (show_time == 0) {
                expandTextView(textView);

            } else runNextShowTicker();
        };
        runnable.run();
    }

    private void runNextShowTicker() {
        show_time--;
        // The next tick is scheduled one millisecond of uptime ahead, and it runs the runnable
        // currently stored in the field.
        long next = SystemClock.uptimeMillis() + 1L;
        handler.postAtTime(runnable, next);
    }


    public class ProgramHolder extends RecyclerView.ViewHolder {
        TextView txt_time, txt_program, txt_program_description;
        ImageView txt_live;
        ImageView catch_image;

        public ProgramHolder(View view) {
            super(view);
            txt_time = view.findViewById(R.id.txt_time);
            txt_live = view.findViewById(R.id.txt_live);
            txt_program = view.findViewById(R.id.txt_program);
            txt_program_description = view.findViewById(R.id.txt_program_description);
            catch_image = view.findViewById(R.id.catch_image);
        }
    }

    /**
     * The old and the new position are rebound, so only the new row shows the marker.
     */
    public void setCurrentProgramPosition(int pos) {
        int old_pos = current_program_pos;
        current_program_pos = pos;
        // -1 means no row showed the marker, so there is no old row to redraw.
        if (old_pos != -1)
            notifyItemChanged(old_pos);
        notifyItemChanged(pos);
    }

    /**
     * Every row is rebound for the new list, but current_program_pos and disabled_pos are kept, so
     * callers set them again for the new list.
     */
    public void setProgramList(List<StalkerEpgModel> programList) {
        this.programList = programList;
        notifyDataSetChanged();
    }

    /**
     * Only pos is rebound. With disable false, that bind resets the row to transparent.
     */
    public void setFocusDisable(int pos, boolean disable) {
        disabled_pos = pos;
        is_disable = disable;
        notifyItemChanged(disabled_pos);
    }
}
