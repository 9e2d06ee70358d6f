package com.ss.baselib.base.stat.bean;

/** The server's envelope: code 0 is success; data is DES-encrypted; time is the server's clock. */
public class ResponseDTO {
    public int code;
    public String data;
    public long time;

    public boolean isSuccess() {
        return code == 0;
    }
}
