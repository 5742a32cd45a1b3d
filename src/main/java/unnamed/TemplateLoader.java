package unnamed;

import com.velvalia.hcicloudui.ocr.CaptureVCEvent;
import com.velvalia.hcicloudui.ocr.CaptureVCState;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;

import java.util.ArrayList;

/**
 * Last step of the capture controller's init, run on its own thread once the capture has
 * initialised: marks the controller INITED and posts INIT_SUCCESS to its listener. The abilities
 * used here carry no template file, so there is nothing to load.
 */
public final class TemplateLoader implements Runnable {
    private final OcrCaptureVC vc;

    public TemplateLoader(OcrCaptureVC vc, ArrayList abilityItems) {
        this.vc = vc;
    }

    @Override
    public final void run() {
        // The state is set before the event is posted, so a listener reacting to INIT_SUCCESS
        // already sees INITED.
        vc.setState(CaptureVCState.CAPTURE_VC_STATE_INITED);
        OcrCaptureVC.postStateChange(vc, CaptureVCEvent.CAPTURE_VC_EVENT_INIT_SUCCESS);
    }
}
