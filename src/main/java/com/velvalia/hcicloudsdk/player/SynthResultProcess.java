/*
 * Receives each synthesized chunk from the TTS engine for one SynthThread. For every chunk it
 * records which stretch of the text the chunk covers and at which audio byte offset, then appends
 * the audio to the thread's AudioRingBuffer, and to an optional file stream when one is given. Its
 * return value tells the engine whether to keep delivering chunks. SynthThread controls it through
 * setKeepSynthesizing, and calls detach once synthesis ends.
 */
package com.velvalia.hcicloudsdk.player;

import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.tts.ITtsSynthCallback;
import com.velvalia.hcicloudsdk.common.tts.TtsSynthResult;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.io.BufferedOutputStream;
import java.io.IOException;

final class SynthResultProcess implements ITtsSynthCallback
{

    public SynthResultProcess(SynthThread synthThread,
            BufferedOutputStream fileOutputStream)
    {
        mBufferedOutputStream = fileOutputStream;
        mSynthThread = synthThread;
        // The session id is read once, here, and each callback compares it with the thread's
        // current session to drop results that belong to another session.
        mSessionId = mSynthThread.getSession().getSessionId();
        mTextOffset = 0;
    }

    private BufferedOutputStream mBufferedOutputStream;
    /**
     * Starts as false, so callbacks keep the engine going only after the owner has set it to true.
     */
    private boolean mKeepSynthesizing;
    /**
     * Running character position in the whole text, advanced by each chunk's text length so that
     * segments follow one another without gaps.
     */
    private int mTextOffset;
    private int mSessionId;

    private SynthThread mSynthThread;

    protected final void setKeepSynthesizing(boolean keepSynthesizing)
    {
        mKeepSynthesizing = keepSynthesizing;
    }

    protected final boolean isKeepSynthesizing()
    {
        return mKeepSynthesizing;
    }

    protected final void detach()
    {
        mSynthThread = null;
    }

    @Override
    public final boolean onSynthFinish(int errorCode, TtsSynthResult synthResult)
    {
        final String tag = "SynthResultProcess";
        boolean synthesizing = false;
        CloudLog.i(tag, "onSynthFinish() start" + errorCode);

        Session session = mSynthThread.getSession();
        // A mismatched session skips all processing and returns false.
        if (session != null && mSessionId != session.getSessionId())
        {
            // the context has been changed
            CloudLog.i(tag, "onSynthFinish = session no same!");
        }
        else
        {
            // A nonzero code is handed to setErrorCode, which also puts the thread in state 7, and
            // no audio is written.
            if (errorCode != 0)
            {
                mSynthThread.setErrorCode(errorCode);
            }
            else
            {
                AudioRingBuffer audioBuffer = mSynthThread.getAudioBuffer();
                // The buffer is null after stopSynthesis or when synthesis ends, so late chunks
                // are dropped instead of written.
                if (audioBuffer != null)
                {
                    // add text offset
                    String curSynText = synthResult.getCurrentSynthText();
                    if (curSynText != null)
                    {
                        // For example, after a 5-character chunk mTextOffset is 5, so a following
                        // 3-character chunk gets the segment 5 to 8.
                        final int start = mTextOffset;
                        final int end = mTextOffset + curSynText.length();
                        TextSegment seg = new TextSegment();
                        seg.setStart(start);
                        seg.setEnd(end);
                        // The byte count is taken before this chunk's audio is written, so the
                        // offset marks where this text's audio begins.
                        seg.setOffset(audioBuffer.getBytesWritten());
                        audioBuffer.addProgress(seg);
                        mTextOffset = end;

                    }

                    byte[] data = synthResult.getVoiceData();
                    if (data != null)
                    {
                        audioBuffer.write(data, data.length);
                        if (mBufferedOutputStream != null)
                        {
                            try
                            {
                                mBufferedOutputStream.write(data);
                            }
                            catch (IOException e)
                            {
                                CloudLog.e(tag, "output to voice data file error");
                            }
                        }
                        CloudLog.v(tag, "voice data len: " + data.length);
                    }
                }
                // True is returned only when the engine reports more data and stopSynthesis has
                // not cleared the keep flag. An error, a session mismatch or the last chunk all
                // return false.
                if (synthResult.isHasMoreData())
                {
                    CloudLog.i(tag, "onSynthFinish() stop");
                    synthesizing = mKeepSynthesizing;
                }
            }
        }
        return synthesizing;
    }

}
