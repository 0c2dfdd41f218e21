package com.melvelin.online.event;

/**
 * Payment outcome posted on EventBus; payStatus is one of the NhqConstants PAY_STATUS values.
 */
public class PayResultEvent {

    /**
     * Set once at construction, so one event can reach every subscriber.
     */
    private final String payStatus;

    public PayResultEvent(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }
}
