package com.velvalia.hcicloudinput;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's -Dflow=handwriting: on the full-screen handwriting keyboard (5), draws the
 * strokes of -Dstrokes ("x0,y0,x1,y1;..." straight strokes on the canvas, a cross by default)
 * through the canvas's touch handling. The licence stand-in grants no capability, so the session
 * start is refused: prints the toast the user sees there and the (empty) candidates, and goes no
 * further. Writes target/handwriting-5-keyboard.png and target/handwriting-5.png (the ink).
 */
class HandwritingFlow {
    /**
     * Strokes split on ';' and each stroke on ','. Fewer than four numbers throws
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     */
    static void run() throws Exception {
        String[] strokes = System.getProperty("strokes", "20,60,180,60;100,10,100,150").split(";");
        InputEasyService service = Robolectric.buildService(InputEasyService.class).create().get();
        View input = service.onCreateInputView();
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo info = new EditorInfo();
        service.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        int keyboard = KeyboardID.KEYBOARD_ID_HW;
        service.switchKeyboard(keyboard);
        Start.writePng(input, "handwriting-" + keyboard + "-keyboard");
        // Runs what switchKeyboard posted before the stroke canvas is taken and touched.
        shadowOf(Looper.getMainLooper()).idle();
        StrokeView canvas = service.mStrokeWindow.getStrokeView();
        for (String s : strokes) {
            String[] v = s.split(",");
            float x0 = Float.parseFloat(v[0]), y0 = Float.parseFloat(v[1]);
            float x1 = Float.parseFloat(v[2]), y1 = Float.parseFloat(v[3]);
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
            // Ten moves at 10 ms steps. For the default 20,60,180,60 the x runs 36, 52, ... 180
            // along y 60.
            for (int i = 1; i <= 10; i++) {
                canvas.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE,
                        x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            }
            // Pen up at 110 ms, 10 ms after the last move at 100.
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, x1, y1, 0));
        }
        // The ink is captured before the mUpTime wait, which lets the strokes go on to
        // recognition.
        drawAsIs(canvas, "handwriting-" + keyboard);
        // After the pen-up delay the session start is tried, and its refusal toast is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalSetting.mUpTime));
        System.out.println("keyboard " + keyboard + " toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("keyboard " + keyboard + " candidates: " + InputEngineMgr.instance().getMlist());
    }

    /** The canvas at its own size, ink and all. */
    private static void drawAsIs(View view, String name) throws Exception {
        // createBitmap throws on a zero width or height, which a canvas that was never laid out
        // has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        // A white ground, because a new bitmap starts fully transparent.
        bitmap.eraseColor(0xFFFFFFFF);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory. If target/ is missing, the stream throws
        // FileNotFoundException.
        File out = new File("target/" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("wrote " + out);
    }
}
