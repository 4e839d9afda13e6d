// Stands in for BlurView's eightbitlab.com.blurview.BlurView (1.6.x-2.0.1 API): draws its overlay colour under its children, without blurring.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    private int overlayColor;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        return new BlurViewFacade() {
            public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
                return this;
            }

            public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
                return this;
            }

            public BlurViewFacade setBlurRadius(float radius) {
                return this;
            }

            public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
                return this;
            }

            public BlurViewFacade setOverlayColor(int color) {
                overlayColor = color;
                invalidate();
                return this;
            }

            public BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
                return this;
            }
        };
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(overlayColor);
        super.dispatchDraw(canvas);
    }
}
