/*
 * Hosts one adapter at a time as an activity's content view and gives tests position-based access
 * to bound rows. bind sets the RecyclerView, adds a LinearLayoutManager when none is set, and
 * drains the main looper so rows are laid out. Each row accessor goes through row(), which idles
 * again first, so work posted by a click or focus change is done before the row is read. Listener
 * lambdas call rec, which appends each call's arguments to calls in order.
 */
package com.galvalio.mytvonline.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/** Test host: binds an adapter to a RecyclerView in a real activity and records listener calls. */
public class Rows {
    public final AppCompatActivity activity;
    public final List<List<Object>> calls = new ArrayList<>();
    public RecyclerView rv;

    /** Lists live in a TV box's context: it is not in touch mode, so a row can take focus while it is bound. */
    public final Context tv;

    public Rows() {
        // setup() takes the activity through to resumed, so the content view set in bind is laid
        // out once the looper idles.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Resources r = activity.getResources();
        // Same assets, metrics and configuration as the activity. It answers false for the
        // framework's config_defaultInTouchMode flag and passes every other boolean through.
        Resources tvResources = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != r.getIdentifier("config_defaultInTouchMode", "bool", "android") && super.getBoolean(id);
            }
        };
        // Applying the app theme keeps theme attributes resolvable for the views built from tv:
        // the grids and list().
        tv = new ContextThemeWrapper(activity, R.style.AppTheme) {
            @Override
            public Resources getResources() {
                return tvResources;
            }
        };
    }

    /** Models that only have getters are built the way the app gets them: from JSON. */
    public static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Returns Unit.INSTANCE so a listener lambda whose body is this call fits listener types that
     * return kotlin Unit.
     */
    public Unit rec(Object... args) {
        calls.add(Arrays.asList(args));
        return Unit.INSTANCE;
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been recorded yet.
     */
    public List<Object> last() {
        return calls.get(calls.size() - 1);
    }

    public RecyclerView list() {
        return new RecyclerView(tv);
    }

    public <A extends RecyclerView.Adapter<?>> A bind(RecyclerView view, A adapter) {
        rv = view;
        // A manager is set only when the view has none, so a grid that already has its own manager
        // keeps it.
        if (rv.getLayoutManager() == null) rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        idle();
        return adapter;
    }

    public <A extends RecyclerView.Adapter<?>> A bind(A adapter) {
        return bind(list(), adapter);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public View row(int pos) {
        idle();
        // findViewHolderForAdapterPosition gives null for a position that is not bound, and this
        // line then throws NullPointerException.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    public String text(int pos, int id) {
        return ((TextView) row(pos).findViewById(id)).getText().toString();
    }

    public int color(int pos, int id) {
        return ((TextView) row(pos).findViewById(id)).getCurrentTextColor();
    }

    public int visibility(int pos, int id) {
        return row(pos).findViewById(id).getVisibility();
    }

    public int res(int colorId) {
        // Reads colors through the activity's resources, the same source the adapters get through
        // h.activity.
        return activity.getResources().getColor(colorId);
    }

    public static int bg(View v) {
        // The cast fails with ClassCastException when the background is not a ColorDrawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    public void focus(int pos) {
        row(pos).requestFocus();
        idle();
    }

    public void click(int pos) {
        row(pos).performClick();
        idle();
    }
}
