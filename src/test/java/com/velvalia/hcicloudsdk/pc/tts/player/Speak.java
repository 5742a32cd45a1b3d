package com.velvalia.hcicloudsdk.pc.tts.player;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velvalia.hcicloudsdk.player.TTSCommonPlayer.PlayerEvent;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

/**
 * The README's speech output example: speaks -Dspeak=<text> through the desktop TTSPlayer and prints what its
 * listener is told. The licence stand-in grants no capability, so the engine refuses the session (12) and the
 * player's error event is where it stops.
 * Run: mvn -q test -Dtest=Speak -Dsurefire.failIfNoSpecifiedTests=false -Dspeak="hello world"
 */
@RunWith(RobolectricTestRunner.class)
public class Speak {
    @Test
    public void speak() throws Exception {
        final String text = System.getProperty("speak", "hello world");
        // END is the only event that releases the latch. After an error the run relies on END
        // following it, or await never returns.
        final CountDownLatch done = new CountDownLatch(1);
        TTSPlayer player = new TTSPlayer();
        player.init("initCapKeys=tts.cloud.xiaokun", new TTSPlayerListener() {
            public void onPlayerEventStateChange(PlayerEvent event) {
                System.out.println(event);
                if (event == PlayerEvent.PLAYER_EVENT_END) {
                    done.countDown();
                }
            }

            public void onPlayerEventProgressChange(PlayerEvent event, int start, int end) {
                // start and end are character indexes into text. A range past its length would
                // make substring throw inside the listener.
                System.out.println(event + " " + start + "-" + end + " \"" + text.substring(start, end) + "\"");
            }

            public void onPlayerEventPlayerError(PlayerEvent event, int code) {
                System.out.println(event + " " + code); // the end event follows
            }
        });
        player.play(text, "capKey=tts.cloud.xiaokun,audioFormat=pcm16k16bit");
        // release runs only once END has arrived, so the player is never released in the middle of
        // a session.
        done.await();
        player.release();
    }
}
