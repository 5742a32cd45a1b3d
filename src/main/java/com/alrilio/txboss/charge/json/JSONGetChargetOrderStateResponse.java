/*
 * Parsed reply to the order state query; Data adds the numeric order state to BaseData.
 */
package com.alrilio.txboss.charge.json;

import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;

/**
 * Reply to command 13003: state 0 wait, 1 third-party fail, 2/4 notify states, 3 success.
 */
public class JSONGetChargetOrderStateResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
		/**
		 * Stays 0 when the key is missing, which reads the same as the wait state.
		 */
		private int state;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}
	}
}
