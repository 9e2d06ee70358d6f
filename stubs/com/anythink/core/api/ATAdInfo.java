// Stand-in for the TopOn SDK's ad info: the placement it was asked for, and a network id, revenue
// and scenario reward that a test may set before the ad shows.
package com.anythink.core.api;

public class ATAdInfo {

    public static int nextNetworkFirmId;
    public static Double nextPublisherRevenue = 0.0;
    public static int nextScenarioRewardNumber;

    private final String placementId;
    private final String adFormat;
    private final int networkFirmId = nextNetworkFirmId;
    private final Double publisherRevenue = nextPublisherRevenue;
    private final int scenarioRewardNumber = nextScenarioRewardNumber;

    public ATAdInfo(String placementId, String adFormat) {
        this.placementId = placementId;
        this.adFormat = adFormat;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkFirmId + "_" + placementId;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public String getTopOnAdFormat() {
        return adFormat;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }

    public int getScenarioRewardNumber() {
        return scenarioRewardNumber;
    }

    @Override
    public String toString() {
        return "ATAdInfo{" + adFormat + ", " + placementId + ", firm " + networkFirmId + ", revenue " + publisherRevenue + "}";
    }
}
