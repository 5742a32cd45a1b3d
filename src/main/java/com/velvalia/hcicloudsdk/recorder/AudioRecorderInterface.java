package com.velvalia.hcicloudsdk.recorder;

/**
 * A source of recorded PCM, as the recognise threads use it.
 */
public interface AudioRecorderInterface
{
    /**
     * @param audioFormat the session's audio format, e.g. pcm16k16bit
     * @return the size in bytes of one read, or -1 when the device can't be opened
     */
    public int initRecorder(String audioFormat);

    /**
     * @throws IllegalStateException when the device does not start
     */
    public void startRecorder();

    /**
     * @return the bytes read, 0 for none yet, below 0 on an error
     */
    public int read(byte[] buf, int offset, int size);

    public void stopRecorder();

    /**
     * After a release, initRecorder must run again before startRecorder; until then MicRecorder
     * reads -1.
     */
    public void releaseRecorder();
}
