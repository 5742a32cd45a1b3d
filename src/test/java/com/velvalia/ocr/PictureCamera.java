package com.velvalia.ocr;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The host's camera for the OCR tests and the start command: Robolectric's camera shadow, which
 * focuses at once and takes its picture (JPEG format) from the file named by the system property
 * ocr.picture, when one is given.
 */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
    @RealObject
    private Camera realCamera;

    /**
     * super records the callback, then it is called at once with success, so a focus request never
     * waits.
     */
    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        invokeAutoFocusCallback(true, realCamera);
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        // The picture is forced to JPEG so that the format matches the bytes handed to the jpeg
        // callback.
        if (parameters.getPictureFormat() != ImageFormat.JPEG) {
            parameters.setPictureFormat(ImageFormat.JPEG);
        }
        return parameters;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Without ocr.picture, the shadow's own takePicture runs unchanged.
        if (System.getProperty("ocr.picture") == null) {
            super.takePicture(shutter, raw, jpeg);
            return;
        }
        try {
            // The file is read again on each call and passed on as it is. Its bytes are not
            // checked, and the raw callback is never called.
            byte[] picture = Files.readAllBytes(new File(System.getProperty("ocr.picture")).toPath());
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(picture, realCamera);
        } catch (IOException e) {
            // A missing or unreadable file makes takePicture throw instead of calling any
            // callback.
            throw new UncheckedIOException(e);
        }
    }
}
