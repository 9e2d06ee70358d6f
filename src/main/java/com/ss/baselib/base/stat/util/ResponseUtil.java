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

    private static Gson gson = new Gson();

    public static String decryptResponse(String responseStr) {
        return DESUtils.decrypt(responseStr);
    }

    public static HashMap<String, List<AdConfigDTO>> getAdConfig(String pResponse) {
        String responseStr = DESUtils.decrypt(pResponse);
        if (null == responseStr) {
            return null;
        }
        HashMap<String, List<AdConfigDTO>> responseDTO = null;
        Type responseType = new TypeToken<HashMap<String, List<AdConfigDTO>>>() {
        }.getType();
        responseDTO = gson.fromJson(responseStr, responseType);
        return responseDTO;
    }

    public static String getRawContent(String pResponse) {
        String responseStr = DESUtils.decrypt(pResponse);
        return responseStr;
    }

    public static HashMap<String, List<ShotConfigDTO>> getShotConfig(String pResponse) {
        String responseStr = DESUtils.decrypt(pResponse);
        if (null == responseStr) {
            return null;
        }
        HashMap<String, List<ShotConfigDTO>> responseDTO = null;
        Type responseType = new TypeToken<HashMap<String, List<ShotConfigDTO>>>() {
        }.getType();
        responseDTO = gson.fromJson(responseStr, responseType);
        return responseDTO;
    }

    public static TenjinConfig getTenjinConfig(String pResponse) {
        String responseStr = DESUtils.decrypt(pResponse);
        if (null == responseStr) {
            return null;
        }
        TenjinConfig responseDTO = null;
        Type responseType = new TypeToken<TenjinConfig>() {
        }.getType();
        responseDTO = gson.fromJson(responseStr, responseType);
        return responseDTO;
    }

    /**
     * 判断是否请求成功
     */
    public static boolean isResponseSucc(final ResponseDTO pResponse) {
        //服务器返回失败
        if (!pResponse.isSuccess()) {
            return false;
        }

        return true;
    }
}
