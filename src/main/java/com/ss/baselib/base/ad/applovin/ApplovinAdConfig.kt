package com.ss.baselib.base.ad.applovin

/** Default entrances and the platform and ad type names that MAX stats are sent with. */
object ApplovinAdConfig {
    fun getAdSource() = "MAX"
    fun getInterEntrance() = "inter_entrance_global"
    fun getRewardEntrance() = "reward_entrance_global"
    fun getBannerEntrance() = "banner_entrance_global"
    fun getInterAdType() = "max_media_screen"
    fun getRewardAdType() = "max_media_reward"
    fun getBannerAdType() = "max_media_banner"
}
