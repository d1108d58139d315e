/*
 * A read-only holder for one withdrawal row, with every value kept as the string the answer sends.
 * money is never parsed, so formatting and sums are left to the caller.
 */
package com.peltevo.bean;

/**
 * One withdrawal request of WithdrawRecordData.list: card_name is "支付宝" or the bank, status a
 * text such as "审核中", create_time a unix-time digit string.
 */
public class WithdrawRecordDataList {

    private String money;
    private String card_name;
    private String card_num;
    private String status;
    /**
     * The value counts seconds, not milliseconds.
     */
    private String create_time;

    public WithdrawRecordDataList() {
    }

    public String getMoney() {
        return money;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCard_num() {
        return card_num;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }
}
