/*
 * Holds the string keys and labels that the TopOn ad code looks up: names for the app and ad-unit
 * ids, a name for the test firm id, two cap keys, a platform label, and entrance and statistics
 * names.
 */
package com.ss.baselib.base.ad.topon

object TopOnConst {
    const val APP_ID_META_NAME = "TopOnAppId"
    const val APP_KEY_META_NAME = "TopOnAppKey"
    const val REWARD_AD_ID_META_NAME = "TopOnRewardAdId"
    const val INTER_AD_ID_META_NAME = "TopOnInterAdId"
    const val BANNER_AD_ID_META_NAME = "TopOnBannerAdId"
    const val TEST_FIRM_ID_META_NAME = "TopOnTestFirmId"

    const val REWARD_AD_JOIN_FC = "RewardAdJoinFc"
    const val INTER_AD_JOIN_FC = "InterAdJoinFc"


    val PLATFORM_NAME = "TOPON"

    /**
     * These six are var, so any caller can reassign them at runtime.
     */
    var REWARD_ENTRANCE_GLOBAL: String = "reward_entrance_global"
    var INTER_ENTRANCE_GLOBAL: String = "inter_entrance_global"
    var BANNER_ENTRANCE_GLOBAL: String = "banner_entrance_global"

    var STATISTICS_TOPON_REWARD: String = "mobpub_media_reward"
    var STATISTICS_TOPON_INTER: String = "mobpub_media_screen"
    var STATISTICS_TOPON_BANNER: String = "mobpub_media_banner"
}
