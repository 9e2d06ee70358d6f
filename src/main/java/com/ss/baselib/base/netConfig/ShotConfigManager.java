/*
 * setConfig flattens the per-group lists into one key map and writes each value to preferences. It
 * then swaps the whole map in, so readers see either the old map or the new one.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers from the last shot config loaded and keeps each value in preferences as "shot_" + key
 * (cashout_tips as a boolean, the rest as text).
 */
public class ShotConfigManager {
    private static final ShotConfigManager instance = new ShotConfigManager();
    /**
     * Volatile, so a map set on the loader thread is seen by callers on other threads.
     */
    private volatile Map<String, String> values = new HashMap<>();

    public static ShotConfigManager getInstance() {
        return instance;
    }

    public void setConfig(HashMap<String, List<ShotConfigDTO>> config) {
        // A null config keeps the values already held.
        if (config == null) {
            return;
        }
        SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
        Map<String, String> map = new HashMap<>();
        for (List<ShotConfigDTO> list : config.values()) {
            for (ShotConfigDTO dto : list) {
                // A key that appears in two lists keeps the value read last, and HashMap does not
                // fix that order.
                map.put(dto.key, dto.value);
                if ("cashout_tips".equals(dto.key)) {
                    // parseBoolean treats anything but "true" in any case, null included, as
                    // false.
                    sp.putBoolean("shot_cashout_tips", Boolean.parseBoolean(dto.value));
                } else {
                    sp.putString("shot_" + dto.key, dto.value);
                }
            }
        }
        values = map;
    }

    public String getShareLink() {
        return getKeyConfiguredValue("share_link");
    }

    public String getKeyConfiguredValue(String key) {
        return values.get(key);
    }
}
