/*
 * Drives the input method's voice key through Robolectric. A scripted microphone is heard, and
 * reflection reaches the private recorder dialog and its left button. A text watcher records the
 * button's successive texts, and the recognised candidate is then tapped and committed. VoiceFlow
 * reuses the static helpers and the button recorder.
 */
package com.velvalia.hcicloudinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import com.alrilio.boss.Boss;
import com.alrilio.umeng.VoiceDialog;
import com.velvalia.hcicloudui.recorder.JTAsrRecorderDialog;
import com.velvalia.hcicloudui.recorder.VoiceInputTest;
import com.velvalia.hcicloudsdk.api.GrantedLicence;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class VoiceKeyTest {
    /**
     * Button texts in the order seen, with back-to-back repeats collapsed by note.
     */
    final List<String> buttons = new ArrayList<String>();
    Button left;

    /**
     * Looks the field up on cls rather than on o's runtime class, so a private field declared in a
     * superclass such as JTAsrRecorderDialog is reached by naming that class.
     */
    static Object field(Object o, Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // Sends only an ACTION_UP, at x and half the view's height.
        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    void note() {
        String text = left.getText().toString();
        // Adds only when the text differs from the last one noted, so texts "a", "a", "b" leave
        // [a, b].
        if (buttons.isEmpty() || !buttons.get(buttons.size() - 1).equals(text)) {
            buttons.add(text);
        }
    }

    /** Notes each new text of the dialog's left button as it is set. */
    void watch(Button button) {
        left = button;
        note();
        left.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                note();
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Taps the first candidate on the bar, which places its candidates as it draws them. */
    static void pick(ImeHost host) {
        CandidateView bar = host.service.mCandidateView;
        // Layout and drawing come first because the bar places its candidates while drawing them;
        // x = 5 then falls in the first one.
        host.layout();
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(bar, 5);
    }

    @After
    public void tearDown() {
        // Drops the scripted microphone so a later test doesn't read this test's sound.
        ShadowAudioRecord.clearSource();
    }

    @Test
    @Config(shadows = GrantedLicence.class)
    public void theVoiceKeyRecognisesSoundIntoCandidatesAndAPickCommitsIt() throws Exception {
        VoiceInputTest.microphone(VoiceInputTest.speak("ok"));
        ImeHost host = new ImeHost();
        CandidateView bar = host.service.mCandidateView;
        // 5.5/6 of the width is the middle of the last of six equal slots, 440 px on a 480 px bar.
        tap(bar, bar.getWidth() * 5.5f / 6);
        VoiceDialog dialog = (VoiceDialog) field(VoiceEngineMgr.instance(), VoiceEngineMgr.class, "asrRecorderDialog");
        assertTrue(dialog.isShowing() && InputEasyService.touchLock);
        Object view = field(dialog, JTAsrRecorderDialog.class, "mContentView");
        watch((Button) field(view, view.getClass(), "mButtonLeft"));
        Boss.until(() -> !host.candidates().isEmpty());
        assertEquals("[初始化中, 我说完了, 正在识别]", buttons.toString());
        assertEquals("[ok]", host.candidates().toString());
        // Once recognition ends, the dialog must be closed and the touch lock released.
        assertTrue(!dialog.isShowing() && !InputEasyService.touchLock);

        pick(host);
        assertEquals("ok", host.text());
    }
}
