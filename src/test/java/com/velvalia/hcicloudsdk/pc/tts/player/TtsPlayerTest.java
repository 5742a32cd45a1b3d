/*
 * Plays text through the desktop TTSPlayer under the granted licence and checks three things: what
 * its listener is told, how the player state changes, and what reaches VirtualSoundLine's shared
 * buffer. The listener writes each event into events, without its PLAYER_EVENT_ prefix, from the
 * player's threads. Because of that, every read goes through add, last or played under a lock. The
 * tests poll with Boss.until for the end or error they expect.
 */
package com.velvalia.hcicloudsdk.pc.tts.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alrilio.boss.Boss;
import com.velvalia.hcicloudsdk.api.GrantedLicence;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer.PlayerEvent;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GrantedLicence.class)
public class TtsPlayerTest {
    static final String CONFIG = "capKey=tts.cloud.xiaokun,audioFormat=pcm16k16bit";
    final List<String> events = new ArrayList<String>();
    TTSPlayer player = new TTSPlayer();

    @Before
    public void setUp() {
        // played is static and written by the device's play thread under this same lock, so it is
        // emptied under the lock before each test.
        synchronized (VirtualSoundLine.played) {
            VirtualSoundLine.played.reset();
        }
        player.init("initCapKeys=tts.cloud.xiaokun", new TTSPlayerListener() {
            public void onPlayerEventStateChange(PlayerEvent event) {
                add(event.name());
            }

            public void onPlayerEventProgressChange(PlayerEvent event, int start, int end) {
                add("PROGRESS " + start + "-" + end);
            }

            public void onPlayerEventPlayerError(PlayerEvent event, int code) {
                add(event.name() + " " + code);
            }
        });
    }

    @After
    public void tearDown() {
        // unplugged is static; left true, it would make every later test's line fail to open.
        VirtualSoundLine.unplugged = false;
        player.release();
    }

    void add(String event) {
        synchronized (events) {
            events.add(event.replace("PLAYER_EVENT_", ""));
        }
    }

    String last() {
        synchronized (events) {
            // An empty list gives "", so the startsWith checks inside Boss.until keep waiting
            // instead of failing.
            return events.isEmpty() ? "" : events.get(events.size() - 1);
        }
    }

    static int played() {
        synchronized (VirtualSoundLine.played) {
            return VirtualSoundLine.played.size();
        }
    }

    @Test
    public void speaksTheTextInOrderWithProgressToTheEnd() throws Exception {
        String text = "hi yo";
        player.play(text, CONFIG);
        Boss.until(() -> last().startsWith("END"));
        assertEquals("BEGIN", events.get(0));
        int at = 0;
        for (String event : events) {
            if (!event.startsWith("PROGRESS")) {
                continue;
            }
            // "PROGRESS 2-5" splits into start 2 and end 5. Each start must not fall before the
            // previous end, and the last end must equal the text length, 5 for "hi yo".
            String[] range = event.substring("PROGRESS ".length()).split("-");
            assertTrue(events.toString(), Integer.parseInt(range[0]) >= at);
            at = Integer.parseInt(range[1]);
        }
        assertEquals(text.length(), at);
        assertEquals(TTSCommonPlayer.PLAYER_STATE_IDLE, player.getPlayerState());

    }

    @Test
    public void pauseHoldsTheSoundUntilResumeAndStopEndsIt() throws Exception {
        player.play("abcdefghijklmnop", CONFIG);
        Boss.until(() -> last().startsWith("PROGRESS"));
        player.pause();
        assertEquals(TTSCommonPlayer.PLAYER_STATE_PAUSE, player.getPlayerState());
        // The first wait lets the play thread reach its pause. The count taken then must not grow
        // over the next 300 ms.
        Thread.sleep(600);
        int paused = played();
        Thread.sleep(300);
        assertEquals(paused, played());
        player.resume();
        assertEquals(TTSCommonPlayer.PLAYER_STATE_PLAYING, player.getPlayerState());
        Boss.until(() -> last().startsWith("PROGRESS"));
        assertTrue(played() > paused);
        player.stop();
        Boss.until(() -> last().startsWith("END"));
        assertEquals(TTSCommonPlayer.PLAYER_STATE_IDLE, player.getPlayerState());
        assertTrue(events.toString(), events.containsAll(java.util.Arrays.asList("PAUSE", "RESUME")));
        // stopped before the 16 letters (3.2 s of sound) were through
        assertTrue(played() < 16 * 6400);
    }

    @Test
    public void aFormatTheEngineRefusesIsAnEngineError() throws Exception {
        player.play("hi", "capKey=tts.cloud.xiaokun,audioFormat=mp3");
        Boss.until(() -> last().startsWith("END"));
        // The engine refuses mp3 with code 7, so BEGIN and END frame the error with no progress
        // between.
        assertEquals("[BEGIN, ENGINE_ERROR 7, END]", events.toString());
    }

    @Test
    public void eightBitSoundPlaysOneBytePerFrame() throws Exception {
        player.play("hi", "capKey=tts.cloud.xiaokun,audioFormat=pcm16k8bit");
        Boss.until(() -> last().startsWith("END"));
        // The device keeps the format the player opened it with, so 8-bit sound shows as 1-byte
        // frames.
        assertEquals(1, VirtualSoundLine.DEVICE.getFormat().getFrameSize());
    }

    @Test
    public void aDeviceErrorOnResumeLetsTheWaitingSynthesisGo() throws Exception {
        // 120 letters give more sound than the buffer holds, so synthesis blocks while the play
        // thread is paused.
        player.play(new String(new char[120]).replace('\0', 'a'), CONFIG); // more sound than the buffer holds
        Boss.until(() -> last().startsWith("PROGRESS"));
        player.pause();
        Thread.sleep(1000); // the play thread reaches its pause; synthesis fills the buffer and waits
        VirtualSoundLine.unplugged = true;
        player.resume();
        Boss.until(() -> last().startsWith("DEVICE_ERROR"));
        player.release();
        // Even after a device error, release must bring the player to NOT_INIT.
        assertEquals(events.toString(), TTSCommonPlayer.PLAYER_STATE_NOT_INIT, player.getPlayerState());
        // Leaves the player initialised again, so tearDown releases it as in every other test.
        player.init("initCapKeys=tts.cloud.xiaokun", null);
    }

    @Test
    public void withoutASoundLineTheListenerGetsADeviceError() throws Exception {
        VirtualSoundLine.unplugged = true;
        player.play("hi", CONFIG);
        Boss.until(() -> last().startsWith("DEVICE_ERROR"));
        // The line fails to open, so no BEGIN comes before the error and the player stays in
        // ERROR.
        assertEquals("[DEVICE_ERROR 1]", events.toString());
        assertEquals(TTSCommonPlayer.PLAYER_STATE_ERROR, player.getPlayerState());
    }
}
