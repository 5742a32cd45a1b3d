/*
 * Plays synthesized PCM through a Java Sound SourceDataLine as the CommonPlayer back end. init
 * reads the audio format string from the parent player, builds a mono, signed, little-endian
 * format and its line, and sizes the read buffer before the base class links in the ring buffer.
 * play opens and starts the line. write pushes each chunk to the line and then reports progress,
 * and stop closes the line.
 */
package com.velvalia.hcicloudsdk.pc.tts.player;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;
import com.velvalia.hcicloudsdk.player.CommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

final class SourceLinePlayer extends CommonPlayer {

  final private String tag = getClass().getSimpleName();

  private int sampleRate;
  private int bitDepth;
  private AudioFormat format;
  private SourceDataLine line;

  public SourceLinePlayer() {
  }

  @Override
  public final void init(TTSCommonPlayer parent) {

    // parent.getAudioFormat() reads the current synth session's config, so the format is only
    // found once the parent has created that session. A null or unknown value keeps the 8 kHz
    // 16-bit default.
    configureFormat(parent.getAudioFormat());
    super.init(parent);
  }

  private int configureFormat(String conf) {
    sampleRate = 8000;
    bitDepth = 16;
    if ("pcm8k8bit".equalsIgnoreCase(conf)) {
      sampleRate = 8000;
      bitDepth = 8;
    } else if ("pcm8k16bit".equalsIgnoreCase(conf)) {
      sampleRate = 8000;
      bitDepth = 16;
    } else if ("pcm16k8bit".equalsIgnoreCase(conf)) {
      sampleRate = 16000;
      bitDepth = 8;
    } else if ("pcm16k16bit".equalsIgnoreCase(conf)) {
      sampleRate = 16000;
      bitDepth = 16;
    } else if ("pcm11k8bit".equalsIgnoreCase(conf)) {
      sampleRate = 11000;
      bitDepth = 8;
    } else if ("pcm11k16bit".equalsIgnoreCase(conf)) {
      sampleRate = 11000;
      bitDepth = 16;
    }

    try {
      // Frame size follows the bit depth of the single channel, and the frame rate equals the
      // sample rate.
      format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sampleRate,
          bitDepth, 1, bitDepth / 8, sampleRate, false);
      line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(
          SourceDataLine.class, format));
      // The buffer holds half a second of audio. For pcm16k16bit, 2-byte frames times 16000 frames
      // per second / 2 = 16000 bytes.
      initReadBuffer((int) (format.getFrameSize() * format.getFrameRate() / 2f));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  @Override
  protected final void prepare() {
    // do nothing
  }

  @Override
  public final void play() {
    CloudLog.i(tag, "receive threading start");
    
    try {
      line.open(format);
      line.start();
    } catch (Exception e) {
      // Without a line (none on the machine) the caller reports a device error.
      throw new IllegalStateException(e);
    }
  }

  @Override
  public final int write(byte[] data, int offset, int size) {
    // SourceDataLine.write blocks until all requested bytes are written, which paces the play
    // thread to the playback rate.
    line.write(data, offset, size);
    calcProgress();
    return 0;
  }

  @Override
  public final void stop() {
    if (line != null) {
      line.stop();
      line.close();
    }
  }

}
