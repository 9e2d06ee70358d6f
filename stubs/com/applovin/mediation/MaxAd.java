// Stand-in for AppLovin MAX's ad: its ad unit and format as asked for, and a network
// name, network placement and revenue that a test may set before the ad loads.
package com.applovin.mediation;

public class MaxAd {

    public static String nextNetworkName = "";
    public static String nextNetworkPlacement = "";
    public static double nextRevenue;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName = nextNetworkName;
    private final String networkPlacement = nextNetworkPlacement;
    private final double revenue = nextRevenue;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "MaxAd{" + format.getLabel() + ", " + adUnitId + ", " + networkName + ", revenue " + revenue + "}";
    }
}
