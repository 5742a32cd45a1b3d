/*
 * Downloads one URL into a local file on the thread that runs it, appending bytes through the
 * inner writer and calling the owning FileDownloader's notifyProgress after each chunk. For a
 * resumable downloader, the caller sets totalBytes and downloadedBytes through the setters before
 * run, and each request asks only for the remaining range. The shared finished flag ends the
 * request loop. It is set on completion, on any status outside 200 to 207, on errors, and from
 * outside through finish(). A read timeout on a resumable download leaves it clear, so the loop
 * sends a new ranged request from the new position.
 */
package com.alrilio.txboss.charge.alipay;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadTask implements Runnable {

  /**
   * Opens filePath in append mode once, so a resumed download continues the existing file. If
   * opening fails, the trace is printed and fos stays null, so the first write throws and the
   * generic catch in run ends the download.
   */
  final class DownloadWriter {
    private FileOutputStream fos;

    public DownloadWriter() {
      try {
        fos = new FileOutputStream(filePath, true);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }

    /**
     * Returns count unchanged so run can add it straight to downloadedBytes.
     */
    public synchronized int write(byte[] buffer, int offset, int count) throws IOException {
      fos.write(buffer, offset, count);
      return count;
    }

    public void close() {
      try {
        fos.close();
      } catch (Exception e) {
      }
    }

  };

  private String url;
  private String filePath;
  private long totalBytes;
  private long downloadedBytes;
  private boolean finished = false;
  private FileDownloader downloader;

  public DownloadTask(String url, String filePath, FileDownloader downloader) {
    this.url = url;
    this.filePath = filePath;
    this.downloader = downloader;
  }

  @Override
  public void run() {
    boolean isDownload = true;
    if (downloader.isResumable()) {
      // There is nothing to fetch when the size is unknown or already reached, for example
      // totalBytes 1000 with downloadedBytes 1000, so the task is marked finished without opening
      // the file.
      if (totalBytes <= 0 || downloadedBytes >= totalBytes) {
        isDownload = false;
      }
    }
    
    if (!isDownload) {
      finished = true;
      return;
    }
    
    DownloadWriter writer = new DownloadWriter();
    
    while (!finished) {
      int responseCode = 0;
      InputStream inputStream = null;
      try {
        try {
          HttpGet request = new HttpGet(url);
          HttpClient client = new DefaultHttpClient();
          if (downloader.isResumable()) {
            // With 400 of 1000 bytes done, the header is bytes=400-1000.
            request.addHeader("Range", "bytes=" + downloadedBytes + "-" + totalBytes);
          }
          HttpResponse resp = client.execute(request);
          responseCode = resp.getStatusLine().getStatusCode();
          switch (responseCode) {
          case 200:
          case 201:
          case 202:
          case 203:
          case 204:
          case 205:
          case 206:
          case 207:
            inputStream = resp.getEntity().getContent();
            break;

          default:
            finished = true;// 改为完成
          }
        } catch (IOException e) {
          // a failed request ends the download
          e.printStackTrace();
          // SocketTimeoutException is an IOException, so a timeout while executing the request
          // lands here and ends the download instead of reaching the outer timeout handler.
          finished = true;
        }
        if (!finished && inputStream != null) {

          int maxRead = 1024;
          byte[] buffer = new byte[maxRead];
          int len = 0;

          // read until end of stream, or until the requested range is complete
          while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
            downloadedBytes += writer.write(buffer, 0, len);
            downloader.notifyProgress();
            boolean isWork = true;
            if (downloader.isResumable() && downloadedBytes >= totalBytes) {
              isWork = false;
            }
            if (finished || isWork == false) {
              break;
            }
          }
          // This is reached after the stream ends, the range is complete or finish() was called,
          // so a response read to its end always stops the outer loop.
          finished = true;

        }

      } catch (SocketTimeoutException e) {
        // a read timeout on a resumable download resumes from the current position
        if (responseCode == 0 || !downloader.isResumable()) {
          finished = true;
        }
      } catch (Exception e) {
        finished = true;
      } finally {
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (Exception e) {
            // 不需要处理这里导致的异常
          }
        }
      }
    }// while
    writer.close();
  }

  public final long getDownloadedBytes() {
    return downloadedBytes;
  }

  public final void setDownloadedBytes(long downloadedBytes) {
    this.downloadedBytes = downloadedBytes;

  }

  public final long getTotalBytes() {
    return totalBytes;
  }

  public final void setTotalBytes(long totalBytes) {
    this.totalBytes = totalBytes;
  }

  public final boolean isFinished() {
    return finished;
  }

  public final void finish() {
    this.finished = true;
  }

}
