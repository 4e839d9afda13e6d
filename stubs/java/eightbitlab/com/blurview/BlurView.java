// Stands in for BlurView's eightbitlab.com.blurview.BlurView (1.6.x-2.0.1 API): draws its overlay colour under its children, without blurring.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The set-up calls chain on the view itself; only the overlay colour has an effect. */
public class BlurView extends FrameLayout {
    private int overlayColor;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView setupWith(ViewGroup rootView) {
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable frameClearDrawable) {
        return this;
    }

    public BlurView setBlurAlgorithm(RenderScriptBlur algorithm) {
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        return this;
    }

    public BlurView setBlurAutoUpdate(boolean enabled) {
        return this;
    }

    public BlurView setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
        return this;
    }

    public BlurView setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(overlayColor);
        super.dispatchDraw(canvas);
    }
}
