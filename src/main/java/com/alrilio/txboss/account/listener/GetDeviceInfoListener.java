package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.account.entity.ETypeInfo;
import com.alrilio.txboss.listener.BaseListener;

import java.util.List;

/**
 * Equipment types known to the server for a vendor and model.
 */
public interface GetDeviceInfoListener extends BaseListener {
	/**
	 * equipmentTypes is the list the server returned for the queried vendor and model.
	 */
	public void onSuccess(int code, String message, List<ETypeInfo> equipmentTypes);
}
