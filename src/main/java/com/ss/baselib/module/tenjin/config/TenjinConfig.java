package com.ss.baselib.module.tenjin.config;

/** The server's Tenjin config; parsed only, nothing of it is read. */
public class TenjinConfig {
}
