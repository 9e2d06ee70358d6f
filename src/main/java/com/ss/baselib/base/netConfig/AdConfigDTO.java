package com.ss.baselib.base.netConfig;

/** One ad entrance of the server's ad config and whether it is open. */
public class AdConfigDTO {
    public String entrance;
    public boolean open;
}
