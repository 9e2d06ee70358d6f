// Stand-in for AppLovin MAX's reward: its amount, which a test may set before the ad plays.
package com.applovin.mediation;

public class MaxReward {

    public static int nextAmount;

    private final int amount = nextAmount;

    public int getAmount() {
        return amount;
    }
}
