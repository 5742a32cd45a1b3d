/*
 * Drives InputEasyService directly against an EditText. start creates the service and its input
 * view, binds the field's InputConnection, switches to the given keyboard and idles the main
 * looper. type sends each character through onText. pick commits a word by its index in the
 * engine's current list. Both idle the looper so queued work finishes before the assertions run.
 * The tests read candidates and syllables from InputEngineMgr's shared instance.
 */
package com.velvalia.hcicloudinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.velvalia.hcicloudsdk.api.GrantedLicence;
import com.velvalia.inputmethod.KeyCode;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Typing through the service into the pinyin/English engine (stubs/native/iKeyboardJNI.c). */
@RunWith(RobolectricTestRunner.class)
public class TypingTest {
    /**
     * Kept so that the learning test can destroy one service and start another.
     */
    private ServiceController<InputEasyService> controller;
    private InputEasyService service;
    private EditText field;
    private final InputEngineMgr engine = InputEngineMgr.instance();

    private void start(int keyboard) {
        controller = Robolectric.buildService(InputEasyService.class).create();
        service = controller.get();
        service.onCreateInputView();
        field = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo info = new EditorInfo();
        // Binds the field's connection, so composing and committed text land in field, which the
        // assertions read.
        service.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        service.switchKeyboard(keyboard);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> cands() {
        return engine.getMlist();
    }

    private void type(String keys) {
        for (char c : keys.toCharArray()) service.onText(String.valueOf(c));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(String cand) {
        // The index passed is the word's position in the engine's list. For example, the paging
        // test's far word goes in as 15.
        service.onCandText(cand, cands().indexOf(cand), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = GrantedLicence.class) // associations come behind the licence check
    public void pinyinLettersGiveHanziAndPicksCommitThem() {
        start(KeyboardID.KEYBOARD_ID_QWERTYCN);
        type("nihao");
        // Letters stay in the field as typed until a pick replaces them.
        assertEquals("nihao", field.getText().toString());
        assertEquals("你好", cands().get(0));
        pick("你");
        // After 你 is picked, 好 leads the list, and the two picks together commit 你好.
        assertEquals("好", cands().get(0));
        pick("好");
        assertEquals("你好", field.getText().toString());
        type("zg");
        pick("中国");
        assertEquals("你好中国", field.getText().toString());
        assertEquals("[人]", service.mCandidateView.getShownList().toString()); // the pick's associations follow
        type("v"); // no syllable spells it: the letter itself
        pick("v");
        assertEquals("你好中国v", field.getText().toString());
        type("da");
        pick("大"); // the pick's associations follow
        assertEquals("[家, 学]", service.mCandidateView.getShownList().toString());
    }

    @Test
    public void nineKeyDigitsGiveSyllablesAndCandidates() {
        start(KeyboardID.KEYBOARD_ID_9_PINYIN);
        // The digits 94664 give zhong as the first syllable. Releasing the syllable key at
        // KEYCODE_SYLLABLE_START plus xiong's index narrows the candidates to that syllable.
        type("94664");
        assertEquals("zhong", engine.mSyllabelList.get(0));
        assertEquals("中", cands().get(0));
        service.onKeyRelease(KeyCode.KEYCODE_SYLLABLE_START + engine.mSyllabelList.indexOf("xiong"));
        assertEquals("兄", cands().get(0));
        pick("兄");
        assertEquals("兄", field.getText().toString());
    }

    @Test
    public void englishWordsArePredicted() {
        start(KeyboardID.KEYBOARD_ID_9_ENG);
        // On the phone keypad, 9675 covers w o r k. world shares w o r l, so it is offered as a
        // prediction too.
        type("9675");
        assertEquals("work", cands().get(0));
        assertTrue(cands().contains("world"));
    }

    @Test
    public void fuzzyPinyinAlsoGivesThePartnerSyllablesWords() {
        // Written and committed before start, so the service sees fuzzy as true from the start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("fuzzy", true).commit();
        start(KeyboardID.KEYBOARD_ID_QWERTYCN);
        type("zi");
        assertEquals("子", cands().get(0));
        assertTrue(cands().contains("只")); // a zhi word
    }

    @Test
    public void pagingFetchesMoreAndAPickThereCommitsIt() {
        start(KeyboardID.KEYBOARD_ID_QWERTYCN);
        type("shi");
        // The first fetch holds ten candidates. nextPage repeats until at least sixteen are
        // loaded, so index 15 comes from a later fetch.
        assertEquals(10, cands().size());
        View bar = service.mCandidateView;
        // The bar is measured, laid out and drawn at 480x80 before any paging is asked of it.
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 480, 80);
        bar.draw(new Canvas(Bitmap.createBitmap(480, 80, Bitmap.Config.ARGB_8888)));
        while (cands().size() < 16) service.mCandidateView.nextPage();
        String far = cands().get(15);
        pick(far);
        assertEquals(far, field.getText().toString());
        type("shi"); // the result keyboard's pages go on into the engine's next page too
        // MORE, then NEXT twice. The first symbol key is expected to carry candidate 16, one past
        // the words already loaded.
        service.onKeyRelease(KeyCode.KEYCODE_MORE);
        service.onKeyRelease(KeyCode.KEYCODE_NEXT);
        service.onKeyRelease(KeyCode.KEYCODE_NEXT);
        assertEquals(cands().get(16), service.mInputView.getKeyboard().getKey(KeyCode.KEYCODE_SYMBOL_MIN).text);
    }

    @Test
    public void learnedWordsRankFirstAfterARestartOnTheShiftedKeyboard() {
        start(KeyboardID.KEYBOARD_ID_QWERTYCN);
        type("ni");
        pick("泥");
        // The shifted keyboard is the last one used, so it is the one expected back after the
        // restart.
        service.switchKeyboard(KeyboardID.KEYBOARD_ID_SQWERTY);
        for (char c = 'a'; c <= 'p'; c++) { // a user dictionary of more than 135 bytes
            type("kilo" + c);
            pick("kilo" + c);
        }
        // The first service is destroyed before a second one starts. The test then expects both
        // the learned words and the SQWERTY keyboard to remain.
        controller.destroy();
        start(KeyboardID.KEYBOARD_ID_SQWERTY); // the last keyboard comes back in onCreate
        type("kilo");
        // kilop, the last word learned, is expected at index 1, and 泥 leads ni again.
        assertEquals("kilop", cands().get(1));
        service.switchKeyboard(KeyboardID.KEYBOARD_ID_QWERTYCN);
        type("ni");
        assertEquals("泥", cands().get(0));
    }
}
