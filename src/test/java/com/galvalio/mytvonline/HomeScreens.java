package com.galvalio.mytvonline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.activities.stalker.HomeActivity;
import com.google.android.exoplayer2.Player;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the Home tests do as a user: open Home, press keys, pick rows by their text, type a PIN.
 */
final class HomeScreens {
    private HomeScreens() {
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static void key(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Side-menu entry by its name, opened with Menu from the shown fragment. */
    static void menu(HomeActivity home, String name) {
        key(home, KeyEvent.KEYCODE_MENU);
        row(home.menu_list, R.id.txt_name, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and its clock run until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The shown row of the list whose text view textId reads text, or null. */
    static View find(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView textView = list.getChildAt(i).findViewById(textId);
            if (textView != null && text.contentEquals(textView.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** The row of the list whose text view textId reads text, once shown. */
    static View row(RecyclerView list, int textId, String text) {
        waitFor(() -> find(list, textId, text) != null);
        return find(list, textId, text);
    }

    static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog with the tag once its view is up. */
    static DialogFragment dialog(Fragment host, String tag) {
        return dialog(host.getChildFragmentManager(), tag);
    }

    /** The dialog with the tag once its view is up. */
    static DialogFragment dialog(FragmentManager manager, String tag) {
        waitFor(() -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).getView() != null);
        return (DialogFragment) manager.findFragmentByTag(tag);
    }

    /** The row at pos of the dialog's list, or null while the dialog or the row is not shown. */
    static View shownRow(DialogFragment dialog, int listId, int pos) {
        if (dialog == null || dialog.getView() == null) return null;
        RecyclerView.ViewHolder holder = ((RecyclerView) dialog.getView().findViewById(listId)).findViewHolderForAdapterPosition(pos);
        return holder == null ? null : holder.itemView;
    }

    /** The player is ready on a stream whose path ends with the given one. */
    static boolean playing(Player player, String path) {
        return player != null && player.getPlaybackState() == Player.STATE_READY
                && player.getCurrentMediaItem().localConfiguration.uri.getPath().endsWith(path);
    }

    static void pin(DialogFragment lockDialog, String pin) {
        ((EditText) lockDialog.getView().findViewById(R.id.txt_pin)).setText(pin);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
