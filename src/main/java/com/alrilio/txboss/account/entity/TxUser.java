/*
 * Serializable holder for one user's profile. It covers identity (TXID, login account, bound phone
 * number, account type), when and through which app key and channel the TXID was created and
 * registered, personal details, and the wallet balance, prestige and credit. It has no logic: each
 * field has a plain getter and setter, and every date or time is kept as an unparsed string.
 */
package com.alrilio.txboss.account.entity;

import java.io.Serializable;

public class TxUser implements Serializable {

	/**
	 * Fixed so that serialized instances still deserialize after compatible field changes;
	 * changing it makes previously serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 4065235294779913016L;
	private int txid; // TXID
	private String mdn; // 绑定手机号
	private String username; // 用户登录账号
	private int txidType; // 用户账号类型
	private String createAppKey; // 当前TXID创建时的AppKey
	private String createAppChannel; // 当前TXID创建时的渠道号
	private String createTime; // 创建时间
	private String email; // 邮箱
	private String userRealName; // 用户真实姓名
	private String dateOfBirth; // 生日
	/**
	 * Uses the same encoding as ProtocolConst.GENDER_MAN (1) and GENDER_FEMALE (0), so an unset
	 * value reads as 0, the female code.
	 */
	private int gender; // 性别(1男，0女)
	private String registerAppKey; // 注册时的AppKey
	/**
	 * An int, unlike createAppChannel, which is a String, so values from the two cannot be
	 * compared directly.
	 */
	private int registerAppChannel; // 注册时的渠道
	private String registerTime; // 注册时间
	private String qqNumber; // QQ号码
	private String sinaWeibo; // 新浪微博
	/**
	 * A whole-number balance; like prestige and credit, it is 0 on a newly constructed instance.
	 */
	private int txMoney; // 虚拟钱包账户余额
	private int userPrestige; // 威望
	private int userCredit; // 信用

	public int getTxid() {
		return txid;
	}

	public void setTxid(int txid) {
		this.txid = txid;
	}

	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getTxidType() {
		return txidType;
	}

	public void setTxidType(int txidType) {
		this.txidType = txidType;
	}

	public String getCreateAppKey() {
		return createAppKey;
	}

	public void setCreateAppKey(String createAppKey) {
		this.createAppKey = createAppKey;
	}

	public String getCreateAppChannel() {
		return createAppChannel;
	}

	public void setCreateAppChannel(String createAppChannel) {
		this.createAppChannel = createAppChannel;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getRegisterAppKey() {
		return registerAppKey;
	}

	public void setRegisterAppKey(String registerAppKey) {
		this.registerAppKey = registerAppKey;
	}

	public int getRegisterAppChannel() {
		return registerAppChannel;
	}

	public void setRegisterAppChannel(int registerAppChannel) {
		this.registerAppChannel = registerAppChannel;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getQqNumber() {
		return qqNumber;
	}

	public void setQqNumber(String qqNumber) {
		this.qqNumber = qqNumber;
	}

	public String getSinaWeibo() {
		return sinaWeibo;
	}

	public void setSinaWeibo(String sinaWeibo) {
		this.sinaWeibo = sinaWeibo;
	}

	public int getTxMoney() {
		return txMoney;
	}

	public void setTxMoney(int txMoney) {
		this.txMoney = txMoney;
	}

	public int getUserPrestige() {
		return userPrestige;
	}

	public void setUserPrestige(int userPrestige) {
		this.userPrestige = userPrestige;
	}

	public int getUserCredit() {
		return userCredit;
	}

	public void setUserCredit(int userCredit) {
		this.userCredit = userCredit;
	}

}
