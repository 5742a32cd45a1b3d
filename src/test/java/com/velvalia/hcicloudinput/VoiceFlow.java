package com.velvalia.hcicloudinput;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * -Dflow=voice of the start command: the voice key on the candidate bar opens the recorder dialog, whose
 * licence check the licence stand-in refuses. Prints the dialog's texts and writes target/VoiceDialog.png.
 */
public class VoiceFlow {
    static void run() throws Exception {
        ImeHost host = new ImeHost();
        CandidateView bar = host.service.mCandidateView;
        VoiceKeyTest.tap(bar, bar.getWidth() * 5.5f / 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 10000;
        while (texts(window, new ArrayList<String>()).contains("初始化中") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        System.out.println("voice dialog " + (dialog.isShowing() ? "on show: " : "closed: ") + texts(window, new ArrayList<String>()));
        Start.writePng(window, "VoiceDialog");
    }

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
