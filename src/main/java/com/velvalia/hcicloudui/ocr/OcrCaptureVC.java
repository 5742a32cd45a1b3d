/*
 * Singleton controller for one OCRCapture session. hciOcrCaptureVCInit checks each requested
 * ability against the SDK capability list, runs update checks for the local ones, initializes the
 * capture engine and starts a template-loading thread. After that, startCapture builds a parameter
 * string for the chosen ability, and recognize reuses that string. hciOcrCaptureVCRelease unloads
 * templates and drops every reference. Errors and state events are never reported on the caller's
 * stack; they are posted as tasks to a Handler. The public static accessors let other classes
 * reach private fields and these posting paths.
 */
package com.velvalia.hcicloudui.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.velvalia.hcicloudsdk.android.ocr.capture.CameraPreview;
import com.velvalia.hcicloudsdk.android.ocr.capture.OCRCapture;
import com.velvalia.hcicloudsdk.android.ocr.capture.OCRCaptureListener;
import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.CapabilityItem;
import com.velvalia.hcicloudsdk.common.CapabilityResult;
import com.velvalia.hcicloudsdk.common.CheckUpdateResult;
import com.velvalia.hcicloudsdk.common.ocr.OcrInitParam;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.CaptureListener;
import unnamed.TemplateLoader;
import unnamed.ErrorEventTask;
import unnamed.StateEventTask;

public class OcrCaptureVC {
    private static final String TAG = OcrCaptureVC.class.getSimpleName();
    private static OcrCaptureVC instance;
    /**
     * Bound to the Looper of the thread that calls getInstance when no instance exists; every
     * posted error and state task runs there.
     */
    private final Handler handler = new Handler();
    private OCRCameraActivity cameraActivity;

    public static final String KEY_RECOG_CATEGORY = "com.velvalia.hcicloudui.ocr.KEY_REGCOG_CATEGORY";
    public static final String KEY_RECOG_RESULT_TEXT = "com.velvalia.hcicloudui.ocr.KEY_REGCOG_RESULT_TEXT";
    public static final String KEY_IMAGE_DATA = "com.velvalia.hcicloudui.ocr.KEY_IMAGE_DATA";

    private OCRCapture ocrCapture = new OCRCapture();
    private OCRCaptureListener captureListener = new CaptureListener(this);
    private OcrCaptureVCListener listener;

    /**
     * Starts IDLE and changes only through setState and hciOcrCaptureVCRelease;
     * hciOcrCaptureVCShow refuses to launch while it is IDLE or END.
     */
    private CaptureVCState state = CaptureVCState.CAPTURE_VC_STATE_IDLE;
    /**
     * Raw list of OCRAbilityItem stored by hciOcrCaptureVCInit; categoryIndex indexes into it.
     */
    private ArrayList abilityItems;
    private int categoryIndex;
    /**
     * RAM in bytes, read once at init; it is 0 if /proc/meminfo could not be read, which sends
     * cloud capture down the localProcess=no branch.
     */
    private long totalMemory;
    /**
     * Built by startCapture and reused by recognize, so recognition always uses the parameters of
     * the most recent capture start.
     */
    private String captureParams;

    private OcrCaptureVC() {
    }

    /**
     * Defers reporting by posting an ErrorEventTask, so even errors raised inside
     * hciOcrCaptureVCInit are handled after that call returns.
     */
    private void notifyError(CaptureVCEvent error, int errorCode) {
        handler.post(new ErrorEventTask(this, error, errorCode));
    }

    public static OCRCameraActivity getCameraActivity(OcrCaptureVC vc) {
        return vc.cameraActivity;
    }

    public static void postStateChange(OcrCaptureVC vc, CaptureVCEvent event) {
        vc.handler.post(new StateEventTask(vc, event));
    }

    public static void postError(OcrCaptureVC vc, CaptureVCEvent error, int errorCode) {
        vc.notifyError(error, errorCode);
    }

    public static OCRCapture getOcrCapture(OcrCaptureVC vc) {
        return vc.ocrCapture;
    }

    public static OcrCaptureVCListener getListener(OcrCaptureVC vc) {
        return vc.listener;
    }

    public static OcrCaptureVC getInstance() {
        // hciOcrCaptureVCRelease clears this field, so the next call builds a fresh controller
        // with no ability items or listener.
        if (instance == null) instance = new OcrCaptureVC();
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    // Reads the total RAM in bytes from the first line of /proc/meminfo
    private static long readTotalMemory() {
        // Stays 0 if the file is missing, empty or malformed, because every failure is caught and
        // only printed.
        long memoryTotal = 0;
        try {
            FileReader reader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(reader, 8192);
            String line = bufferedReader.readLine();
            // A first line such as "MemTotal:  3809284 kB" splits on whitespace into three fields,
            // with the kB figure in fields[1].
            String[] fields = line.split("\\s+");
            // Multiplying by 1024L widens to long before the product, so 3809284 kB becomes
            // 3900706816 bytes without int overflow.
            memoryTotal = (Integer.valueOf(fields[1]).intValue() * 1024L);
            bufferedReader.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memoryTotal;
    }

    /**
     * Linear search for the first capability whose key equals capKey ignoring case; returns null
     * when none matches or the list is empty.
     */
    private static CapabilityItem findCapability(ArrayList capabilityList, String capKey) {
        Iterator iterator = capabilityList.iterator();
        CapabilityItem next;
        do {
            if (!iterator.hasNext()) return null;
            next = (CapabilityItem) iterator.next();
        }
        while (!next.getCapKey().equalsIgnoreCase(capKey));
        return next;
    }

    final CameraPreview getCameraPreview() {
        return ocrCapture.getCameraPreview();
    }

    /**
     * Requires init to have stored abilityItems and categoryIndex to be a valid index into them.
     * An unrecognized capKey only logs a warning and leaves captureParams null for the start call.
     */
    public final void startCapture(int categoryIndex, int templatePageIndex) {
        this.categoryIndex = categoryIndex;
        this.captureParams = null;
        OCRAbilityItem ocrAbilityItem = (OCRAbilityItem) this.abilityItems.get(categoryIndex);
        String capKey = ocrAbilityItem.getCapKey();
        // "ocr.cloud" is matched case-sensitively, while the English variant is matched ignoring
        // case.
        if (("ocr.cloud".equals(capKey)) || ("ocr.cloud.english".equalsIgnoreCase(capKey))) {
            // 512 * 1024 * 1024 is 536870912 bytes; devices with at least that much RAM request
            // localProcess=yes, and smaller ones or a failed meminfo read get localProcess=no.
            if (totalMemory >= 512 * 1024 * 1024) this.captureParams = ("capkey=" + capKey + ",localProcess=yes");
            else this.captureParams = ("capkey=" + capKey + ",localProcess=no");
        } else if ("ocr.local".equals(capKey)) {
            this.captureParams = ("capkey=" + capKey);
        } else if ("ocr.local.bizcard".equalsIgnoreCase(capKey)) {
            if (ocrAbilityItem.isAutoTakePicture()) this.captureParams = "capkey=ocr.local.bizcard,cutedge=yes,autotakepicture=yes";
            else this.captureParams = "capkey=ocr.local.bizcard,cutedge=yes";
        } else if ("ocr.local.template".equalsIgnoreCase(capKey)) {
            // templateIndex is always 0 and getTemplate must return a template here; for example,
            // page 2 with autotakepicture on ends in ",templatePageIndex=2,autotakepicture=yes".
            if (ocrAbilityItem.isAutoTakePicture()) this.captureParams = ("capkey=ocr.local.template,cutedge=yes" + ",templateid=" + ocrAbilityItem.getTemplate().getTemplateId() + ",templateIndex=0" + ",templatePageIndex=" + templatePageIndex + ",autotakepicture=yes");
            else this.captureParams = ("capkey=ocr.local.template,cutedge=yes" + ",templateid=" + ocrAbilityItem.getTemplate().getTemplateId() + ",templateIndex=0" + ",templatePageIndex=" + templatePageIndex);
        } else {
            Log.w(TAG, " 未支持的capKey = " + capKey);
        }


        this.ocrCapture.hciOcrCaptureStart(this.captureParams);
    }

    public final void setState(CaptureVCState state) {
        this.state = state;
    }

    final void setCameraActivity(OCRCameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    /**
     * Applies mode only if the camera lists it among its supported flash modes; an unlisted mode
     * or a null list (no flash support) leaves the parameters untouched.
     */
    public final void setFlashMode(String mode) {
        Camera.Parameters cameraParams = this.ocrCapture.getCameraParameters();
        List<String> supportedFlashModes = cameraParams.getSupportedFlashModes();
        if (supportedFlashModes != null) {
            for (String innerMode : supportedFlashModes) {
                if (innerMode.equals(mode)) {
                    cameraParams.setFlashMode(mode);
                    this.ocrCapture.setCameraParameters(cameraParams);
                    break;
                }
            }
        }
    }

    /**
     * A nonzero SDK code is only logged and not returned, so the caller cannot learn of failures
     * from this method.
     */
    public final void recognize(byte[] data, ArrayList resultList) {
        int recogErrorCode = this.ocrCapture.hciOcrCaptureRecog(data, captureParams, resultList);
        if (recogErrorCode != 0) Log.e(TAG, "hciOcrCaptureRecog error. captureErrorCode = " + recogErrorCode);
    }

    public final void stopAndRecognize() {
        this.ocrCapture.hciOcrCaptureStopAndRecog();
    }

    final void autoFocus() {
        // The null check covers calls made after hciOcrCaptureVCRelease, which sets ocrCapture to
        // null.
        if (this.ocrCapture != null) this.ocrCapture.hciOcrCaptureAutoFocus();
    }

    final void cancelAutoFocus() {
        if (this.ocrCapture != null) this.ocrCapture.hciOcrCaptureCancelAutoFocus();
    }

    final int getCategoryIndex() {
        return this.categoryIndex;
    }

    final CaptureVCState getState() {
        return this.state;
    }

    public final ArrayList<OCRAbilityItem> getAbilityItems() {
        // Unchecked cast that returns the same list object passed to init, so changes made by the
        // caller affect this controller.
        return (ArrayList<OCRAbilityItem>) this.abilityItems;
    }

    public final void stopCapture() {
        this.ocrCapture.hciOcrCaptureStop();
    }

    /**
     * params is a ';'-separated list of key=value pairs, for example "dataPath=/sdcard/ocr"; only
     * dataPath and fileFlag are read, and both stay null when params is empty.
     */
    public void hciOcrCaptureVCInit(Context context, String params, ArrayList abilityItems, OcrCaptureVCListener ocrCaptureVCListener) {
        String dataPath = null;
        String fileFlag = null;
        int initRet;

        this.abilityItems = abilityItems;
        this.listener = ocrCaptureVCListener;
        this.totalMemory = readTotalMemory();

        if (!TextUtils.isEmpty(params)) {
            Map paramMap = new HashMap();
            String[] paramSegs = params.split(";");
            for (String segment : paramSegs) {
                // Each segment must contain '='; any text after a second '=' is not kept in the
                // value.
                String[] pair = segment.split("=");
                paramMap.put(pair[0], pair[1]);
            }
            dataPath = (String) paramMap.get("dataPath");
            fileFlag = (String) paramMap.get("fileFlag");
        }

        CapabilityResult capabilityResult = new CapabilityResult();
        int capabilityListErrorCode = HciCloudSys.hciGetCapabilityList("ocr", capabilityResult);
        // A nonzero code from the capability query fails the whole init with an engine error.
        if (capabilityListErrorCode == 0) {
            ArrayList capabilityList = capabilityResult.getCapabilityList();

            StringBuilder capKeysBuilder = new StringBuilder();
            // Every ability must be authorized; the first key missing from the capability list
            // reports capture error 3 and returns before the engine is initialized.
            for (Object ability : this.abilityItems) {
                capKeysBuilder.append(((OCRAbilityItem) ability).getCapKey());
                capKeysBuilder.append(";");
                CapabilityItem foundCap = findCapability(capabilityList, ((OCRAbilityItem) ability).getCapKey());
                if (foundCap == null) {
                    Log.e(TAG, "该能力未被授权, capKey = " + ((OCRAbilityItem) ability).getCapKey());
                    notifyError(CaptureVCEvent.CAPTURE_VC_EVENT_CAPTURE_ERROR, 3);
                    return;
                }

                // Only local (non-cloud) capabilities get an update check against dataPath; if it
                // fails, its code is reported as an engine error and init stops.
                if (!foundCap.isCloud()) {
                    CheckUpdateResult checkUpdateResult = new CheckUpdateResult();
                    int checkUpdateErrorCode = HciCloudSys.hciCheckUpdate(((OCRAbilityItem) ability).getCapKey(), dataPath, checkUpdateResult);
                    if (0 != checkUpdateErrorCode) {
                        notifyError(CaptureVCEvent.CAPTURE_VC_EVENT_ENGINE_ERROR, checkUpdateErrorCode);
                        return;
                    }
                }
            }

            // Drops the trailing ';', so "ocr.local;ocr.cloud;" becomes "ocr.local;ocr.cloud"; an
            // empty ability list makes this substring throw, so at least one item is required.
            String strCapKeys = capKeysBuilder.substring(0, capKeysBuilder.length() - 1);

            OcrInitParam ocrInitParam = new OcrInitParam();
            // dataPath, the key list and an optional fileFlag are added only when some key
            // contains "local"; an all-cloud set adds no parameters.
            if (strCapKeys.contains("local")) {
                ocrInitParam.addParam("dataPath", dataPath);
                ocrInitParam.addParam("initCapKeys", strCapKeys);
                if (fileFlag != null) {
                    ocrInitParam.addParam("fileFlag", fileFlag);
                }
            }
            String initParams = ocrInitParam.getStringConfig();
            initRet = this.ocrCapture.hciOcrCaptureInit(context, initParams, this.captureListener);

            // Templates load on a separate thread only after a successful engine init; otherwise
            // the SDK return code is reported as a capture error.
            if (0 == initRet) {
                (new Thread(new TemplateLoader(this, abilityItems))).start();
            } else notifyError(CaptureVCEvent.CAPTURE_VC_EVENT_CAPTURE_ERROR, initRet);

        } else {
            notifyError(CaptureVCEvent.CAPTURE_VC_EVENT_ENGINE_ERROR, capabilityListErrorCode);
        }
    }

    /**
     * Sets END first so hciOcrCaptureVCShow refuses to launch from this point on. It then unloads
     * each template ability (key compared case-sensitively), releases the engine and drops every
     * reference, including the singleton, so this object must not be used again.
     */
    public void hciOcrCaptureVCRelease() {
        this.state = CaptureVCState.CAPTURE_VC_STATE_END;

        if (abilityItems != null) {
            Iterator itAbilities = abilityItems.iterator();
            while (itAbilities.hasNext()) {
                OCRAbilityItem tempItem = (OCRAbilityItem) itAbilities.next();
                String capKey = tempItem.getCapKey();
                if ("ocr.local.template".equals(capKey)) {
                    ocrCapture.hciOcrCaptureUnloadTemplate(tempItem.getTemplate());
                }
            }
        }

        this.ocrCapture.hciOcrCaptureRelease();

        this.captureListener = null;
        this.listener = null;
        this.ocrCapture = null;
        instance = null;
        this.cameraActivity = null;
    }

    /**
     * Does nothing while the state is IDLE or END, so setState must have moved it on after init;
     * index becomes the current category before the camera activity starts for result.
     */
    public void hciOcrCaptureVCShow(int index, Activity activity, int requestCode) {
        if ((this.state == CaptureVCState.CAPTURE_VC_STATE_IDLE) || (this.state == CaptureVCState.CAPTURE_VC_STATE_END))
            return;

        this.categoryIndex = index;
        Intent intent = new Intent(activity, OCRCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }
}
