/*
 * Wraps the Android microphone in the recorder interface and hands one instance to
 * ASRCommonRecorder. The calls run in order: initRecorder opens an AudioRecord and returns the
 * byte size of one read, startRecorder begins capture, read pulls PCM, then stopRecorder and
 * releaseRecorder end it. The one AudioRecord field is shared by all of them. After releasing or a
 * failed init it is null, so read returns -1 and startRecorder throws.
 */
package com.velvalia.hcicloudsdk.android.asr.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;
import com.velvalia.hcicloudsdk.recorder.ASRCommonRecorder;
import com.velvalia.hcicloudsdk.recorder.AudioRecorderInterface;

/**
 * The Android recorder: records the microphone through AudioRecord and hands it to the recognise threads.
 */
public class ASRRecorder extends ASRCommonRecorder
{
    public ASRRecorder()
    {
        super(new MicRecorder());
    }

    /**
     * The microphone as 16 bit mono PCM at the rate of the session's audio format (8 kHz for "8k" formats,
     * else 16 kHz); one read is 100 ms of sound.
     */
    static final class MicRecorder implements AudioRecorderInterface
    {
        private static final String TAG = "ASRRecorder";
        private AudioRecord audioRecord;

        public int initRecorder(String audioFormat)
        {
            // A null format, or any format without "8k", gets 16 kHz.
            int rate = audioFormat != null && audioFormat.contains("8k") ? 8000 : 16000;
            // Bytes per 100 ms of 16 bit mono: 16000 / 10 * 2 = 3200, or 1600 at 8 kHz.
            int chunk = rate / 10 * 2;
            int minSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            try
            {
                // The buffer holds at least four reads (400 ms), or the platform minimum if that
                // is larger.
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, chunk * 4));
            }
            catch (RuntimeException e)
            {
                CloudLog.e(TAG, "initRecorder(): " + e);
                audioRecord = null;
                return -1;
            }
            // Construction can succeed while the device is unusable; releasing sets the field back
            // to null, so the failure looks the same as a thrown constructor.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
            {
                releaseRecorder();
                return -1;
            }
            return chunk;
        }

        public void startRecorder()
        {
            if (audioRecord == null)
            {
                throw new IllegalStateException("recorder not initialised");
            }
            audioRecord.startRecording();
            // startRecording can return without capturing, so the state is checked and the failure
            // raised as the interface documents.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
            {
                throw new IllegalStateException("recorder did not start");
            }
        }

        public int read(byte[] buf, int offset, int size)
        {
            return audioRecord == null ? -1 : audioRecord.read(buf, offset, size);
        }

        public void stopRecorder()
        {
            // Stopping only while recording keeps a repeated stop, or one before start, from
            // reaching AudioRecord.
            if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
            {
                audioRecord.stop();
            }
        }

        public void releaseRecorder()
        {
            if (audioRecord != null)
            {
                audioRecord.release();
                // Nulling the field makes a second release a no-op.
                audioRecord = null;
            }
        }
    }
}
