package com.alrilio.txboss.charge.alipay;

import com.alrilio.txboss.debug.Debugger;

/**
 * The downloader that a DownloadTask of one URL into a file reports to; a resumable download asks
 * only for the bytes still missing.
 */
public class FileDownloader {
  private static final String TAG = FileDownloader.class.getSimpleName();

  private final boolean resumable;
  private final DownloadTask task;

  public FileDownloader(String url, String filePath, boolean resumable) {
    // Set before the task is built, so isResumable() holds its final value even if the task calls
    // it while being built.
    this.resumable = resumable;
    this.task = new DownloadTask(url, filePath, this);
  }

  public boolean isResumable() {
    return resumable;
  }

  void notifyProgress() {
    Debugger.d(TAG, "downloaded " + task.getDownloadedBytes() + "/" + task.getTotalBytes());
  }
}
