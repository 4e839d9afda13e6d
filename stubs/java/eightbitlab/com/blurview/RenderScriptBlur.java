// Stands in for BlurView's eightbitlab.com.blurview.RenderScriptBlur (1.6.x-2.0.1 API): the algorithm VodNewFragment passes; the stand-in view does not blur.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {

    public RenderScriptBlur(Context context) {
    }
}
