// Stand-in for the TopOn SDK's native prepare info: the host's asset views and options-view layout.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class ATNativePrepareInfo {

    private View titleView, descView, ctaView;
    private List<View> clickViewList;
    private FrameLayout.LayoutParams choiceViewLayoutParams;

    /**
     * Only this constructor fills it in this stub; TopOn's class uses setters and holds more
     * views, such as the icon.
     */
    public ATNativePrepareInfo(View titleView, View descView, View ctaView, List<View> clickViewList,
                               FrameLayout.LayoutParams choiceViewLayoutParams) {
        this.titleView = titleView;
        this.descView = descView;
        this.ctaView = ctaView;
        this.clickViewList = clickViewList;
        this.choiceViewLayoutParams = choiceViewLayoutParams;
    }

    public View getTitleView() {
        return titleView;
    }

    public View getDescView() {
        return descView;
    }

    public View getCtaView() {
        return ctaView;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public FrameLayout.LayoutParams getChoiceViewLayoutParams() {
        return choiceViewLayoutParams;
    }
}
