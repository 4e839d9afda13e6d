package com.galvalio.mytvonline.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

/**
 * A leanback VerticalGridView that can loop: with setLoop(true), Down on the last item selects the first one, Up on the first selects the last.
 */
public class LiveVerticalGridView extends VerticalGridView {
    boolean loop = false;

    public LiveVerticalGridView(Context context) {
        super(context);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (loop && event.getAction() == KeyEvent.ACTION_DOWN && getAdapter() != null && getAdapter().getItemCount() > 0) {
            int last = getAdapter().getItemCount() - 1;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && getSelectedPosition() == last) {
                setSelectedPosition(0);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && getSelectedPosition() == 0) {
                setSelectedPosition(last);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
