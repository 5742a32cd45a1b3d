package com.alrilio.txboss.charge.handler;

import android.content.Context;

import com.alrilio.txboss.charge.listener.GetChargePointsListener;

import java.util.Map;

/**
 * Command 13004 for one charge point: the list holds that point only.
 */
public class GetChargePointHandler extends GetChargePointsHandler {

  public GetChargePointHandler(Context context, String url, int chargePointId,
      Map<String, String> headers, GetChargePointsListener listener) {
    super(context, url, headers, listener);
    // Set after super returns, so the id is in place before handleProtocol sends it; 0 would ask
    // for all points.
    this.chargePointId = chargePointId;
  }
}
