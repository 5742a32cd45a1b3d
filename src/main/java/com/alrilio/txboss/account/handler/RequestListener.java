package com.alrilio.txboss.account.handler;

import com.alrilio.txboss.error.TxError;

/**
 * 接口成功或失败回调
 */
public interface RequestListener {

	/**
	 * 请求返回成功
	 * 
	 * @param respJson
	 *            返回的数据_json格式
	 */
	public void requestSuccess(String respJson);

	/**
	 * 请求失败
	 * 
	 * @param error
	 *            错误代码
	 */
	public void requestFail(TxError error);

}
