// Stand-in for the TopOn SDK's ad status: whether a load is in flight.
package com.anythink.core.api;

public class ATAdStatusInfo {

    private final boolean loading;

    public ATAdStatusInfo(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
