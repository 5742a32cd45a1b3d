/*
 * Parses the reply to the user-information query into three nested parts and flattens them into
 * one TxUser through toUserInfo. Each part is copied into its own set of TxUser fields.
 */
package com.alrilio.txboss.account.util.json;

import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.util.json.entity.User;
import com.alrilio.txboss.account.util.json.entity.UserBase;
import com.alrilio.txboss.account.util.json.entity.UserWealth;
import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;

/**
 * Reply to command 1016: the user in three parts (user, userBase, userWealth).
 */
public class JSONQueryUserInfoResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Each of the three parts is null when its key is missing from the reply.
	 */
	public class Data extends BaseData {
		private User user;
		private UserBase userBase;
		private UserWealth userWealth;

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public UserBase getUserBase() {
			return userBase;
		}

		public void setUserBase(UserBase userBase) {
			this.userBase = userBase;
		}

		public UserWealth getUserWealth() {
			return userWealth;
		}

		public void setUserWealth(UserWealth userWealth) {
			this.userWealth = userWealth;
		}
	}

	/** The user information of the three parts in one TxUser; a missing part leaves its fields unset. */
	public TxUser toUserInfo() {
		TxUser txUser = new TxUser();
		// With no data object the result is an empty TxUser, never null, so callers need no null
		// check on it.
		if (data == null) {
			return txUser;
		}
		// The three parts are copied independently into disjoint TxUser fields, so their order
		// doesn't matter. For example, a reply with user and userWealth but no userBase yields a
		// TxUser with txid, username and txMoney filled, while email and gender keep their
		// defaults.
		User user = data.getUser();
		if (user != null) {
			txUser.setTxid(user.getTxid());
			txUser.setMdn(user.getMdn());
			txUser.setUsername(user.getUsername());
			txUser.setTxidType(user.getTxidType());
			txUser.setCreateAppKey(user.getCreateAppKey());
			txUser.setCreateAppChannel(user.getCreateAppChannel());
			txUser.setCreateTime(user.getCreateTime());
		}
		UserBase base = data.getUserBase();
		if (base != null) {
			txUser.setEmail(base.getEmail());
			txUser.setUserRealName(base.getUserRealName());
			txUser.setDateOfBirth(base.getDateOfBirth());
			txUser.setGender(base.getGender());
			txUser.setRegisterAppKey(base.getRegisterAppKey());
			txUser.setRegisterAppChannel(base.getRegisterAppChannel());
			txUser.setRegisterTime(base.getRegisterTime());
			txUser.setQqNumber(base.getQqNumber());
			txUser.setSinaWeibo(base.getSinaWeibo());
		}
		// Only the three wealth values are copied from this part.
		UserWealth wealth = data.getUserWealth();
		if (wealth != null) {
			txUser.setTxMoney(wealth.getTxMoney());
			txUser.setUserPrestige(wealth.getUserPrestige());
			txUser.setUserCredit(wealth.getUserCredit());
		}
		return txUser;
	}
}
