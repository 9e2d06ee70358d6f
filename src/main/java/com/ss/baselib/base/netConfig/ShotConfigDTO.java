package com.ss.baselib.base.netConfig;

/** One key and value of the server's shot config. */
public class ShotConfigDTO {
    public String key;
    public String value;
}
