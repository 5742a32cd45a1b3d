/*
 * Sits between a raw device recorder and its reader. A background LoadVoiceDataThread reads chunks
 * of minLoadSize bytes from the raw recorder and appends them to a growable byte array. read then
 * hands out bytes from that array, with unread data always lying between readPos and writePos. All
 * access to the array goes through the synchronized readOrWrite. The expected order is
 * initRecorder, then startRecorder and reads, then stopRecorder and releaseRecorder, and a new
 * initRecorder waits until releaseRecorder has run.
 */
package com.velvalia.hcicloudsdk.recorder;

import com.velvalia.hcicloudsdk.common.utils.CloudAssert;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.util.Arrays;

/**
 * 带缓冲的录音机，后台线程把录音数据写入缓存数组，读取时从缓存数组中取数据
 */
public class BufferedAudioRecorder implements AudioRecorderInterface
{
    private byte[] voiceBuffer;
    /**
     * Growth step of 102400 bytes.
     */
    private final int bufferSizeIncreaseStep = 1024 * 100;
    private int readPos;
    private int writePos;
    /**
     * Chunk size returned by the raw recorder's initRecorder; the load thread reads audio only
     * when it is above zero.
     */
    private int minLoadSize;
    private AudioRecorderInterface rawRecorder;

    private LoadVoiceDataThread loadThread;
    private boolean recording;
    /**
     * Set when the raw recorder returns a negative count, after which read returns -1.
     */
    private boolean dataEnded;
    private boolean initialized = false;

    public BufferedAudioRecorder(AudioRecorderInterface rawRecorder)
    {
        voiceBuffer = null;
        this.recording = false;
        this.loadThread = null;
        this.dataEnded = false;
        this.readPos = 0;
        this.writePos = 0;

        this.minLoadSize = 0;
        this.rawRecorder = null;
        this.loadThread = null;

        if (rawRecorder == null)
        {
            throw new NullPointerException("本地AudioRecorder为空");
        }
        this.rawRecorder = rawRecorder;

    }

    public int readFromBuffer(byte[] buf, int offset, int size)
    {
        int ret = 0;

        // An empty buffer returns 0 and leaves both positions unchanged.
        if (writePos == readPos)
        {
            ret = 0; // no data now
        }
        else if ((writePos - readPos) >= size)
        {
            System.arraycopy(voiceBuffer, readPos, buf, offset, size);
            readPos += size;

            ret = size;

        }
        else if ((writePos - readPos) < size)
        {
            System.arraycopy(voiceBuffer, readPos, buf, offset, writePos - readPos);
            ret = (writePos - readPos);
            readPos = writePos;
        }

        return ret;
    }

    public int writeToBuffer(byte[] buf, int size)
    {
        if (size > 0)
        {
            // The test is strict, so a write that exactly fills the remaining space also grows the
            // array.
            if ((voiceBuffer.length - writePos) > size)
            {
                System.arraycopy(buf, 0, voiceBuffer, writePos, size);
                writePos += size;
            }
            else
            {
                byte[] tempBuf = null;
                int newVoiceBufferSize = bufferSizeIncreaseStep;

                CloudLog.i("BufferedAudioRecorder", "writeToBuffer(): increase buffer");
                // For example, with a length of 524288, writePos 520000, readPos 0 and a size of
                // 10000, 524288 plus 102400 is already above 530000, so one step suffices. The
                // size is computed before compaction, so the recursive call always fits.
                while ((voiceBuffer.length + newVoiceBufferSize) <= writePos + size)
                {
                    newVoiceBufferSize += bufferSizeIncreaseStep;
                }
                tempBuf = new byte[voiceBuffer.length + newVoiceBufferSize];
                // Growing also moves the unread bytes to the front of the new array.
                System.arraycopy(voiceBuffer, readPos, tempBuf, 0, writePos - readPos);
                writePos -= readPos;
                readPos = 0;
                voiceBuffer = tempBuf;
                System.gc();
                writeToBuffer(buf, size);
            }

            // Once more than a third of the array has been consumed, the unread bytes are copied
            // to the start of a fresh array of the same length. For 524288 bytes this happens when
            // readPos passes 174762.
            if (readPos > (voiceBuffer.length / 3))
            {
                CloudLog.i("BufferedAudioRecorder", "writeToBuffer(): move data");
                byte[] tempBuf = new byte[voiceBuffer.length];
                System.arraycopy(voiceBuffer, readPos, tempBuf, 0, writePos - readPos);
                writePos -= readPos;
                readPos = 0;
                voiceBuffer = tempBuf;
                System.gc();
            }
        }
        return size;
    }

    /**
     * Synchronized so that the load thread's writes and the consumer's reads never interleave. A
     * flag of 0 reads and any other value writes, and a null buffer gives 0 after the assert.
     */
    private synchronized int readOrWrite(byte[] buf, int offset, int size, int flag)
    {
        int ret = 0;
        if (voiceBuffer == null)
        {
            CloudAssert.assertTrue("BufferedAudioRecorder", "voice buffer is not null", false);
        }
        else if (flag == 0)
        {
            ret = readFromBuffer(buf, offset, size);
        }
        else
        {
            ret = writeToBuffer(buf, size);
        }

        return ret;
    }

    public int initRecorder(String audioFormat)
    {
        final String tag = "BufferedAudioRecorder";

        CloudLog.i(tag, "initRecorder(): enter");
        // Only releaseRecorder clears initialized, so a second initRecorder blocks here, polling
        // every 200 ms, until that happens.
        while (initialized)
        {
            try
            {
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Starts at 524288 bytes.
        voiceBuffer = new byte[1024 * 512];

        readPos = 0;
        writePos = 0;
        minLoadSize = rawRecorder.initRecorder(audioFormat);
        // The old thread is only cancelled, not joined, before it is replaced.
        if (loadThread != null)
        {
            loadThread.cancel();
        }
        // The thread is created here but started in startRecorder; a Thread can be started only
        // once, which is why the start below catches IllegalThreadStateException.
        loadThread = new LoadVoiceDataThread(new DataEndCallback());
        dataEnded = false;
        initialized = true;

        CloudLog.i(tag, "initRecorder(): leave");
        return minLoadSize;
    }

    /**
     * 录音机开始向缓存数组写数据
     */
    public void startRecorder()
    {
        final String tag = "BufferedAudioRecorder";
        CloudLog.i(tag, "startRecorder(): enter");

        CloudAssert.assertTrue(tag, "mMinLoadDataBufferSize is larger than zero", minLoadSize >= 0);
        CloudAssert.assertTrue(tag, "voiceBuffer is not null", voiceBuffer != null);

        rawRecorder.startRecorder();
        // 录音线程最高优先级
        loadThread.setPriority(Thread.MAX_PRIORITY);
        try
        {
            loadThread.start();
        }
        catch (IllegalThreadStateException e)
        {
            e.printStackTrace();
        }
        recording = true;

        CloudLog.i(tag, "startRecorder(): leave");
    }

    /**
     * 从缓存录音数组中读取数据
     * 
     * @param outData
     *            读取的数据
     * @param offsetInBytes
     *            从偏移位置开始
     * @param sizeInBytes
     *            读取sizeInBytes长度的数据
     * @return 读取的字节数，如果是负数，则表示出错，如果是0则暂时没有数据，如果是0-sizeInBytes，则表示读取到的真实字节
     */
    public int read(byte[] outData, int offsetInBytes, int sizeInBytes)
    {
        // -1 means the recorder is not recording or the data has ended. 0 means no data yet,
        // returned after a 50 ms pause so that a polling caller does not spin.
        int readLen = -1;
        if (recording)
        {
            if (!dataEnded)
            {
                readLen = this.readOrWrite(outData, offsetInBytes, sizeInBytes, 0);
                if (readLen == 0)
                {
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return readLen;
    }

    /**
     * 停止录音机
     */
    public void stopRecorder()
    {
        final String tag = "BufferedAudioRecorder";
        CloudLog.i(tag, "stopRecorder(): enter");

        try
        {
            if (loadThread != null)
            {
                // join waits for at most one more loop pass: a raw read plus up to 150 ms of
                // sleep.
                loadThread.cancel();
                loadThread.join();
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        if (rawRecorder != null)
        {
            rawRecorder.stopRecorder();
        }
        // Clearing recording makes read return -1 until the recorder is started again.
        dataEnded = false;
        recording = false;

        CloudLog.i(tag, "stopRecorder(): leave");
    }

    /**
     * 释放录音机
     */
    public void releaseRecorder()
    {
        final String tag = "BufferedAudioRecorder";

        CloudLog.i(tag, "releaseRecorder(): enter");
        if (recording)
        {
            stopRecorder();
        }
        if (rawRecorder != null)
        {
            rawRecorder.releaseRecorder();
        }
        // Until the next initRecorder, readOrWrite hits the assert and returns 0.
        voiceBuffer = null;
        readPos = 0;
        writePos = 0;
        System.gc();
        // Clearing this lets a waiting initRecorder go on.
        initialized = false;

        CloudLog.i(tag, "releaseRecorder(): leave");
    }

    final class LoadVoiceDataThread extends Thread
    {
        LoadVoiceDataThread(DataEndCallback callback)
        {
            this.cancel = false;
            finishCallback = null;
            finishCallback = callback;
        }

        final void cancel()
        {
            CloudLog.i("BufferedAudioRecorder", "LoadVoiceDataThread: read recorder thread cancel!");
            cancel = true;
        }

        public final void run()
        {
            // With a chunk size of zero or less, the thread ends at once and nothing is buffered.
            if (minLoadSize > 0)
            {
                byte[] tempVoiceBuffer = new byte[minLoadSize];
                while (!cancel)
                {
                    Arrays.fill(tempVoiceBuffer, (byte) 0);

                    int ret = rawRecorder.read(tempVoiceBuffer, 0, tempVoiceBuffer.length);

                    // After data arrives the loop reads again at once, without sleeping.
                    if (ret > 0)
                    {
                        readOrWrite(tempVoiceBuffer, 0, ret, 1);
                        continue;
                    }

                    else if (ret < 0)
                    {
                        CloudLog.e("BufferedAudioRecorder", "LoadVoiceDataThread: read form AudioRecord error-->" + ret);
                        // After an error the loop keeps sleeping and retrying until it is
                        // cancelled; a zero count just sleeps 150 ms.
                        finishCallback.onFinish();
                    }

                    try
                    {
                        Thread.sleep(150);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * Volatile so that a cancel from another thread is seen by the loop.
         */
        private volatile boolean cancel;
        private DataEndCallback finishCallback;
    }

    private final class DataEndCallback
    {
        public final void onFinish()
        {
            dataEnded = true;
        }
    }
}
