/*
 * Checks that an ASR recorder in continuous real-time mode releases its audio device exactly once
 * when cancelled from its own recording callback. A hand-made device counts releases and answers
 * paced reads with full buffers. The listener cancels on every recorded chunk, so cancel may run
 * more than once while recording winds down.
 */
package com.velvalia.hcicloudsdk.recorder;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alrilio.boss.Boss;
import com.velvalia.hcicloudsdk.api.GrantedLicence;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GrantedLicence.class)
public class RecorderCancelTest {
    @Test
    public void cancellingContinuousRealtimeRecordingReleasesTheDeviceOnce() throws Exception {
        final AtomicInteger releases = new AtomicInteger();
        AudioRecorderInterface device = new AudioRecorderInterface() {
            public int initRecorder(String audioFormat) {
                return 3200;
            }

            public void startRecorder() {
            }

            public int read(byte[] buf, int offset, int size) {
                try {
                    // Paces reads at about 10 ms each, so recording keeps going until cancelled.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt during the pause ends the read with -1.
                    return -1;
                }
                // Reports the whole requested size as read, so the recorder never runs out of
                // input.
                return size;
            }

            public void stopRecorder() {
            }

            public void releaseRecorder() {
                releases.incrementAndGet();
            }
        };
        final ASRCommonRecorder recorder = new ASRCommonRecorder(device) {
        };
        recorder.init("initCapKeys=asr.cloud.freetalk", new ASRRecorderListener() {
            public void onRecorderEventStateChange(RecorderEvent state) {
            }

            public void onRecorderEventRecogFinsh(RecorderEvent state, AsrRecogResult result) {
            }

            public void onRecorderEventError(RecorderEvent state, int errorCode) {
            }

            public void onRecorderRecording(byte[] buf, int len) {
                // cancelled right after a read that gave sound
                recorder.cancel();
            }
        });
        recorder.start("continuous=yes,realtime=yes,audioFormat=pcm16k16bit,capKey=asr.cloud.freetalk", null);
        // Waits for the first release, then 300 ms more so a late second release would show in the
        // count.
        Boss.until(() -> releases.get() > 0);
        Thread.sleep(300);
        assertEquals(1, releases.get());
    }
}
