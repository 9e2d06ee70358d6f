package com.ss.baselib.base.offerwall.pollfish.listener;

public interface PollfishRewardConfirmListener {
    /** true when a completed survey's reward was waiting and is now confirmed. */
    void pollfishConfirm(boolean confirmed);
}
