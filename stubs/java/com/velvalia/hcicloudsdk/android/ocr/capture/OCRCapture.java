/*
 * Stand-in (OCR SDK camera capture, a device): drives android.hardware.Camera (Robolectric's camera
 * shadow on the host) and hands the picture to the OCR engine, HciCloudOcr (whose natives are the
 * stand-in library stubs/native/hci_ocr_jni.c).
 *
 * The picture is the file named by the system property ocr.picture when a run gives one,
 * else whatever the camera's takePicture delivers. With "cutedge=yes" in the capture parameters
 * (card capture) the picture's frame is reported as the card's four corners and the picture is
 * recognised at once; otherwise no corners are reported and the caller recognises the region the
 * user chooses through hciOcrCaptureRecog.
 */
package com.velvalia.hcicloudsdk.android.ocr.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.velvalia.hcicloudsdk.api.ocr.HciCloudOcr;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.ocr.OcrCornersResult;
import com.velvalia.hcicloudsdk.common.ocr.OcrRecogResult;
import com.velvalia.hcicloudsdk.common.ocr.OcrTemplateId;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

public class OCRCapture {
    /** The camera could not be opened. */
    public static final int ERR_CAMERA = 2;
    /** The picture could not be decoded. */
    public static final int ERR_PICTURE = 403;

    private Camera camera;
    private CameraPreview cameraPreview;
    private OCRCaptureListener listener;
    private String captureParams;

    public int hciOcrCaptureInit(Context context, String initConfig, OCRCaptureListener listener) {
        int ret = HciCloudOcr.hciOcrInit(initConfig);
        if (ret != 0 && ret != 401) {
            return ret;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return ERR_CAMERA;
        }
        this.listener = listener;
        cameraPreview = new CameraPreview(context, camera);
        return 0;
    }

    public int hciOcrCaptureStart(String params) {
        captureParams = params;
        camera.startPreview();
        listener.onCaptureEventStateChange(CaptureEvent.CAPTURE_EVENT_PREVIEW_BEGIN);
        return 0;
    }

    public int hciOcrCaptureAutoFocus() {
        listener.onCaptureEventStateChange(CaptureEvent.CAPTURE_EVENT_FOCUS_BEGIN);
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera c) {
                if (success && listener != null) {
                    listener.onCaptureEventStateChange(CaptureEvent.CAPTURE_EVENT_FOCUS_SUCCESS);
                }
            }
        });
        return 0;
    }

    public int hciOcrCaptureCancelAutoFocus() {
        camera.cancelAutoFocus();
        return 0;
    }

    /** Takes the picture, reports it with its corners, and for card capture recognises it. */
    public int hciOcrCaptureStopAndRecog() {
        listener.onCaptureEventStateChange(CaptureEvent.CAPTURE_EVENT_CAPTURE_BEGIN);
        String file = System.getProperty("ocr.picture");
        if (file != null) {
            try {
                onPicture(Files.readAllBytes(new File(file).toPath()));
            } catch (IOException e) {
                onPicture(null);
            }
        } else {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    onPicture(data);
                }
            });
        }
        return 0;
    }

    private void onPicture(final byte[] data) {
        final OCRCaptureListener l = listener;
        if (l == null) {
            return;
        }
        camera.stopPreview();
        l.onCaptureEventStateChange(CaptureEvent.CAPTURE_EVENT_CAPTURE_FINISH);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        if (data != null) {
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        }
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            l.onCaptureEventCapturing(CaptureEvent.CAPTURE_EVENT_CAPTURE_DETECT_CORNER_POINTS_FAIL, data, null);
            return;
        }
        OcrCornersResult corners = null;
        final String params = captureParams;
        if (params != null && params.contains("cutedge=yes")) {
            corners = new OcrCornersResult();
            corners.leftTop = new OcrCornersResult.Point(0, 0);
            corners.rightTop = new OcrCornersResult.Point(opts.outWidth, 0);
            corners.rightBottom = new OcrCornersResult.Point(opts.outWidth, opts.outHeight);
            corners.leftBottom = new OcrCornersResult.Point(0, opts.outHeight);
        }
        l.onCaptureEventCapturing(CaptureEvent.CAPTURE_EVENT_CAPTURE_DETECT_CORNER_POINTS_SUCCESS, data, corners);
        if (corners != null) {
            new Thread() {
                public void run() {
                    hciOcrCaptureRecog(data, params, null);
                }
            }.start();
        }
    }

    /**
     * Recognises the picture (the regions, in picture pixels, when given) with the capture
     * parameters as the session and recognition config, and reports the result or the error.
     */
    public int hciOcrCaptureRecog(byte[] data, String params, ArrayList regions) {
        OCRCaptureListener l = listener;
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        int ret = ERR_PICTURE;
        OcrRecogResult result = new OcrRecogResult();
        if (bitmap != null) {
            Session session = new Session();
            ret = HciCloudOcr.hciOcrSessionStart(params, session);
            if (ret == 0) {
                ret = HciCloudOcr.hciOcrSetImageByAndroidBitmap(session, bitmap);
                if (ret == 0) {
                    ret = HciCloudOcr.hciOcrRecog(session, params, regions, result);
                }
                HciCloudOcr.hciOcrSessionStop(session);
            }
        }
        if (l != null) {
            if (ret == 0) {
                l.onCaptureEventRecogFinish(CaptureEvent.CAPTURE_EVENT_RECOG_FINISH, result);
            } else {
                l.onCaptureEventError(CaptureEvent.CAPTURE_EVENT_ERROR, ret);
            }
        }
        return ret;
    }

    public int hciOcrCaptureStop() {
        camera.stopPreview();
        return 0;
    }

    public int hciOcrCaptureUnloadTemplate(OcrTemplateId templateId) {
        return HciCloudOcr.hciOcrUnloadTemplate(templateId);
    }

    public int hciOcrCaptureRelease() {
        listener = null;
        if (camera != null) {
            camera.release();
            camera = null;
        }
        return HciCloudOcr.hciOcrRelease();
    }

    public CameraPreview getCameraPreview() {
        return cameraPreview;
    }

    public Camera.Parameters getCameraParameters() {
        return camera.getParameters();
    }

    public void setCameraParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }
}
