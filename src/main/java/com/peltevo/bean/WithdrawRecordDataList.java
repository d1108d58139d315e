package com.peltevo.bean;

/**
 * Element type of WithdrawRecordData.list. No caller reads any member, so it declares none.
 */
public class WithdrawRecordDataList {

    public WithdrawRecordDataList() {
    }
}
