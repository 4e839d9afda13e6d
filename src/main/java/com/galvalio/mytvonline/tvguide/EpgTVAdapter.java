/*
 * Builds a TV-guide grid for a RecyclerView, where each row shows a channel's logo and name beside
 * a horizontal strip of programme cells for a fixed time window. onBindViewHolder fills the
 * channel column, then addProgramsToEPG rebuilds the strip from that row's events in EPGData. It
 * clips events to the window and inserts "no information" cells for gaps. createEpgLayout sizes
 * each cell by its duration using a screen-derived pixels-per-hour width, and wires click, tap,
 * fling, long-press and focus to the adapterInterface listener. The channel position and event
 * given at construction decide which cell requests focus when its row is bound.
 */
package com.galvalio.mytvonline.tvguide;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.EPGModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EpgTVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    EPGData mList;
    /**
     * Both window bounds are final, so showing a different time window needs a new adapter.
     */
    private final long view_start_time;
    private final long view_end_time;
    adapterInterface listener;
    /**
     * Matched against cells by start and end time, not by identity, and only for cells in the row
     * at selectedChannelPosition.
     */
    EPGModel currentSelectedEPGEvent;
    int selectedChannelPosition;

    LayoutInflater inflater;

    public EpgTVAdapter(Context mContext, EPGData dataList, long view_start_time, long view_end_time, EPGModel epgModelObject, int selectedChannelPosition, adapterInterface listener) {
        this.mContext = mContext;
        this.mList = dataList;
        this.view_start_time = view_start_time;
        this.view_end_time = view_end_time;
        this.listener = listener;
        this.currentSelectedEPGEvent = epgModelObject;
        this.selectedChannelPosition = selectedChannelPosition;
        this.inflater = LayoutInflater.from(mContext);
    }
    /**
     * Callbacks fired from programme cells; recyclerviewItemPosition is the row position that was
     * passed to onBindViewHolder.
     */
    public interface adapterInterface
    {
        void onSelect(EPGChannel channel, EPGModel event, int recyclerviewItemPosition);
        void onClick(EPGChannel channel, EPGModel event, int recyclerviewItemPosition);
        void onLongClick(int recyclerviewItemPosition);
        /**
         * direction is -1 or 1, from a fling.
         */
        void onScroll(int direction);
    }

    /**
     * A custom OnTouchListener that reports taps and fling direction.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener
    {
        /**
         * One detector per listener instance, and createEpgLayout makes one listener per cell.
         */
        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context context)
        {
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            // Returns whatever the detector reports, and its onDown returns true, so a touch-down
            // counts as handled here.
            return gestureDetector.onTouchEvent(motionEvent);
        }

        /**
         * Empty hooks for overriding; the anonymous subclass in createEpgLayout forwards them to
         * the adapter listener.
         */
        public void onClick() {}

        public void onCustomScroll(int direction) {}

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener
        {
            private static final int SWIPE_DISTANCE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                // -1 for a fling to the right, 1 otherwise
                int direction = velocityX > 0 ? -1 : 1;
                // A fling with zero horizontal speed, such as a purely vertical one, reports 1.
                onCustomScroll(direction);
                return true;
            }
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();
                return true;
            }
        }
    }

    /**
     * Builds a placeholder event spanning the given times, titled with the no_infomation string
     * and tied to the channel's EPG id; used for gaps and for empty rows.
     */
    private EPGModel NoItemEvent(EPGChannel ch, long start_millis, long end_millis)
    {
        EPGModel noItemEvent = new EPGModel();
        noItemEvent.setStart_time(start_millis);
        noItemEvent.setEnd_time(end_millis);
        noItemEvent.setProgramme_title(mContext.getString(R.string.no_infomation));
        noItemEvent.setEpg_channel_id(ch.getEpg_channel_id());
        return  noItemEvent;
    }

    private void createEpgLayout(LinearLayout parent, Context context, EPGChannel channel_model, EPGModel epgModelObject, long start_millis, long end_millis, int recyclerviewItemPosition)
    {
        // A null event means a gap, so a placeholder covering start_millis to end_millis is drawn
        // instead.
        EPGModel final_epgModelObject = null;

        if (epgModelObject == null) {
            final_epgModelObject = NoItemEvent(channel_model, start_millis, end_millis);
        }
        else
            final_epgModelObject = epgModelObject;

        // Worked example: on a 1920 px display with a 320 px channel column, getChannelWidth is
        // 800, so a 45-minute cell (0.75 h) is 600 px wide.
        float showDurationInHour = (end_millis - start_millis)/(60 * 60 * 1000.0f);
        int width = (int)(getChannelWidth(context) * showDurationInHour);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        // One pixel of right margin separates adjacent cells.
        layoutParams.setMargins(0, 0, 1, 0);
        layoutParams.gravity = Gravity.CENTER;

        // The view is inflated with no parent, so the layout params are set explicitly for the
        // computed width to apply; the context must be an Activity.
        View v = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_epg_cardview_epg_event_tvos, null);
        v.setLayoutParams(layoutParams);

        final TextView title = v.findViewById(R.id.text);
        ImageView imgRec = v.findViewById(R.id.img_rec);
        title.setText(final_epgModelObject.getProgramme_title());
        isShowRecordingRunning(channel_model, final_epgModelObject, imgRec);

        // Compares the event's own unclipped times, or the placeholder's times, with the
        // selection, so only an exact match takes focus; onSelect then reports the stored
        // selection object.
        if (selectedChannelPosition == recyclerviewItemPosition)
        {
            if (currentSelectedEPGEvent != null && currentSelectedEPGEvent.getStart_time() == final_epgModelObject.getStart_time() && currentSelectedEPGEvent.getEnd_time() == final_epgModelObject.getEnd_time())
            {
                v.requestFocus();
                if (listener != null)
                    listener.onSelect(channel_model, currentSelectedEPGEvent, recyclerviewItemPosition);
            }
        }

        // Effectively final copy so the lambdas and anonymous classes below can capture it.
        final EPGModel finalProgramObject = final_epgModelObject;
        // Both a view click and a single tap forward to listener.onClick with the same arguments.
        v.setOnClickListener((view)-> {
            if (listener != null)
            {
                listener.onClick(channel_model, finalProgramObject, recyclerviewItemPosition);
            }
        });
        // A fling reports only its direction to the listener, not which cell or row it happened
        // on.
        v.setOnTouchListener(new OnSwipeTouchListener(mContext) {
            @Override
            public void onClick() {
                super.onClick();
                if (listener != null)
                {
                    listener.onClick(channel_model, finalProgramObject, recyclerviewItemPosition);
                }
            }

            @Override
            public void onCustomScroll(int direction)
            {
                super.onCustomScroll(direction);
                if (listener != null)
                {
                    listener.onScroll(direction);
                }
            }
        });

        // Returning true consumes the long press so it is not followed by a click.
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener!= null)
                {
                    listener.onLongClick(recyclerviewItemPosition);
                }
                return true;
            }
        });
        // Focus drives both the selection callback and the highlight: the title turns yellow when
        // focused and reverts to text_color otherwise.
        v.setOnFocusChangeListener((view, hasFocus)-> {
                if (hasFocus)
                {
                    if (listener != null)
                    {
                        listener.onSelect(channel_model, finalProgramObject, recyclerviewItemPosition);
                    }
                    title.setTextColor(context.getResources().getColor(R.color.color_yellow));
                }
                else
                    title.setTextColor(context.getResources().getColor(R.color.text_color));
        });
        // Cells are appended in call order, so addProgramsToEPG must create them from left to
        // right.
        parent.addView(v);
    }
    /**
     * Pixel width of one hour: half of the screen width left after the channel column, so two
     * hours fill that remainder.
     */
    public static int getChannelWidth(Context context) {
        return (getDisplayWidth(context) - (int) context.getResources().getDimension(R.dimen.epg_grid_channel_layout_width)) / 2;
    }

    /**
     * The context must be an Activity or the cast throws; returns the default display's full pixel
     * width.
     */
    public static int getDisplayWidth(Context context) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Sets the row's recording icon from result on the UI thread once the background step
     * finishes.
     */
    private void isChannelRecordingRunning(EPGChannel channel, TestViewHolder channelViewHolder)
    {
        new AsyncTask<Void, Void, Void>() {
            boolean result = false;

            @Override
            protected Void doInBackground(Void... voids) {
                result = false;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (result)
                    channelViewHolder.epg_img_rec.setVisibility(View.VISIBLE);
                else
                    channelViewHolder.epg_img_rec.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Same pattern as isChannelRecordingRunning, applied to one programme cell's icon.
     */
    private void isShowRecordingRunning(EPGChannel channel, EPGModel programme, ImageView img_rec)
    {
        new AsyncTask<Void, Void, Void>() {
            boolean result = false;

            @Override
            protected Void doInBackground(Void... voids) {
                result = false;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (result)
                    img_rec.setVisibility(View.VISIBLE);
                else
                    img_rec.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Rebuilds one row's strip from scratch: clears old cells, keeps events that overlap the
     * window, drops repeated start times, then lays the events out with placeholder cells filling
     * the gaps. The time parameters shadow the adapter's fields.
     */
    public void addProgramsToEPG(LinearLayout parent, Context context, EPGChannel channel, long view_start_time, long view_end_time, int recyclerviewItemPosition) {

        // A null channel returns before the removal below, so the row keeps whatever cells it had.
        if (channel == null) return;

        List<EPGModel> eventList = mList.getEvents(recyclerviewItemPosition);
        List<EPGModel> visibleEvents = new ArrayList<>();
        List<Long> startTimes = new ArrayList<>();
        // Holders are recycled, so without clearing, a reused row would keep another channel's
        // cells.
        parent.removeAllViews();

        for (int i = 0; i < eventList.size(); i++) {
            EPGModel eventObj = eventList.get(i);
            // Example with a window of 0 to 120 minutes: an event from -30 to 0 is skipped because
            // it ends at the start, while one from -30 to 30 is kept.
            if (eventObj.getEnd_time() <= view_start_time || eventObj.getStart_time() >= view_end_time) {
                continue;
            }
            // Longs compare by value, so of two events starting at the same millisecond only the
            // first kept one survives; the list scan makes this quadratic in event count.
            if (startTimes.contains(eventObj.getStart_time())) continue;

            visibleEvents.add(eventObj);
            startTimes.add(eventObj.getStart_time());
        }

        if (visibleEvents.size() > 0) {
            for (int i = 0; i < visibleEvents.size(); i++)
            {
                EPGModel eventObj = visibleEvents.get(i);

                long start_time = eventObj.getStart_time();
                long end_time = eventObj.getEnd_time();

                // Only the drawn width is clipped, so -30 to 30 becomes a 0 to 30 cell of half an
                // hour; the gap fillers below still use the event's unclipped times.
                if (start_time < view_start_time) start_time = view_start_time;
                if (end_time > view_end_time) end_time = view_end_time;

                // The first event handles the leading gap, and also the trailing gap when it is
                // the only event; with two or more events the last branch fills the trailing gap.
                if (i == 0) {
                    //check if we need to add a "no information" layout in the beginning
                    if (eventObj.getStart_time() > view_start_time) {
                        createEpgLayout(parent, context, channel, null, view_start_time, eventObj.getStart_time(), recyclerviewItemPosition);
                    }
                    //add the first object to the layout
                    createEpgLayout(parent, context, channel, eventObj, start_time, end_time, recyclerviewItemPosition);
                    //if this is the only object fill the remaining space with a no information field
                    if (visibleEvents.size() == 1 && eventObj.getEnd_time() < view_end_time)
                        createEpgLayout(parent, context, channel, null, eventObj.getEnd_time(), view_end_time, recyclerviewItemPosition);
                } else if (i == visibleEvents.size() - 1) {
                    //the last object. Fill any gap before it, add it to the layout and fill the remaining space with a no information field
                    EPGModel lastEvent = visibleEvents.get(i - 1);
                    // Gaps are found between consecutive list entries, so cells line up only when
                    // events arrive in start order; overlapping neighbours get no filler.
                    if (lastEvent.getEnd_time() < eventObj.getStart_time())
                        createEpgLayout(parent, context, channel, null, lastEvent.getEnd_time(), eventObj.getStart_time(), recyclerviewItemPosition);
                    createEpgLayout(parent, context, channel, eventObj, start_time, end_time, recyclerviewItemPosition);
                    // Fills from the last event's end to the window end, so the strip reaches the
                    // right edge.
                    if (eventObj.getEnd_time() < view_end_time)
                        createEpgLayout(parent, context, channel, null, eventObj.getEnd_time(), view_end_time, recyclerviewItemPosition);
                } else {
                    //not the first and not the last: fill any gap before it, then add it to the layout
                    EPGModel lastEvent = visibleEvents.get(i - 1);
                    // The gap filler runs from the previous event's end to this event's start.
                    if (lastEvent.getEnd_time() < eventObj.getStart_time())
                        createEpgLayout(parent, context, channel, null, lastEvent.getEnd_time(), eventObj.getStart_time(), recyclerviewItemPosition);
                    createEpgLayout(parent, context, channel, eventObj, start_time, end_time, recyclerviewItemPosition);
                }
            }
        } else {
            //no information for any of the events that are visible in the current timeline
            long start_time = view_start_time;
            // With no visible events, five 30-minute placeholders are drawn from the window start,
            // covering 150 minutes regardless of view_end_time.
            long end_time = start_time + (30 * 60 * 1000);
            for (int i = 0; i < 5; i++) {

                createEpgLayout(parent, context, channel, null, start_time, end_time, recyclerviewItemPosition);

                start_time = end_time;
                end_time = start_time + (30 * 60 * 1000);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per channel.
        return mList.getChannelCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int recyclerviewItemPosition) {

        // The cast holds because onCreateViewHolder creates only TestViewHolder instances.
        final TestViewHolder channelViewHolder = (TestViewHolder) holder;


        EPGChannel channel = mList.getChannel(recyclerviewItemPosition);


        // A null or empty icon URL skips the network load and shows the bundled no_tv_logo; a
        // failed load falls back to the same image.
        if (channel.getStream_icon() != null && !channel.getStream_icon().isEmpty() ) {
            Picasso.get().load(channel.getStream_icon()).error(R.drawable.no_tv_logo).into(channelViewHolder.epg_channel_icon);
        }
        else
            Picasso.get().load(R.drawable.no_tv_logo)
                    .placeholder(R.drawable.no_tv_logo)
                    .error(R.drawable.no_tv_logo)
                    .into(channelViewHolder.epg_channel_icon);

        channelViewHolder.text_channel_name.setText(channel.getName());

        isChannelRecordingRunning(channel, channelViewHolder);

        if (channel.isIs_favorite())
        {
            channelViewHolder.epg_img_fav.setVisibility(View.GONE);
        }
        else
        {
            channelViewHolder.epg_img_fav.setVisibility(View.GONE);
        }

        channelViewHolder.epg_img_lock.setVisibility(View.GONE);

        // Passes the adapter's fixed window and mContext, which must be an Activity for cell
        // sizing and inflation.
        addProgramsToEPG(channelViewHolder.horizontal_relative_view, mContext, channel, view_start_time, view_end_time, recyclerviewItemPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.layout_epg_cardview_tvos, parent, false);
        return new TestViewHolder(view);
    }

    /**
     * Caches the row's views; horizontal_relative_view is the strip that addProgramsToEPG clears
     * and fills.
     */
    public static class TestViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout ll_epg_channel_view;
        private final TextView text_channel_name;
        private final ImageView epg_channel_icon;
        private final ImageView epg_img_fav, epg_img_rec, epg_img_lock;
        private final LinearLayout horizontal_relative_view;

        public TestViewHolder(View itemView) {
            super(itemView);
            ll_epg_channel_view = itemView.findViewById(R.id.ll_epg_channel_view);
            text_channel_name = itemView.findViewById(R.id.text_channel_name);
            epg_channel_icon = itemView.findViewById(R.id.epg_channel_icon);

            epg_img_rec = itemView.findViewById(R.id.epg_img_rec);
            epg_img_fav = itemView.findViewById(R.id.epg_img_fav);
            epg_img_lock = itemView.findViewById(R.id.epg_img_lock);
            horizontal_relative_view = itemView.findViewById(R.id.horizontal_relative_view);

        }
    }
}
