package com.velvalia.hcicloudinput;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.alrilio.boss.Boss;
import com.alrilio.umeng.VoiceDialog;
import com.velvalia.hcicloudui.recorder.JTAsrRecorderDialog;

/**
 * -Dflow=voice of the start command: the voice key on the candidate bar opens the recorder dialog, whose
 * licence check the licence stand-in refuses; prints the dialog's states and texts (its error) and writes
 * target/VoiceDialog.png. It goes no further.
 */
public class VoiceFlow {
    static void run() throws Exception {
        ImeHost host = new ImeHost();
        CandidateView bar = host.service.mCandidateView;
        // The voice key is the bar's last sixth, and 5.5/6 of the width is its centre: a 480-wide
        // bar is tapped at x=440.
        VoiceKeyTest.tap(bar, bar.getWidth() * 5.5f / 6);
        // The dialog and its view are private fields reached by reflection, so renaming those
        // fields breaks this flow.
        VoiceDialog dialog = (VoiceDialog) VoiceKeyTest.field(VoiceEngineMgr.instance(), VoiceEngineMgr.class, "asrRecorderDialog");
        Object view = VoiceKeyTest.field(dialog, JTAsrRecorderDialog.class, "mContentView");
        VoiceKeyTest states = new VoiceKeyTest();
        states.watch((Button) VoiceKeyTest.field(view, view.getClass(), "mButtonLeft"));
        // Waits until the left button has shown its initialising text, before the licence refusal
        // closes the run.
        Boss.until(() -> states.buttons.contains("初始化"));
        View window = dialog.getWindow().getDecorView();
        System.out.println("voice dialog states: " + states.buttons);
        System.out.println("voice dialog " + (dialog.isShowing() ? "on show: " : "closed: ") + texts(window, new ArrayList<String>()));
        Start.writePng(window, "VoiceDialog");
    }

    /**
     * Collects texts depth first. Buttons are TextViews, so their labels are included too.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
