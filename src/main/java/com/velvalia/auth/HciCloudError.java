/*
 * Carries an SDK result code and the step where it occurred. The authorization calls return it in
 * place of null on failure, and an optional text can be attached afterwards.
 */
package com.velvalia.auth;

/**
 * Step constants put the module in the high byte (0x01 system, 0x02 ASR) and the step within that
 * module in the low byte.
 */
public class HciCloudError {
	// authorization flag
	public static final int HCI_STEP_SYS_INIT = 0x0101;
	public static final int HCI_STEP_SYS_CHECK_AUTH = 0x0102;
	public static final int HCI_STEP_SYS_RELEASE = 0x0103;

	// asr module flag
	public static final int HCI_STEP_ASR_INIT = 0x0201;
	public static final int HCI_STEP_ASR_SESSION_START = 0x0202;
	public static final int HCI_STEP_ASR_RECOG = 0x0203;
	public static final int HCI_STEP_ASR_SESSION_STOP = 0x0204;
	public static final int HCI_STEP_ASR_RELEASE = 0x0205;

	private int mErrorCode;
	private int mErrorStep;

	/**
	 * The constructor does not set this, so it is null until setErrorInfo is called. toString
	 * leaves it out.
	 */
	private String mErrorInfo;

	public HciCloudError(int errorCode, int errorStep) {
		this.mErrorCode = errorCode;
		this.mErrorStep = errorStep;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorInfo() {
		return mErrorInfo;
	}

	public int getErrorStep() {
		return mErrorStep;
	}

	public void setErrorInfo(String errInfo) {
		this.mErrorInfo = errInfo;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("mErrorStep = ").append(mErrorStep).append("\n");
		sb.append("mErrorCode = ").append(mErrorCode);
		return sb.toString();
	}
}
