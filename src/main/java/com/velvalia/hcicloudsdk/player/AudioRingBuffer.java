/*
 * Fixed-size circular byte buffer between the synthesis side, which calls write, and the play
 * thread, which calls read. Both methods synchronize on the buffer. A writer that finds too little
 * space fills what it can, then waits until the reader drains the buffer to half capacity or the
 * buffer is marked complete. reset must run before use because it sets complete to 1; without it,
 * read and write return AUDIOBUFFER_USER_STOP. markComplete later sets complete back to 0 and
 * wakes any waiter.
 */
package com.velvalia.hcicloudsdk.player;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.util.ArrayList;

/**
 * AudioRingBuffer负责保存合成得到的音频数据
 * 
 * 
 */
final class AudioRingBuffer {

    private final String tag;

    /**
     * 等待合成，暂不能读数据
     */
    public static final int AUDIOBUFFER_READY = -3;

    /**
     * 读取数据时，缓冲区中已没有数据
     */
    public static final int AUDIOBUFFER_BUFFER_COMPLETE = -1;

    /**
     * 缓冲区已停止读写
     */
    public static final int AUDIOBUFFER_USER_STOP = -4;

    /**
     * 默认参数，表示没有线程在等待
     */
    private static final int AUDIOBUFFER_DEFAULT = 0;

    /**
     * 表示缓冲区已经满了，写端等待读取数据
     */
    private static final int AUDIOBUFFER_BUFFER_FULL = 1;

    /**
     * 合成过程中，读取缓冲数据，已经读完了
     */
    private static final int AUDIOBUFFER_UPDATE = 2;

    private byte[] buffer;

    private int capacity;

    /**
     * writeIndex and readIndex wrap modulo capacity, and available counts the unread bytes between
     * them, from 0 to capacity.
     */
    private int writeIndex;

    private int readIndex;

    private int available;

    /** 1 表示缓冲区可读写，0 表示已结束 */
    private int complete;

    private int waitState; // 缓冲区满时写端等待，值为AUDIOBUFFER_BUFFER_FULL

    private int pendingFlag;

    /**
     * Segments are added through addProgress, and CommonPlayer.calcProgress searches them by
     * bytesRead. reset replaces the list with an empty one.
     */
    private ArrayList<TextSegment> progressList;

    /**
     * These are totals since the last reset and, unlike readIndex and writeIndex, they do not
     * wrap.
     */
    private int bytesRead;

    private int bytesWritten;

    /**
     * 返回已经读取的数据个数
     * 
     * @return 已经读取的数据个数
     */
    public final int getBytesRead() {
        return bytesRead;
    }

    /**
     * 返回已经写入的数据个数
     * 
     * @return 已经写入的数据个数
     */
    public final int getBytesWritten() {
        return bytesWritten;
    }
    
    protected final void addProgress(TextSegment segment) {
        synchronized (progressList) {
            if (progressList != null) {
                progressList.add(segment);
            } else {
                progressList = new ArrayList<TextSegment>();
                progressList.add(segment);
            }
        }
    }    

    protected final ArrayList<TextSegment> getProgressList() {
        return progressList;
    }

    /**
     * 构造一个音频环形缓冲区对象
     */
    public AudioRingBuffer() {
        tag = getClass().getSimpleName();
        progressList = new ArrayList<TextSegment>();

        buffer = null;
        capacity = 0;
        available = 0;
        readIndex = 0;
        writeIndex = 0;
        waitState = AUDIOBUFFER_DEFAULT;
        pendingFlag = AUDIOBUFFER_DEFAULT;
        bytesRead = 0;
        bytesWritten = 0;
    }

    /**
     * 分配内部的buffer，大小固定为524288字节，参数不起作用
     * 
     * @param sizeInBytes 分配的字节大小
     * @return 分配的结果
     */
    public final int allocate(int sizeInBytes) {
        sizeInBytes = 524288;
        capacity = sizeInBytes;
        available = 0;
        buffer = new byte[sizeInBytes];
        readIndex = 0;
        writeIndex = 0;
        waitState = AUDIOBUFFER_DEFAULT;
        pendingFlag = AUDIOBUFFER_DEFAULT;
        return AUDIOBUFFER_DEFAULT;
    }

    /**
     * 当合成完毕后，标识已完成，并唤醒等待的线程
     * 
     */
    public final synchronized void markComplete() {
        CloudLog.i(tag, "setComplete! notify");
        // clearComplete drops complete to 0, so a blocked write returns AUDIOBUFFER_USER_STOP and
        // later reads return the same code. notifyAll wakes any waiting writer.
        clearComplete();
        notifyAll();
    }

    /**
     * 合成进行前，重置环形缓冲区
     * 
     */
    public final synchronized void reset() {
        // Also restores complete to 1, which read and write require. TTSCommonPlayer.play calls
        // this right after allocate.
        available = 0;
        readIndex = 0;
        writeIndex = 0;
        complete = 1;
        bytesWritten = 0;
        bytesRead = 0;
        progressList = new ArrayList<TextSegment>();
        waitState = AUDIOBUFFER_DEFAULT;
        pendingFlag = AUDIOBUFFER_DEFAULT;
    }

    /**
     * 重设complete标识
     */
    private synchronized void clearComplete() {
        complete = 0;

        if (waitState != AUDIOBUFFER_DEFAULT) {
            waitState = AUDIOBUFFER_DEFAULT;
            notifyAll();
        }

    }

    /**
     * 从缓冲中读取数据
     * 
     * @param data 数组
     * @param length 长度
     * @return 读取的长度，或者状态码
     */
    public final synchronized int read(byte[] data, int length) {
        int readLength;

        // When complete is 0, nothing is read even if bytes remain.
        if (complete == 1) {
            // There are three cases. More than length bytes stored returns exactly length. None
            // stored returns AUDIOBUFFER_BUFFER_COMPLETE, which means empty for now, not finished.
            // Otherwise every stored byte is returned, so a read of 16000 with 5000 stored returns
            // 5000.
            if (available > length) {
                readInto(data, length);
                readLength = length;

                if (waitState == AUDIOBUFFER_BUFFER_FULL) {
                    // A blocked writer is released only once the fill drops to half capacity,
                    // 262144 of 524288 bytes, so a woken writer finds at least half the buffer
                    // free.
                    if (available <= capacity / 2) {
                        waitState = AUDIOBUFFER_DEFAULT;
                        notifyAll();
                    }
                }
            } else if (available <= 0) {

                if (waitState == AUDIOBUFFER_UPDATE) {
                    waitState = AUDIOBUFFER_DEFAULT;
                    notifyAll();
                }
                readLength = AUDIOBUFFER_BUFFER_COMPLETE;
            } else {
                readLength = available;
                readInto(data, readLength);

                if (waitState == AUDIOBUFFER_BUFFER_FULL) {
                    if (available <= capacity / 2) {
                        waitState = AUDIOBUFFER_DEFAULT;
                        notifyAll();
                    }
                }
            }
        } else {
            readLength = AUDIOBUFFER_USER_STOP;
        }

        return readLength;
    }

    /**
     * 将音频数据保存到缓冲中，缓冲区满时等待读取
     * 
     * @param data 数组
     * @param length 长度
     * @return 0 成功，否则为状态码
     */
    public final synchronized int write(byte[] data, int length) {

        if (complete == 1) {

            // A write that exceeds the free space is split: the free space is filled, the
            // remainder is copied into a new array, and the writer waits. For example, 600000
            // bytes into an empty buffer stores 524288 and keeps 75712. It waits until at most
            // 262144 bytes are stored, then stores the rest.
            byte[] remainingData = data;
            int remaining = length;

            while (remaining > 0) {
                int space = capacity - available;
                if (space < remaining) {
                    if (space > 0) {
                        writeFrom(remainingData, space);
                        remaining -= space;

                        byte[] rest = new byte[remaining];
                        System.arraycopy(remainingData, space, rest, 0, remaining);
                        remainingData = rest;
                    }

                    waitState = AUDIOBUFFER_BUFFER_FULL;
                    try {
                        // The loop re-checks free space after waking, so a wake-up that frees too
                        // little just leads to another wait.
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // A markComplete during the wait ends the write with part of the data already
                    // stored.
                    if (complete == 0) {
                        return AUDIOBUFFER_USER_STOP;
                    }
                } else {
                    writeFrom(remainingData, remaining);
                    remaining = 0;
                }
            }
        } else {
            return AUDIOBUFFER_USER_STOP;
        }

        return 0;
    }

    /**
     * 从缓冲区buffer中读取数据
     * 
     * @param data 数组
     * @param length 长度
     */
    private void readInto(byte[] data, int length) {
        // A read that crosses the end of the array copies in two parts. For example, with capacity
        // 524288, readIndex 524000 and length 1000, it copies 288 tail bytes, then 712 from index
        // 0, leaving readIndex at 712.
        if (readIndex + length > capacity) {
            int size = capacity - readIndex;
            System.arraycopy(buffer, readIndex, data, 0, size);
            System.arraycopy(buffer, 0, data, size, length - size);
        } else {
            System.arraycopy(buffer, readIndex, data, 0, length);
        }

        readIndex = (readIndex + length) % capacity;
        available -= length;

        bytesRead += length;
    }

    /**
     * 写入数据到缓冲中
     * 
     * @param data 数组
     * @param size 长度
     */
    private void writeFrom(byte[] data, int size) {
        // Mirrors readInto. Callers never pass more than capacity - available bytes, so unread
        // data is not overwritten.
        if (writeIndex + size > capacity) {
            int tailSpace = capacity - writeIndex;
            System.arraycopy(data, 0, buffer, writeIndex, tailSpace);
            System.arraycopy(data, tailSpace, buffer, 0, size - tailSpace);
        } else {
            System.arraycopy(data, 0, buffer, writeIndex, size);
        }

        writeIndex = (writeIndex + size) % capacity;
        available += size;
        bytesWritten += size;
    }
}
