package com.velvalia.hcicloudinput;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app in its host. -Dstart=<activity class> opens that screen
 * and writes target/<name>.png. -Dkeys="menu:en26 h i space" runs the input method on an editor,
 * presses the keys (labels, texts, space/enter/del/shift/sym/num/back/lock, #code, menu:<item>;
 * pick and more tap the first candidate and the all-candidates arrow),
 * prints the editor's text, composing text and candidates and writes target/InputEasyService.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Start {
    /**
     * Short names for the "#code" form that press() takes, e.g. "space" becomes "#-3".
     */
    private static final String[][] ALIASES = { { "space", "#-3" }, { "enter", "#-2" }, { "del", "#-1" },
            { "shift", "#-99" }, { "sym", "#-102" }, { "num", "#-106" }, { "back", "#-6" }, { "lock", "#-17" } };

    @Test
    @Config(shadows = com.velvalia.ocr.PictureCamera.class)
    public void start() throws Exception {
        com.alrilio.txboss.PushHost.bind(); // the host binds the app's PushService when TxBossPush asks
        // The flows are tried in this order, and the first that handles -Dflow ends the run.
        if (NetFlow.run(System.getProperty("flow", ""))) return; // -Dflow=download | shake | push (NetFlow)
        if ("handwriting".equals(System.getProperty("flow"))) {
            HandwritingFlow.run();
            return;
        }
        if ("voice".equals(System.getProperty("flow"))) {
            VoiceFlow.run();
            return;
        }
        if (ScreenFlows.run(System.getProperty("flow", ""))) {
            return;
        }
        String keys = System.getProperty("keys");
        if (keys != null) {
            ImeHost host = new ImeHost();
            // trim() keeps a leading space from giving an empty first key.
            for (String key : keys.trim().split("\\s+")) {
                for (String[] alias : ALIASES) {
                    // The loop does not stop at a match, but no alias value is another alias's
                    // name, so a key is replaced at most once.
                    key = key.equals(alias[0]) ? alias[1] : key;
                }
                // "pick" and "more" go to the candidate bar instead of press() and always count as
                // pressed.
                boolean bar = key.equals("pick") || key.equals("more");
                if (bar) {
                    host.tapBar(key.equals("pick") ? 5 : -5);
                }
                // substring(5) drops the "menu:" prefix, so "menu:en26" asks for the item "en26".
                boolean done = bar || (key.startsWith("menu:") ? host.menu(key.substring(5)) : host.press(key));
                System.out.println((done ? "pressed " : "no such key on show: ") + key);
            }
            // -Docr.picture=<file>: the OCR screen that menu:ocr or menu:card opened, up to its licence refusal.
            if (System.getProperty("ocr.picture") != null) com.velvalia.ocr.OcrFlow.run(null, Start::png);
            System.out.println("keyboard: " + host.service.getKeyboardId());
            System.out.println("text: " + host.text());
            System.out.println("composing: " + host.composing());
            System.out.println("candidates: " + host.candidates());
            host.layout();
            writePng(host.inputView(), "InputEasyService");
            return;
        }
        String what = System.getProperty("start", "com.velvalia.hcicloudinput.SettingActivity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(what);
        // -Dflow=boss: local account server, user logged in; -Dflow=account: settings -> account
        String flow = System.getProperty("flow", "");
        // The boss flow prepares the server before the activity is built and finishes with the
        // built activity.
        if (flow.equals("boss")) com.alrilio.boss.BossFlow.before();
        Activity activity = flow.equals("account") ? com.alrilio.boss.BossFlow.account()
                : Robolectric.buildActivity(cls).setup().get();
        if (flow.equals("boss")) com.alrilio.boss.BossFlow.after(activity);
        if (System.getProperty("ocr.picture") != null) com.velvalia.ocr.OcrFlow.run(activity, Start::png);
        writePng(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    static void png(Activity activity) {
        try {
            writePng(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Renders at 480 wide with the view's own height, capped at 800.
     */
    static void writePng(View view, String name) throws Exception {
        int w = 480, h = 800;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        // The height is held at 1 or more because Bitmap.createBitmap rejects a zero height.
        view.layout(0, 0, w, Math.max(1, view.getMeasuredHeight()));
        Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        File out = new File("target/" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("wrote " + out);
    }
}
