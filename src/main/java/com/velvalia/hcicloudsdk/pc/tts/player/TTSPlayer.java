/*
 * A ready-made TTS player that plays through SourceLinePlayer's Java Sound line.
 */
package com.velvalia.hcicloudsdk.pc.tts.player;

import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;

public class TTSPlayer extends TTSCommonPlayer {

  public TTSPlayer() {
    super(new SourceLinePlayer());
  }

}
