/*
 * Holds the event and code until the handler runs the task, and reads the listener only then.
 */
package unnamed;

import com.velvalia.hcicloudui.ocr.CaptureVCEvent;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;
import com.velvalia.hcicloudui.ocr.OcrCaptureVCListener;

/**
 * Delivers an error of the capture controller to its listener, posted on the controller's handler.
 */
public final class ErrorEventTask implements Runnable {
    private final OcrCaptureVC vc;
    private final CaptureVCEvent error;
    private final int errorCode;

    public ErrorEventTask(OcrCaptureVC vc, CaptureVCEvent error, int errorCode) {
        this.vc = vc;
        this.error = error;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        OcrCaptureVCListener listener = OcrCaptureVC.getListener(vc);
        // With no listener set at run time, the error is dropped.
        if (listener != null) {
            listener.onCaptureVCEventError(error, errorCode);
        }
    }
}
