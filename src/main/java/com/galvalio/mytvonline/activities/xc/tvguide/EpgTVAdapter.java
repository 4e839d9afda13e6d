/*
 * Builds a TV-guide grid for a RecyclerView in which each row shows a channel's logo and name
 * beside a horizontal strip of programme blocks. onBindViewHolder reads the channel for its
 * position from the shared EPGData, then addProgramsToEPG picks the events that overlap the
 * adapter's fixed time window, clips them to it and fills uncovered stretches with placeholder
 * blocks. createEpgLayout inflates each block with a width proportional to its duration and
 * forwards click, long-click, focus and fling gestures to the adapterInterface listener. The
 * selected channel position and event passed to the constructor decide which block asks for focus
 * when its row is bound.
 */
package com.galvalio.mytvonline.activities.xc.tvguide;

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
import com.galvalio.mytvonline.models.EPGEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EpgTVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    EPGData mList;
    LayoutInflater inflater;
    /**
     * Bounds of the visible time window in milliseconds, compared directly with event start and
     * end times; every row is drawn against this same window.
     */
    private final long view_start_time;
    private final long view_end_time;
    /**
     * May be null; every callback site checks it before calling.
     */
    adapterInterface listener;
    /**
     * Together with selectedChannelPosition, marks the block that should regain focus when its row
     * is bound.
     */
    EPGEvent currentSelectedEPGEvent;
    int selectedChannelPosition = 0;

    public EpgTVAdapter(Context context, EPGData list, long view_start_time, long view_end_time, EPGEvent currentSelectedEPGEvent, int selectedChannelPosition, adapterInterface adapterInterface) {
        this.mContext = context;
        this.mList = list;
        this.view_start_time = view_start_time;
        this.view_end_time = view_end_time;
        this.listener = adapterInterface;
        this.currentSelectedEPGEvent = currentSelectedEPGEvent;
        this.selectedChannelPosition = selectedChannelPosition;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Builds a filler event for a stretch with no programme, carrying the localized "no
     * information" title and the channel's EPG id so listeners still receive a usable event for
     * empty slots.
     */
    private EPGEvent NoItemEvent(EPGChannel channel, long start_time, long end_time) {
        EPGEvent e = new EPGEvent();
        e.setStart_time(start_time);
        e.setEnd_time(end_time);
        e.setProgramme_title(mContext.getString(R.string.no_infomation));

        e.setEpg_channel_id(channel.getEpg_channel_id());
        return e;
    }

    /**
     * Appends one block to the strip, using sEPGEvent or a placeholder when it is null; start_time
     * and end_time are the span already clipped to the window, so the width reflects only the
     * visible part.
     */
    private void createEpgLayout(LinearLayout tmpCon, Context context, EPGChannel channel_model, EPGEvent sEPGEvent, long start_time, long end_time, int current_channel_position) {

        EPGEvent e = null;

        if (sEPGEvent == null) {
            e = NoItemEvent(channel_model, start_time, end_time);
        } else {
            e = sEPGEvent;
        }

        // Duration in hours (milliseconds / one hour)
        float duration_hour = ((end_time - start_time) / 3600000F);

        // Width is hours times pixels per hour, truncated by the cast; a 30-minute span with 800
        // px per hour gives 0.5 × 800 = 400 px.
        int block_width = (int) (duration_hour * getChannelWidth(context));
        // Layout parameters for the event view
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(block_width, ViewGroup.LayoutParams.MATCH_PARENT);
        // The one-pixel right margin leaves a visible divider between neighbouring blocks.
        parms.setMargins(0, 0, 1, 0);
        parms.gravity = Gravity.CENTER;


        // Requires the context to be an Activity; any other Context fails this cast.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_epg_cardview_epg_event_tvos, null);
        view.setLayoutParams(parms);

        TextView epg_event_text = view.findViewById(R.id.text);

        ImageView img_rec = view.findViewById(R.id.img_rec);

        epg_event_text.setText(e.getProgramme_title());

        // Check recording is runnning or not
        isShowRecordingRunning(channel_model, e, img_rec);

        // Effectively final copy so the listener lambdas below can capture the chosen event.
        EPGEvent finalE = e;
        if (selectedChannelPosition == current_channel_position) {
            if (currentSelectedEPGEvent != null) {

                // Matches on the event's own start and end times, not on object identity, so a
                // re-bound row can find the previously selected programme again and report it
                // through onSelect.
                if (currentSelectedEPGEvent.getStart_time() == finalE.getStart_time() && currentSelectedEPGEvent.getEnd_time() == finalE.getEnd_time()) {
                    view.requestFocus();

                    if (listener != null) {
                        listener.onSelect(channel_model, currentSelectedEPGEvent, current_channel_position);
                    }
                }
            }
        }

        // Handles clicks that arrive without a touch gesture, such as a remote's centre key; touch
        // taps are consumed by the touch listener below and reported from there.
        view.setOnClickListener(v -> {

            if (listener != null) {
                listener.onClick(channel_model, finalE, current_channel_position);
            }
        });

        view.setOnLongClickListener(v -> {

            if (listener != null) {
                listener.onLongClick(current_channel_position);
            }
            // Returning true consumes the long press so no ordinary click follows it.
            return true;
        });

        // Focus moves the highlight to yellow and reports the focused block, so remote navigation
        // keeps the listener's selection in step with the screen.
        view.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {

                if (listener != null) {
                    listener.onSelect(channel_model, finalE, current_channel_position);
                }
                epg_event_text.setTextColor(context.getResources().getColor(R.color.color_yellow));
            } else {
                epg_event_text.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        });
        // The detector's result is returned from onTouch, and since onDown always returns true
        // every touch is consumed here, leaving taps and flings to these overrides.
        view.setOnTouchListener(new OnSwipeTouchListener(mContext) {

            @Override
            public void onClick() {
                super.onClick();
                if (listener != null) {
                    listener.onClick(channel_model, finalE, current_channel_position);
                }
            }

            @Override
            public void onCustomScroll(int direction) {
                super.onCustomScroll(direction);
                if (listener != null) {
                    listener.onScroll(direction);
                }
            }
        });

        tmpCon.addView(view);
    }

    /**
     * Pixels per hour of programme time: half the display width left after the channel column, so
     * two hours span that area. For a 1920 px display and a 320 px column, (1920 − 320) / 2 = 800.
     */
    public static int getChannelWidth(Context context) {
        int width = getDisplayWidth(context);
        int channel_layout_width = (int) context.getResources().getDimension(R.dimen.epg_grid_channel_layout_width);
        width = width - channel_layout_width;

        // Width of one hour: half of the space left beside the channel column
        return width / 2;
    }

    /**
     * Reads the full display width in pixels through the Activity's window manager; the context
     * must be an Activity.
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private void isChannelRecordingRunning(EPGChannel epgChannel, EpgTVAdapter.TestViewHolder channelViewHolder) {

        // Starts a new task on every bind; the flag is set in doInBackground and applied to the
        // row's record icon in onPostExecute, which runs on the main thread.
        AsyncTask<Void, Void, Void> recordingCheckTask = new AsyncTask<Void, Void, Void>() {
            boolean result = false;

            @Override
            protected Void doInBackground(Void... voids) {

                result = false;

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (result) {
                    channelViewHolder.epg_img_rec.setVisibility(View.VISIBLE);
                } else {
                    channelViewHolder.epg_img_rec.setVisibility(View.GONE);
                }


            }
        };

        recordingCheckTask.execute();

    }

    /**
     * Same pattern as the channel check, but the result drives the record icon inside a single
     * programme block.
     */
    private void isShowRecordingRunning(EPGChannel epgChannel, EPGEvent epgEvent, ImageView img_rec) {

        AsyncTask<Void, Void, Void> recordingCheckTask = new AsyncTask<Void, Void, Void>() {
            boolean result = false;

            @Override
            protected Void doInBackground(Void... voids) {

                result = false;

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (result) {
                    img_rec.setVisibility(View.VISIBLE);
                } else {
                    img_rec.setVisibility(View.GONE);
                }


            }
        };
        recordingCheckTask.execute();

    }

    /**
     * Rebuilds one row's strip; gaps are measured against the preceding list entry, so the events
     * for this position must come in start-time order for blocks to line up. Example for a
     * 10:00–12:00 window with events 9:30–10:30 and 11:00–13:00: the first is clipped to
     * 10:00–10:30, a placeholder covers 10:30–11:00, and the second is clipped to 11:00–12:00 with
     * no trailing filler.
     */
    public void addProgramsToEPG(LinearLayout tmpCon, Context context, EPGChannel channel, long view_start_time, long view_end_time, int current_channel_position) {

        if (channel != null) {
            List<EPGEvent> items = mList.getEvents(current_channel_position);
            List<EPGEvent> memProg = new ArrayList<EPGEvent>();
            List<Long> startTimeArray = new ArrayList<Long>();

            // Clearing first keeps a recycled row from stacking new blocks onto the previous
            // channel's blocks.
            tmpCon.removeAllViews();

            for (int z = 0; z < items.size(); z++) {
                EPGEvent em = items.get(z);
                // Keeps events that overlap the window at all and drops later events sharing an
                // already seen start time, so the first of any duplicates wins.
                if ((em.getEnd_time() > view_start_time && em.getStart_time() < view_end_time) && (!startTimeArray.contains(em.getStart_time()))) {
                    memProg.add(em);
                    startTimeArray.add(em.getStart_time());
                }
            }

            if (memProg.size() > 0) {

                for (int z = 0; z < memProg.size(); z++) {
                    EPGEvent em = memProg.get(z);
                    long tmpStart = em.getStart_time();
                    long tmpEnd = em.getEnd_time();

                    // Clipping applies only to the block's width; gap checks below still use the
                    // unclipped event times.
                    if (tmpStart < view_start_time) {
                        tmpStart = view_start_time;
                    }
                    if (tmpEnd > view_end_time) {
                        tmpEnd = view_end_time;
                    }
                    // The first event may need a leading filler from the window start, and if it
                    // is the only event also a trailing filler up to the window end.
                    if (z == 0) {
                        if (em.getStart_time() > view_start_time) {
                            createEpgLayout(tmpCon, context, channel, null, view_start_time, em.getStart_time(), current_channel_position);
                        }
                        createEpgLayout(tmpCon, context, channel, em, tmpStart, tmpEnd, current_channel_position);
                        if (memProg.size() == 1) {
                            if (em.getEnd_time() < view_end_time) {
                                createEpgLayout(tmpCon, context, channel, null, em.getEnd_time(), view_end_time, current_channel_position);
                            }
                        }
                    } else if (z == memProg.size() - 1) {
                        EPGEvent pre_em = memProg.get(z - 1);
                        if (pre_em.getEnd_time() < em.getStart_time()) {
                            createEpgLayout(tmpCon, context, channel, null, pre_em.getEnd_time(), em.getStart_time(), current_channel_position);
                        }
                        createEpgLayout(tmpCon, context, channel, em, tmpStart, tmpEnd, current_channel_position);
                        if (em.getEnd_time() < view_end_time) {
                            createEpgLayout(tmpCon, context, channel, null, em.getEnd_time(), view_end_time, current_channel_position);
                        }
                    } else {
                        EPGEvent pre_em = memProg.get(z - 1);
                        if (pre_em.getEnd_time() < em.getStart_time()) {
                            createEpgLayout(tmpCon, context, channel, null, pre_em.getEnd_time(), em.getStart_time(), current_channel_position);
                        }
                        createEpgLayout(tmpCon, context, channel, em, tmpStart, tmpEnd, current_channel_position);
                    }

                }

            } else {
                long tmpStart, tmpEnd;

                // No events: fill the row with five empty half-hour slots
                tmpStart = view_start_time;
                tmpEnd = tmpStart + 1800000L;
                for (int i = 0; i < 5; i++) {
                    createEpgLayout(tmpCon, context, channel, null, tmpStart, tmpEnd, current_channel_position);

                    tmpStart = tmpEnd;
                    tmpEnd = tmpEnd + 1800000L;
                }

            }
        }
    }


    @Override
    public int getItemCount() {
        // One row per channel in the shared guide data.
        return mList.getChannelCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates TestViewHolder instances.
        final EpgTVAdapter.TestViewHolder testViewHolder = (EpgTVAdapter.TestViewHolder) holder;
        final EPGChannel channel = mList.getChannel(position);

        // A missing or empty logo URL and a failed load both end up showing the bundled fallback
        // logo.
        if (channel.getStream_icon() != null && !channel.getStream_icon().isEmpty()) {
            Picasso.get().load(channel.getStream_icon()).error(R.drawable.no_tv_logo).into(testViewHolder.epg_channel_icon);
        } else {
            Picasso.get().load(R.drawable.no_tv_logo).placeholder(R.drawable.no_tv_logo).error(R.drawable.no_tv_logo).into(testViewHolder.epg_channel_icon);
        }
        testViewHolder.text_channel_name.setText(channel.getName());


        // Check recording is runnning or not
        isChannelRecordingRunning(channel, testViewHolder);



        if (channel.isIs_favorite()) {
            testViewHolder.epg_img_fav.setVisibility(View.GONE);
        } else {
            testViewHolder.epg_img_fav.setVisibility(View.GONE);
        }

        testViewHolder.epg_img_lock.setVisibility(View.GONE);

        // The row position serves both to look up this channel's events in mList and to match the
        // selected channel for focus restoration.
        addProgramsToEPG(testViewHolder.horizontal_relative_view, mContext, channel, view_start_time, view_end_time, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.layout_epg_cardview_tvos, parent, false);
        return new EpgTVAdapter.TestViewHolder(view);
    }

    /**
     * Turns raw touches into two hooks, onClick for a single tap and onCustomScroll for a fling;
     * both do nothing here and are overridden per block.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context ctx) {
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        public void onClick() {
        }

        public void onCustomScroll(int direction) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_DISTANCE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            /**
             * Returning true from onDown is what lets the detector keep tracking the gesture and
             * later report a fling or tap.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only the sign of velocityX matters, so any fling triggers a scroll: rightward
                // finger movement (positive velocity) gives −1, while leftward or zero horizontal
                // velocity gives 1, e.g. velocityX −800 yields 1.
                int direction = 1;
                if (velocityX > 0) {
                    direction = -1;
                }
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
     * Callbacks raised by programme blocks: onClick and onLongClick for activation, onSelect when
     * a block gains or regains focus, onScroll with the ±1 fling direction.
     */
    public interface adapterInterface {
        void onClick(EPGChannel epgChannel, EPGEvent epgEvent, int position);

        void onSelect(EPGChannel epgChannel, EPGEvent epgEvent, int position);

        void onScroll(int direction);

        void onLongClick(int position);
    }

    /**
     * Caches the row's views once per inflation; horizontal_relative_view is the container that
     * addProgramsToEPG empties and refills on each bind.
     */
    public static class TestViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout ll_epg_channel_view;
        private final TextView text_channel_name;
        private final ImageView epg_channel_icon;
        private final ImageView epg_img_rec;
        private final ImageView epg_img_fav;
        private final ImageView epg_img_lock;

        private final LinearLayout horizontal_relative_view;

        public TestViewHolder(@NonNull View itemView) {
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
