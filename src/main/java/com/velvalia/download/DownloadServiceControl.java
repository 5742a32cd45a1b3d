/*
 * Operations a bound client can invoke on the download service, each download identified by its
 * table row id.
 */
package com.velvalia.download;

public interface DownloadServiceControl {
	public void startOrPauseDownload(int downloadId);

	public DownloadService.DownloadControl getDownloadControl(int downloadId);

	public int getTaskCount();

	public void stopService();

	public void deleteDownload(int downloadId);
}
