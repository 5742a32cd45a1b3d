package com.velvalia.hcicloudsdk.api;

import com.velvalia.hcicloudsdk.common.AuthExpireTime;
import com.velvalia.hcicloudsdk.common.CapabilityItem;
import com.velvalia.hcicloudsdk.common.CapabilityResult;
import com.velvalia.hcicloudsdk.common.CheckUpdateResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For a test's own @Config(shadows = GrantedLicence.class) only: the licence that a granted check leaves, so that
 * the test begins behind it. The check passes, the licence runs for a year and every capability is granted.
 * HciCloudSys is instrumented for this by robolectric.properties.
 */
@Implements(HciCloudSys.class)
public class GrantedLicence {
    private static final String[] CAPABILITIES = { "asr.cloud.freetalk", "hwr.local.freestylus",
            "hwr.local.freestylus.english", "hwr.local.letter", "hwr.local.associateword", "ocr.cloud",
            "ocr.cloud.english", "ocr.local.bizcard", "tts.cloud.xiaokun" };

    @Implementation
    protected static int hciCheckAuth() {
        // 0 is returned as the passing result.
        return 0;
    }

    @Implementation
    protected static int hciGetAuthExpireTime(AuthExpireTime expireTime) {
        // The expiry is in seconds since the epoch: now plus 365 × 86400 = 31,536,000 s.
        expireTime.setExpireTime(System.currentTimeMillis() / 1000 + 365 * 86400);
        return 0;
    }

    @Implementation
    protected static int hciGetCapability(String capKey, CapabilityItem item) {
        item.setCapKey(capKey);
        // Any key containing ".cloud" is reported as a cloud capability, e.g. "ocr.cloud.english".
        item.setIsCloud(capKey.contains(".cloud"));
        return 0;
    }

    @Implementation
    protected static int hciGetCapabilityList(String type, CapabilityResult result) {
        // Cleared first, so repeated calls do not add the same items twice.
        result.getCapabilityList().clear();
        for (String capKey : CAPABILITIES) {
            // A null type lists every capability. Otherwise the type must be a whole prefix up to
            // a dot, so "hwr" matches "hwr.local.letter" but "hw" matches nothing.
            if (type == null || capKey.startsWith(type + ".")) {
                CapabilityItem item = new CapabilityItem();
                hciGetCapability(capKey, item);
                result.getCapabilityList().add(item);
            }
        }
        return 0;
    }

    @Implementation
    protected static int hciCheckUpdate(String capKey, String dataPath, CheckUpdateResult result) {
        // Reports success and leaves result untouched.
        return 0;
    }
}
