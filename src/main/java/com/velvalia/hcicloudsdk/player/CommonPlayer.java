/*
 * Base play loop, run on its own thread. It opens the output device and repeatedly drains the
 * parent TTSCommonPlayer's ring buffer into the subclass's write. The loop ends when synthesis
 * finishes or fails, or when the player is stopped. Pause is handled by polling the parent's
 * state: prepare is called before waiting and play again afterwards. Subclasses supply the device
 * calls play, prepare, write and stop, and must size the read buffer through initReadBuffer before
 * run starts.
 */
package com.velvalia.hcicloudsdk.player;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.util.Arrays;

/** 线程类，播放器内部线程，用于播放声音 */
public abstract class CommonPlayer implements Runnable {

  /**
   * Shared by the play thread and callers of cancel; active is volatile, so the loop sees a
   * cancel made on another thread.
   */
  private final String tag = getClass().getSimpleName();
  /**
   * Set to true after a chunk is written. The next empty read while synthesis continues clears it
   * and sends one PLAYER_EVENT_BUFFERING, so each stall is reported once.
   */
  private boolean buffering = false;
  private byte[] readBuffer;
  private AudioRingBuffer ringBuffer;
  private TTSCommonPlayer ttsPlayer;
  private volatile boolean active;
  /**
   * Holds the last segment announced, so calcProgress only notifies when the segment changes. run
   * resets it to null.
   */
  private TextSegment lastProgress;

  public void initReadBuffer(int size) {
      readBuffer = new byte[size];
  }

  /** 取消线程运行 */
  public void cancel() {
    active = false;
  }

  public void init(TTSCommonPlayer parent) {
    ttsPlayer = parent;
    // The parent must have created its audio buffer before this call, and TTSCommonPlayer.play
    // allocates it first.
    ringBuffer = ttsPlayer.getAudioBuffer();
    active = true;
    CloudLog.i(tag, "init getTotleWriteSize = " + ringBuffer.getBytesWritten()
        + " hash code:" + ringBuffer.hashCode());
  }

  public void calcProgress() {
    int readsize = ringBuffer.getBytesRead();
    // Progress follows the bytes taken from the ring buffer, not the bytes heard from the device.
    TextSegment segment = TextSegment.findSegment(ringBuffer.getProgressList(), readsize);
    if (segment != null) {
      if (!segment.matches(lastProgress)) {
        lastProgress = segment;
        ttsPlayer.notifyProgress(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_PROGRESS, segment.getStart(), segment.getEnd());
      }
    }
  }

  public void setRouteFlag(int flag) {
    
  }
  
  /*
   * 播放 
   */
  private boolean playSafely() {
    boolean flag = true;
    try {
      play();
    } catch (Exception e) {
      e.printStackTrace();
      stop();
      
      // A device failure puts the parent in the error state and reports PLAYER_EVENT_DEVICE_ERROR
      // with code 1, the value of DEVICE_ERROR_OPRATE_DEVICE_FAIL.
      ttsPlayer.setState(TTSCommonPlayer.PLAYER_STATE_ERROR);
      ttsPlayer.notifyError(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_DEVICE_ERROR, 1);
      flag = false;
    }
    
    return flag;
  }

  protected abstract void play();

  /*
   * 暂停或结束播放前的准备 
   */
  private boolean prepareSafely() {
      boolean flag = true;
      try {
          prepare();
      } catch (Exception e) {
        e.printStackTrace();
        stop();

        ttsPlayer.setState(TTSCommonPlayer.PLAYER_STATE_ERROR);
        ttsPlayer.notifyError(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_DEVICE_ERROR, 1);
        flag = false;
      }
      
      return flag;
  }
  
  protected abstract void prepare();

  @Override
  public void run() {
    CloudLog.i(tag, "player thread start");
    int readsize;
    boolean flag = false;
    // 本轮是否在暂停状态中等待过
    boolean paused = false;
    
    active = true;
    lastProgress = null;
  
    if (!playSafely()) {
    	// Marking the buffer complete unblocks a synthesis writer that is waiting on a full
    	// buffer.
    	ringBuffer.markComplete();
    	return;
    }

    ttsPlayer.notifyEvent(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_BEGIN);
    SynthThread session = ttsPlayer.getSynthSession();
    
    readLoop:
    while (true) {
      if (!active) {
        flag = false;
        break;
      }

      if (ttsPlayer.getPlayerState() == TTSCommonPlayer.PLAYER_STATE_PAUSE) {
          // prepare runs once on entering pause, before the polling wait below.
          if (!prepareSafely()) {
        	  ringBuffer.markComplete();
        	  return;
          }
      }

      paused = false;
      while (ttsPlayer.getPlayerState() == TTSCommonPlayer.PLAYER_STATE_PAUSE){
        paused = true;
        if (!active) {
          CloudLog.i(tag, "mActive changed to false, break looper");
          flag = false;
          break readLoop;
        }
      	
      	try {
      		// The state is polled every 50 ms. A cancel during the pause ends the loop through
      		// active.
      		Thread.sleep(50);
      	} catch (InterruptedException e) {
      		e.printStackTrace();
      	}
      }
                
      if (paused) {
          // After a pause, the device is started again through play.
          if (!playSafely()) {
              ringBuffer.markComplete();
              return;
          }  
      }
      
      // 读取前清空缓冲区
      Arrays.fill(readBuffer, 0, readBuffer.length, (byte)0);
      readsize = ringBuffer.read(readBuffer, readBuffer.length);
      // An empty buffer ends the loop only when the session reports state 6 or 7; otherwise the
      // loop retries at once.
      if (readsize == ringBuffer.AUDIOBUFFER_BUFFER_COMPLETE) {
        // 6：合成完成
        if (session.getState() == 6) {
          CloudLog.i(tag, "Synth complete! ");
          flag = true;
          break;
        // 7：合成出错
        } else if (session.getState() == 7) {
          CloudLog.i(tag, "Synth has somthing to wrong! engine code: hash code:" + session.getErrorCode());
          ttsPlayer.notifyError(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_ENGINE_ERROR, session.getErrorCode());
          flag = false;
          break;
        } else {
          if (buffering) {
            buffering = false;
            ttsPlayer.notifyEvent(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_BUFFERING);
          }
          continue;
        }
      } else if (readsize == ringBuffer.AUDIOBUFFER_USER_STOP) {
        flag = false;
        break;
      } else if (readsize == ringBuffer.AUDIOBUFFER_READY) {
        continue;
      }
      
      write(readBuffer, 0, readsize);

      buffering = true;
    }

    if (!flag) {
        CloudLog.i(tag, "user stop synthesize");
        stop();
    } else {
        // Prompt mode waits 150 ms and then stops. Normal mode first pads with silence, unless
        // this round ended right after a pause.
        if (ttsPlayer.getPlayerStopFlag() == TTSCommonPlayer.PLAYER_STOP_FLAG_PROMPT) {
          CloudLog.i(tag, "player stop flag prompt");
          try {
            Thread.sleep(150);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          stop();
        } else {
            CloudLog.i(tag, "player stop flag normal");
          
            // 结束的时候，再多写几次静音数据
            if (!paused) {
            	Arrays.fill(readBuffer, 0, readBuffer.length, (byte)0);
            	// With SourceLinePlayer's half-second read buffer, the four writes add about two
            	// seconds of silence.
            	for (int i = 0; i < 4; i++) {
                    write(readBuffer, 0, readBuffer.length);	
            	}

              if (!prepareSafely()) {
              	return;
              }  
            }
            
            stop();
        }
    }
      
    // These run after every exit from the loop, whether stopped or finished, so the parent returns
    // to idle and listeners get PLAYER_EVENT_END even after a user stop.
    ringBuffer.markComplete();
    ttsPlayer.setState(TTSCommonPlayer.PLAYER_STATE_IDLE);
    ttsPlayer.notifyEvent(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_END);
  }

  abstract protected int write(byte[] data, int offset, int size);

  abstract protected void stop();


}
