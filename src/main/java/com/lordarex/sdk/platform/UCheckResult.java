package com.lordarex.sdk.platform;

/** The server's answer on an order: its state (2 or more is paid) and its supply count. */
public class UCheckResult {
    private final int state;
    private final int supplyOrderNum;

    public UCheckResult(int state, int supplyOrderNum) {
        this.state = state;
        this.supplyOrderNum = supplyOrderNum;
    }

    public int getState() {
        return state;
    }

    public int getSupplyOrderNum() {
        return supplyOrderNum;
    }
}
