package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK: one order as vivo's billing answered it.
 */
public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String transNo;
    private final String resultCode;

    public OrderResultInfo(String cpOrderNumber, String transNo, String resultCode) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
        this.resultCode = resultCode;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getResultCode() {
        return resultCode;
    }
}
