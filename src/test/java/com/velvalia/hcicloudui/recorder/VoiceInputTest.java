/*
 * Drives JTAsrRecorderDialog in a Robolectric activity under the granted licence. Robolectric's
 * AudioRecord is fed from a scripted source. Reflection reads the dialog's private left button and
 * centre text to see what it shows. The voice key test also uses speak and microphone to make and
 * feed sound.
 */
package com.velvalia.hcicloudui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import com.alrilio.boss.Boss;
import com.velvalia.hcicloudsdk.api.GrantedLicence;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GrantedLicence.class)
public class VoiceInputTest {
    /** 16 kHz PCM16: a 150 ms tone per letter (200 Hz + 25 Hz per letter from "a"), 60 ms apart. */
    public static byte[] speak(String letters) {
        // At 16 kHz a tone is 2400 samples and a gap 960, so each letter takes 3360 samples, or
        // 6720 bytes; "ok" makes 13440.
        int rate = 16000, tone = rate * 150 / 1000, gap = rate * 60 / 1000;
        byte[] pcm = new byte[letters.length() * (tone + gap) * 2];
        int at = 0;
        for (char c : letters.toCharArray()) {
            // "o" gives 200 + 25 * 14 = 550 Hz and "k" 450 Hz.
            double f = 200 + 25 * (c - 'a');
            for (int i = 0; i < tone; i++, at += 2) {
                // Samples of amplitude 8000 are stored little-endian: low byte first, then the
                // high byte.
                int s = (int) (8000 * Math.sin(2 * Math.PI * f * i / rate));
                pcm[at] = (byte) s;
                pcm[at + 1] = (byte) (s >> 8);
            }
            // The gap keeps the array's initial zeros.
            at += gap * 2;
        }
        return pcm;
    }

    /** The microphone: the given sound, then silence, 100 ms per read, paced. */
    public static void microphone(final byte[] sound) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int at;

            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends the read with -1.
                    return -1;
                }
                // Copies what is left of the sound, never less than 0 bytes, and zero-fills the
                // rest. The read still reports size bytes, so reads keep returning silence once
                // the sound runs out. With an empty sound, every read is silent.
                int n = Math.max(0, Math.min(size, sound.length - at));
                java.util.Arrays.fill(buf, offset, offset + size, (byte) 0);
                System.arraycopy(sound, at, buf, offset, n);
                at += n;
                return size;
            }
        });
    }

    /**
     * Reads a field declared on o's runtime class itself, unlike VoiceKeyTest.field, which takes
     * the class to search.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    final List<String> results = new ArrayList<String>();
    final List<String> errors = new ArrayList<String>();
    JTAsrRecorderDialog dialog;

    JTAsrRecorderDialog dialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JTAsrInitParams init = new JTAsrInitParams();
        init.setAppKey("YOUR_APP_KEY");
        init.setDeveloperKey("YOUR_DEVELOPER_KEY");
        // The listener only collects what the dialog reports: results as given, errors as "code
        // msg".
        dialog = new JTAsrRecorderDialog(activity, init, new JTAsrRecorderDialog.JTAsrListener() {
            public void onResult(ArrayList<String> list) {
                results.addAll(list);
            }

            public void onError(int code, String msg) {
                errors.add(code + " " + msg);
            }
        });
        JTAsrRecogParams params = new JTAsrRecogParams();
        params.setCapKey("asr.cloud.freetalk");
        params.setAudioFormat("pcm16k16bit");
        params.setMaxSeconds("60");
        // Default parameters for these tests: cloud freetalk at pcm16k16bit, with at most 60 s.
        dialog.setParams(params);
        return dialog;
    }

    String leftButton() throws Exception {
        return ((Button) field(field(dialog, "mContentView"), "mButtonLeft")).getText().toString();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        if (dialog != null) {
            // Destroys the dialog only if the test built one.
            dialog.destroy();
        }
    }

    String centreText() throws Exception {
        android.view.ViewGroup centre = (android.view.ViewGroup) field(field(dialog, "mContentView"), "mLayoutCenter");
        // The centre layout's first child holds the message as its second child.
        return ((android.widget.TextView) ((android.view.ViewGroup) centre.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    @Test
    public void aMicrophoneFailureShowsTheDeviceError() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // Every read fails with ERROR_INVALID_OPERATION.
                return android.media.AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        dialog();
        dialog.start(); // behind the licence check that GrantedLicence passes
        Boss.until(() -> leftButton().equals("初始化"));
        assertEquals("\n本地录音机读取数据异常", centreText());
        // The failure shows in the dialog only; the listener gets neither a result nor an error.
        assertTrue(results.isEmpty() && errors.isEmpty());
    }

    @Test
    public void silenceWithoutRealtimeEndsInNoVoice() throws Exception {
        microphone(new byte[0]);
        dialog();
        JTAsrRecogParams params = new JTAsrRecogParams();
        params.setCapKey("asr.cloud.freetalk");
        params.setAudioFormat("pcm16k16bit");
        // Replaces the default parameters with realtime "no" and no maximum seconds.
        params.setRealtime("no");
        dialog.setParams(params);
        dialog.start(); // behind the licence check that GrantedLicence passes
        Boss.until(() -> leftButton().equals("重新录音"));
        assertEquals("\n未检测到声音", centreText());
    }
}
