/*
 * Callback that receives a list of ChargePoint entries together with an error code and message,
 * plus the inherited failure callbacks.
 */
package com.alrilio.txboss.charge.listener;

import com.alrilio.txboss.charge.entity.ChargePoint;
import com.alrilio.txboss.listener.BaseListener;

import java.util.List;

public interface GetChargePointsListener extends BaseListener {
    public void onSuccess(int error, String message, List<ChargePoint> points);
}
