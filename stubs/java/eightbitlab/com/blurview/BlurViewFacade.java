// Stands in for BlurView's eightbitlab.com.blurview.BlurViewFacade (1.6.x-2.0.1 API): the chained set-up calls.
package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;

public interface BlurViewFacade {
    BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable);

    BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setBlurAutoUpdate(boolean enabled);

    BlurViewFacade setOverlayColor(int overlayColor);

    BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix);
}
