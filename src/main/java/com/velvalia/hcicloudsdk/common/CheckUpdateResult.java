package com.velvalia.hcicloudsdk.common;

/**
 * The answer of HciCloudSys.hciCheckUpdate.
 */
public class CheckUpdateResult {
	private boolean update;

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}
