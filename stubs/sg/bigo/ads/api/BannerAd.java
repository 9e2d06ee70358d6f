// Stand-in for the Bigo Ads SDK's banner ad: its view makes the impression once attached to a window.
package sg.bigo.ads.api;

import android.view.View;
import android.widget.FrameLayout;

import sg.bigo.ads.BigoAdSdk;

public class BannerAd extends Ad {

    private View adView;

    BannerAd(BannerAdRequest request) {
        super(request);
    }

    public View adView() {
        if (adView == null) {
            adView = new FrameLayout(BigoAdSdk.appContext);
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    fire(AdInteractionListener::onAdImpression);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return adView;
    }
}
