/*
 * Drives the input method service's handwriting keyboards in Robolectric. start() builds the
 * service, attaches an EditText's input connection, switches keyboard and lays out and draws the
 * input view. write() and tap() send synthetic touches to the stroke view, then advance the main
 * looper by GlobalSetting.mUpTime so the pen-up timer runs recognition. Results are read from the
 * shared engine's candidate and association lists and from the field's text. The tests shadowed by
 * GrantedLicence get candidates; the last test runs without it and sees the refusal. resetEngine
 * runs before and after each test, because engine and settings state outlive a single test.
 */
package com.velvalia.hcicloudinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.velvalia.hcicloudsdk.api.GrantedLicence;
import com.velvalia.inputmethod.KeyCode;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Handwriting: strokes through the canvas to the recogniser, the pick, associations (behind the licence check), the licence refusal. */
@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {
    private InputEasyService service;
    private EditText field;
    /**
     * One engine instance is shared by all tests, so state from one test persists unless
     * resetEngine clears it.
     */
    private final InputEngineMgr engine = InputEngineMgr.instance();

    private View input;

    /** The engine is a singleton: an open session would keep it from re-initialising. */
    @Before
    @After
    public void resetEngine() {
        engine.sessionStop();
        // Switching back to Chinese undoes the English mode that
        // englishAssociationReplacesTheWrittenWord turns on.
        engine.switchHWMode(InputEngineMgr.LANG_CH);
        // an earlier test's pause ends with a 300 ms timer that unlocks touches; don't wait for it
        com.velvalia.function.TxPopupWindowManager.instance().unlockTouchEvent();
    }

    private void start(int keyboard) {
        service = Robolectric.buildService(InputEasyService.class).create().get();
        input = service.onCreateInputView();
        field = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo info = new EditorInfo();
        service.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        service.switchKeyboard(keyboard);
        draw(input);
    }

    private static void draw(View v) {
        // The width is exactly 480 and the height is at most 800. The view is laid out at its
        // measured height, and the bitmap is kept at least one pixel high because createBitmap
        // rejects a height of 0.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
        v.draw(new Canvas(Bitmap.createBitmap(480, Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Strokes as {x0, y0, x1, y1}, each drawn in ten moves, then the pen-up wait. */
    private void write(float[]... strokes) {
        View canvas = service.mStrokeWindow.getStrokeView();
        for (float[] s : strokes) {
            // Each stroke is a down at its start, ten moves 10 ms apart and an up at 110 ms.
            // ACROSS moves through x = 36, 52, ... 180 at y = 60.
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, s[0], s[1], 0));
            for (int i = 1; i <= 10; i++) {
                canvas.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE,
                        s[0] + (s[2] - s[0]) * i / 10, s[1] + (s[3] - s[1]) * i / 10, 0));
            }
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, s[2], s[3], 0));
        }
        // Advancing the clock by mUpTime fires the pen-up wait, after which the strokes are
        // recognised and candidates are filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalSetting.mUpTime));
    }

    private void tap(float x, float y) {
        View canvas = service.mStrokeWindow.getStrokeView();
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart, with no moves, counts as a tap rather
        // than a stroke.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalSetting.mUpTime));
    }

    /**
     * A horizontal and a vertical stroke through (100, 60) form a cross, which is recognised as 十.
     */
    private static final float[] ACROSS = { 20, 60, 180, 60 };
    private static final float[] DOWN = { 100, 10, 100, 150 };

    @Test
    @Config(shadows = GrantedLicence.class)
    public void strokesGiveCandidatesAndAPickCommits() {
        start(KeyboardID.KEYBOARD_ID_HW);
        write(ACROSS, DOWN);
        assertEquals("十", engine.getMlist().get(0));
        assertEquals(GlobalSetting.mScriptColor, HciCloudHwrPenScriptMgr.instance().getPenScriptRetList().get(0).getPenColor());
        // Drawing again gives the canvas its real height, which the candidate bar position below
        // is computed from.
        draw(input);
        // the full-screen canvas lies over the candidate bar too: a tap there goes on to it
        View canvas = service.mStrokeWindow.getStrokeView();
        // The bar lies 5 px below the top of the keyboard area. For example, a canvas 800 high
        // with a total height of 300 gives y = 505.
        float bar = canvas.getHeight() - service.getTotalHeight() + 5;
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, bar, 0));
        assertEquals("十", field.getText().toString());
        assertEquals("分", engine.mLegendlist.get(0));
    }

    @Test
    @Config(shadows = GrantedLicence.class)
    public void aTapPausesTheFullScreenCanvasOnlyAndTheCandidateModeComesBack() {
        start(KeyboardID.KEYBOARD_ID_HW);
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(input); // a window for the overlay
        // On the full-screen canvas a tap pauses writing and produces no candidates.
        tap(50, 50);
        assertEquals(CandidateView.MODE_PAUSED, service.mCandidateView.getMode());
        assertTrue(engine.getMlist().isEmpty());
        // Hiding the stroke window takes the candidate view from paused back to normal.
        service.mStrokeWindow.hide();
        assertEquals(CandidateView.MODE_NORMAL, service.mCandidateView.getMode());

        service.switchKeyboard(KeyboardID.KEYBOARD_ID_WINDOW_HW);
        draw(input);
        // On the window keyboard the same tap is recognised as a stroke: the mode stays normal and
        // candidates appear.
        tap(50, 50);
        assertEquals(CandidateView.MODE_NORMAL, service.mCandidateView.getMode());
        assertFalse(engine.getMlist().isEmpty());
    }

    @Test
    @Config(shadows = GrantedLicence.class)
    public void windowKeyboardRecognisesInGbAndGbkAddsItsCharacters() {
        start(KeyboardID.KEYBOARD_ID_WINDOW_HW);
        // bRecogRangeGBK is a static setting. With it false, recognition stays in the GB range and
        // 丅 is absent; set to true, GBK adds it.
        GlobalSetting.bRecogRangeGBK = false;
        write(ACROSS, DOWN);
        List<String> gb = engine.getMlist();
        assertEquals("十", gb.get(0));
        assertFalse(gb.contains("丅"));
        GlobalSetting.bRecogRangeGBK = true;
        write(ACROSS, DOWN);
        assertTrue(engine.getMlist().contains("丅"));
    }

    @Test
    @Config(shadows = GrantedLicence.class)
    public void englishAssociationReplacesTheWrittenWord() {
        start(KeyboardID.KEYBOARD_ID_HW);
        service.onKeyRelease(KeyCode.KEYCODE_YINPIN9);
        write(DOWN);
        assertEquals("l", engine.getMlist().get(0));
        assertFalse(engine.getMlist().contains("一"));
        service.onCandText("l", 0, true);
        assertEquals("l", engine.mLegendlist.get(0));
        assertEquals("like", engine.mLegendlist.get(1));
        // Picking the association replaces the written l, so the field reads like rather than
        // llike.
        service.onCandText("like", 1, true);
        assertEquals("like", field.getText().toString());

        write(DOWN);
        service.onCandText("l", 0, true);
        service.onKeyRelease(KeyCode.KEYCODE_SPACE); // the space ends the word: nothing is replaced
        service.onCandText("like", 1, true);
        // The field builds up as like + l = likel, the space gives "likel ", and like is then
        // appended without replacing anything.
        assertEquals("likel like", field.getText().toString());

        service.onKeyRelease(KeyCode.KEYCODE_YINPIN9); // back to Chinese
        write(ACROSS, DOWN);
        assertEquals("十", engine.getMlist().get(0));
    }

    @Test
    public void theLicenceRefusalShowsItsToastAndRunsTheForcedCheck() {
        start(KeyboardID.KEYBOARD_ID_HW);
        // The HCI_BASIC_AUTH file is deleted so that its reappearance shows the forced licence
        // check ran.
        File auth = new File(service.getFilesDir(), "HCI_BASIC_AUTH");
        auth.delete();
        // the licence grants no capability: the session start gives 12
        write(ACROSS, DOWN);
        assertEquals("授权已过期，请您联网并重新打开输入法", ShadowToast.getTextOfLatestToast());
        // After the refusal the candidate list stays empty.
        assertTrue(engine.getMlist().isEmpty());
        assertTrue(auth.exists());
        // a pick's association gives 14
        auth.delete();
        service.onCandText("十", 0, true);
        assertTrue(auth.exists());
        // After the refused association the association list stays empty, while the check again
        // recreates the auth file.
        assertTrue(engine.mLegendlist.isEmpty());
    }
}
