package com.anythink.bigoads.adapter;

/**
 * Keys the adapters read from serverExtras (slot, app ID, banner sizes) and from localExtras
 * (channel).
 */
public interface BigoAdsConstants {

    String NETWORK_NAME = "BigoAds";

    /**
     * 广告 Slot ID
     */
    String SLOT_ID = "slot_id";

    /**
     * 开发者 App ID
     */
    String APP_ID = "app_id";

    /**
     * 广告 渠道 （可选）
     */
    String CHANNEL = "bigoads_channel";

    /**
     * 应用 LOGO
     */
    String APP_LOGO = "bigoads_app_logo";

    /**
     * 应用名字
     */
    String APP_NAME = "bigoads_app_name";


    /**
     * 默认的BannerAd 拉取的广告尺寸，多个尺寸以","组合，如：
     * <p>
     * 320x50,300x250,320x100,336x280
     */
    String BANNER_SIZE = "size";
    /**
     * Separator for BANNER_SIZE. Each piece is trimmed before it is matched.
     */
    String BANNER_SIZE_SPLIT_CHAR = ",";
}
