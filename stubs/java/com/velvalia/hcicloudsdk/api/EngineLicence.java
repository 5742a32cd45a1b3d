/*
 * Part of the cloud SDK stand-ins (not the maker's code): the licence check that the engine stand-ins make, as the
 * SDK does, when a session starts (HciCloudHwr, HciCloudAsr, and the natives of HciCloudOcr and HciCloudTts through
 * stubs/native/engine_licence.h; refused, they answer 12) and when the handwriting engine associates words (14).
 * An engine serves a capability only when the licence grants it: it asks HciCloudSys, the licence server stand-in,
 * which grants none.
 */
package com.velvalia.hcicloudsdk.api;

import com.velvalia.hcicloudsdk.common.CapabilityItem;

public class EngineLicence {
	/** Whether HciCloudSys grants the capability that config names ("capKey=...", pairs joined by ',', any case). */
	public static boolean granted(String config) {
		for (String pair : (config == null ? "" : config).split(",")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("capKey")) {
				return HciCloudSys.hciGetCapability(kv[1].trim(), new CapabilityItem()) == 0;
			}
		}
		return false;
	}
}
