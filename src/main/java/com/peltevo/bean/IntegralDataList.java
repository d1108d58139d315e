/*
 * Holds one coin-history row with every value as a string, exactly as the answer gives it. Nothing
 * is parsed or checked here, so callers convert the coin amounts and mtime themselves.
 */
package com.peltevo.bean;

/**
 * One row of IntegralData.list (b2c.member.get_member_coin). import_coin "" marks a deduction,
 * shown from explode_coin; mtime is a unix-time digit string.
 */
public class IntegralDataList {

    private String member_coin;
    /**
     * The deduction marker is an empty string rather than null, so a caller has to compare against
     * "" to pick explode_coin.
     */
    private String import_coin;
    private String explode_coin;
    private String memo;
    /**
     * The value counts seconds, so it must be multiplied by 1000 before it goes to java.util.Date,
     * which expects milliseconds.
     */
    private String mtime;
    private String message;

    public IntegralDataList() {
    }

    public String getMember_coin() {
        return member_coin;
    }

    public void setMember_coin(String member_coin) {
        this.member_coin = member_coin;
    }

    public String getImport_coin() {
        return import_coin;
    }

    public void setImport_coin(String import_coin) {
        this.import_coin = import_coin;
    }

    public String getExplode_coin() {
        return explode_coin;
    }

    public void setExplode_coin(String explode_coin) {
        this.explode_coin = explode_coin;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
