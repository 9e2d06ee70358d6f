// Stand-in for the Bigo Ads SDK's NativeAdView: the container of a native ad, a plain FrameLayout here.
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }
}
