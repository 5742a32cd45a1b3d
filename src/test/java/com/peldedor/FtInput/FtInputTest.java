package com.peldedor.FtInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native engine stand-in (stubs/native/iKeyboardJNI.c) through FtInput, as InputPyEngineMgr drives it. */
@RunWith(RobolectricTestRunner.class)
public class FtInputTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private FtInput ft;

    @Before
    public void setUp() {
        ft = new FtInput(context);
        assertEquals(0, ft.SetupL());
    }

    private void type(String keys) {
        for (char c : keys.toCharArray()) assertEquals(0, ft.AppendChar(c));
    }

    private List<String> page() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < ft.GetCandidateCnt(); i++) list.add(ft.GetIdxCandidateData(i));
        return list;
    }

    @Test
    public void pinyinPicksCommitHanzi() {
        ft.InitInputModeL('\u0001');
        type("nihao");
        assertEquals("你好", ft.GetIdxCandidateData(0));
        assertEquals("nihao", ft.GetComposingStr());
        ft.SelectCandidate(page().indexOf("你"));
        assertEquals(0, ft.IsMatchComplete(0));
        assertEquals("好", ft.GetIdxCandidateData(0));
        ft.SelectCandidate(0);
        assertEquals(1, ft.IsMatchComplete(0));
        assertEquals("你好", ft.GetOutputStrAndUDBHandle());
        type("zg");
        assertEquals("中国", ft.GetIdxCandidateData(0));
    }

    @Test
    public void nineKeyDigitsGiveSyllablesAndCandidates() {
        ft.InitInputModeL('\u0001');
        type("94664");
        assertEquals("zhong", ft.GetSyllableByIdx(0));
        assertEquals("中", ft.GetIdxCandidateData(0));
        List<String> syllables = new ArrayList<String>();
        for (int i = 0; i < ft.GetSyllableCnt(); i++) syllables.add(ft.GetSyllableByIdx(i));
        assertEquals(0, ft.SelectSyllable(syllables.indexOf("xiong"), syllables));
        assertEquals("兄", ft.GetIdxCandidateData(0));
        assertEquals("xiong", ft.GetComposingStr());
    }

    @Test
    public void englishPrediction() {
        ft.InitInputModeL('\u0006');
        ft.CleanData();
        type("Hel");
        assertEquals("Hel", ft.GetIdxCandidateData(0));
        assertTrue(page().contains("Hello"));
        ft.CleanData();
        type("43556");
        assertEquals("hello", ft.GetIdxCandidateData(0));
        assertEquals("hello", ft.GetComposingStr());
    }

    @Test
    public void pagingWalksTheCandidates() {
        ft.InitInputModeL('\u0001');
        type("shi");
        List<String> first = page();
        assertEquals(10, first.size());
        assertEquals(1, ft.IsHaveNextPage(10));
        assertEquals(0, ft.NextPage(10));
        List<String> second = page();
        assertNotEquals(first.get(0), second.get(0));
        assertTrue(ft.IsHavePrevPage() > 0);
        assertEquals(0, ft.PrevPage(0));
        assertEquals(first, page());
    }

    @Test
    public void learnedWordRanksFirstAfterRestart() {
        ft.InitInputModeL('\u0001');
        type("ni");
        assertEquals("你", ft.GetIdxCandidateData(0));
        ft.SelectCandidate(page().indexOf("泥"));
        assertEquals(1, ft.IsMatchComplete(0));
        assertEquals("泥", ft.GetOutputStrAndUDBHandle());
        ft.CommitWordToUDB("泥", null);
        ft.InitInputModeL('\u0006');
        for (char c = 'a'; c <= 'p'; c++) ft.CommitWordToUDB("kilo" + c, null); // past 135 bytes
        FtInput.WriteUDBToFile("usrData.txt", FtInput.FT_CHN_UDB, context);

        ft = new FtInput(context);
        assertEquals(0, ft.SetupL());
        FtInput.SynUDBFromFile("usrData.txt", FtInput.FT_CHN_UDB, context);
        type("ni");
        assertEquals("泥", ft.GetIdxCandidateData(0));
        ft.InitInputModeL('\u0006');
        type("kilo");
        assertEquals("kilop", ft.GetIdxCandidateData(1));
    }
}
