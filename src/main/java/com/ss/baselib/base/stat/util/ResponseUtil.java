/*
 * Decrypts server response strings with DESUtils and turns the plain JSON into ad, shot or Tenjin
 * config objects through one shared Gson instance. Each parser returns null when decryption yields
 * null, so callers must handle null as well as a parsed value.
 */
package com.ss.baselib.base.stat.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.baselib.base.netConfig.AdConfigDTO;
import com.ss.baselib.base.netConfig.ShotConfigDTO;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.encrypt.DESUtils;
import com.ss.baselib.module.tenjin.config.TenjinConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ResponseUtil {

    /**
     * One Gson instance is reused for every parse instead of creating one per call.
     */
    private static Gson gson = new Gson();

    public static String decryptResponse(String responseStr) {
        return DESUtils.decrypt(responseStr);
    }

    public static HashMap<String, List<AdConfigDTO>> getAdConfig(String pResponse) {
        String responseStr = DESUtils.decrypt(pResponse);
        if (null == responseStr) {
            return null;
        }
        // An anonymous TypeToken subclass keeps the full generic type, so Gson builds a map of
        // lists of AdConfigDTO rather than untyped maps.
        Type responseType = new TypeToken<HashMap<String, List<AdConfigDTO>>>() {
        }.getType();
        return gson.fromJson(responseStr, responseType);
    }

    public static String getRawContent(String pResponse) {
        return DESUtils.decrypt(pResponse);
    }

    public static HashMap<String, List<ShotConfigDTO>> getShotConfig(String pResponse) {
        String responseStr = DESUtils.decrypt(pResponse);
        if (null == responseStr) {
            return null;
        }
        // Same pattern as the ad config, with ShotConfigDTO as the list element type.
        Type responseType = new TypeToken<HashMap<String, List<ShotConfigDTO>>>() {
        }.getType();
        return gson.fromJson(responseStr, responseType);
    }

    public static TenjinConfig getTenjinConfig(String pResponse) {
        String responseStr = DESUtils.decrypt(pResponse);
        if (null == responseStr) {
            return null;
        }
        Type responseType = new TypeToken<TenjinConfig>() {
        }.getType();
        return gson.fromJson(responseStr, responseType);
    }

    /**
     * 判断是否请求成功
     */
    public static boolean isResponseSucc(final ResponseDTO pResponse) {
        //服务器返回失败
        if (!pResponse.isSuccess()) {
            // The result is just pResponse.isSuccess(), and a null pResponse throws
            // NullPointerException.
            return false;
        }

        return true;
    }
}
