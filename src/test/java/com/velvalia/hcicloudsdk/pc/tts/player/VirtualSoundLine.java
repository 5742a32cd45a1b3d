/*
 * Gives Java Sound one virtual output device: the provider hands back a single Device that is both
 * the mixer and its only SourceDataLine. Each write is copied into the static played buffer. The
 * write then sleeps for as long as those bytes would take to play in the opened format, so players
 * run at real pace. played and unplugged are static, and getLine always returns the same Device.
 * All tests therefore share one line and must reset it between them.
 */
package com.velvalia.hcicloudsdk.pc.tts.player;

import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound card for hosts that have none (registered for the tests in META-INF/services): one output line
 * that takes PCM at the pace it would play and keeps what it was given in {@link #played}.
 * -Djavax.sound.sampled.SourceDataLine=#virtual picks it where a real card exists too.
 */
public class VirtualSoundLine extends MixerProvider {
    /**
     * write fills it under its own lock from the player's thread, so readers lock it as well.
     */
    public static final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /** While true the line can't be opened, as on a host without sound. */
    public static volatile boolean unplugged;
    /**
     * Mixer.Info's constructor is protected, so an empty anonymous subclass is needed to create
     * one.
     */
    static final Mixer.Info INFO = new Mixer.Info("virtual", "test", "a line that keeps what it plays", "1") {
    };
    static final Device DEVICE = new Device();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        // A null info asks for the provider's default mixer, so it gets the same Device as INFO
        // does.
        if (info == null || info == INFO) {
            return DEVICE;
        }
        throw new IllegalArgumentException("no mixer " + info);
    }

    static final class Device implements Mixer, SourceDataLine {
        private static final Line.Info LINE = new DataLine.Info(SourceDataLine.class, (AudioFormat) null);
        private AudioFormat format;
        private boolean open, running;
        private long frames;

        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] { LINE }; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        /**
         * Only source data lines are supported. LINE carries no format, and open takes whatever
         * format it is given.
         */
        public boolean isLineSupported(Line.Info info) { return info.getLineClass() == SourceDataLine.class; }
        /**
         * Every request, whatever its info, gets this one Device.
         */
        public Line getLine(Line.Info info) { return this; }
        public int getMaxLines(Line.Info info) { return 1; }
        public Line[] getSourceLines() { return new Line[] { this }; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) { }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

        public Line.Info getLineInfo() { return LINE; }
        public void open() { open = true; }
        public void open(AudioFormat format, int bufferSize) throws LineUnavailableException { open(format); }

        public synchronized void open(AudioFormat format) throws LineUnavailableException {
            // Checked on each open, so a test can unplug the line before the next play.
            if (unplugged) {
                throw new LineUnavailableException("no sound device");
            }
            this.format = format;
            open = true;
        }

        public synchronized void close() { open = false; running = false; }
        public boolean isOpen() { return open; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
        public void drain() { }
        public void flush() { }
        public void start() { running = true; }
        public void stop() { running = false; }
        public boolean isRunning() { return running; }
        public boolean isActive() { return running; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return 0; }
        public int available() { return 0; }
        public int getFramePosition() { return (int) frames; }
        public long getLongFramePosition() { return frames; }
        /**
         * Frames divided by frame rate: 16000 frames at 16 kHz give 1,000,000 µs.
         */
        public long getMicrosecondPosition() { return format == null ? 0 : (long) (frames * 1e6 / format.getFrameRate()); }
        public float getLevel() { return -1; }

        public int write(byte[] b, int off, int len) {
            if (!open) {
                throw new IllegalStateException("line not open");
            }
            synchronized (played) {
                played.write(b, off, len);
            }
            // Counts whole frames; with 2-byte frames, 6400 bytes add 3200.
            frames += len / format.getFrameSize();
            try {
                // Sleeps the playing time of len bytes: at 16 kHz with 2-byte frames, 6400 * 1000
                // / 32000 = 200 ms. An interrupt ends the sleep early and sets the flag again.
                Thread.sleep((long) (len * 1000L / (format.getFrameRate() * format.getFrameSize())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return len;
        }
    }
}
