package com.ss.baselib.base.offerwall.pollfish.listener;

public interface PollfishCloseListener {
    /** completed: a survey was finished; surveyInfo: what Pollfish told of it ("" when none). */
    void pollfishClose(boolean completed, String surveyInfo);
}
