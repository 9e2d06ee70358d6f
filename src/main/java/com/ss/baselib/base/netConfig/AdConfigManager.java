package com.ss.baselib.base.netConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answers from the last ad config loaded; an entrance it does not list as open is closed. */
public class AdConfigManager {
    private static final AdConfigManager instance = new AdConfigManager();
    private volatile Map<String, Boolean> entrances = new HashMap<>();

    public static AdConfigManager getInstance() {
        return instance;
    }

    /** The config's lists (one per ad type) are kept as one entrance map. */
    public void setConfig(HashMap<String, List<AdConfigDTO>> config) {
        if (config == null) {
            return;
        }
        Map<String, Boolean> map = new HashMap<>();
        for (List<AdConfigDTO> list : config.values()) {
            for (AdConfigDTO dto : list) {
                map.put(dto.entrance, dto.open);
            }
        }
        entrances = map;
    }

    public boolean isConfigOpen(String entrance) {
        return Boolean.TRUE.equals(entrances.get(entrance));
    }
}
