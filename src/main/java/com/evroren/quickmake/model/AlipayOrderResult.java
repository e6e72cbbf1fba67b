/*
 * Holds two strings, orderStr and out_trade_no, which are set and read through plain accessors
 * with no checks; both stay null until set.
 */
package com.evroren.quickmake.model;

public class AlipayOrderResult {

    private String orderStr;

    private String out_trade_no;

    public String getOrderStr() {
        return orderStr;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
