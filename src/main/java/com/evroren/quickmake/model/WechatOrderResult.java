/*
 * Holds the fields of a WeChat order and offers only getters. With no setters, the values must be
 * set by something that writes the fields directly, such as a JSON parser.
 */
package com.evroren.quickmake.model;

/**
 * Plain mutable holder of a WeChat order as the server's JSON names it; fields stay null (0 for
 * timestamp) until set.
 */
public class WechatOrderResult {

    private String appid;

    private String partnerid;

    private String prepayid;

    private String noncestr;

    /**
     * timestamp is a number, unlike the text fields around it.
     */
    private long timestamp;

    private String pack;

    private String sign;

    private String out_trade_no;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPack() {
        return pack;
    }

    public String getSign() {
        return sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
