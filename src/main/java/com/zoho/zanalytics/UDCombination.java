package com.zoho.zanalytics;

/**
 * One distinct pair of local device id and local user id found in a table.
 */
class UDCombination {
    private int dId;
    private int uId;

    int getdId() {
        return dId;
    }

    void setdId(int dId) {
        this.dId = dId;
    }

    int getuId() {
        return uId;
    }

    void setuId(int uId) {
        this.uId = uId;
    }
}
