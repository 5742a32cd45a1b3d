package unnamed;

import com.velvalia.hcicloudui.ocr.CaptureVCEvent;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;
import com.velvalia.hcicloudui.ocr.OcrCaptureVCListener;

/**
 * Delivers a state event of the capture controller to its listener, posted on the controller's
 * handler.
 */
public final class StateEventTask implements Runnable {
    private final OcrCaptureVC vc;
    private final CaptureVCEvent event;

    public StateEventTask(OcrCaptureVC vc, CaptureVCEvent event) {
        this.vc = vc;
        this.event = event;
    }

    @Override
    public final void run() {
        // Read at run time, so whichever listener is set when the handler runs this receives the
        // event; with none the event is lost.
        OcrCaptureVCListener listener = OcrCaptureVC.getListener(vc);
        if (listener != null) {
            listener.onCaptureVCEventStateChange(event);
        }
    }
}
