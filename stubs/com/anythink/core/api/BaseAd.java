// Stand-in for the TopOn SDK's base of an ad object an adapter hands back with its load result.
package com.anythink.core.api;

public class BaseAd {
}
