/*
 * Downloads one URL on a background thread into the target path plus .tmp, renaming the temp file
 * to the target path once the expected byte count has arrived. A partial .tmp file is resumed with
 * an HTTP Range request from its current length, and the expected total is stored in the
 * download_list row. A failure either ends the task or, in retry mode, loops with a five-second
 * pause; a stream that ends short also loops. Progress is published as a percent plus sizes in KB,
 * and callers poll the state field while the task runs.
 */
package com.velvalia.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.velvalia.util.debug.JTLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> implements
		DownloadConsts {

	private final String TAG = "SoftDownloadTask";

	/**
	 * Bytes already in the temp file, which is also the offset requested from the server; every
	 * write advances it.
	 */
	private long mPosition;
	private int mDownloadState;

	private final int DOWNLOAD_BUFFER_SIZE = 1024;
	private final String HTTP_FILE_SPLIT = "/";

	private final String TEMP_EXP = ".tmp";

	private int mDownloadId;
	private Context mContext;
	private String mFilePath;

	private int mDownloadMode;
	/**
	 * Loop exit flag, set on completion, on a failure outside retry mode, or by onCancelled.
	 */
	private boolean mShouldStop;

	private HttpURLConnection mConn;

	public DownloadTask(Context context, int downloadId, String filePath,
			int downloadMode) {
		mContext = context;
		mDownloadId = downloadId;
		mFilePath = filePath;
		mDownloadMode = downloadMode;
	}

	/**
	 * Stores the expected total for this row. It runs once per connection attempt, so a restart
	 * from zero overwrites the earlier figure.
	 */
	private void writeFileSize(long length) {
		SQLiteDatabase db = (new DownloadDBHelper(mContext))
				.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("size", length);
		db.update("download_list", values, "_id = " + mDownloadId, null);
		db.close();
	}

	@Override
	protected Integer doInBackground(String... params) {
		String urlStr = params[0];
		int result = DOWNLOAD_RESULT_OK;
		if (mFilePath != null && !"".equals(mFilePath)) {
			File file = new File(mFilePath);
			// An existing target file counts as already downloaded, and the network is skipped
			// entirely.
			if (!file.exists()) {
				String fileName = mFilePath + TEMP_EXP;
				JTLog.i(TAG, "file name: " + fileName);
				JTLog.i(TAG, "url name: " + urlStr);
				// The parent directory is everything before the last slash: '/sdcard/d/a.apk'
				// gives '/sdcard/d'.
				int pos = mFilePath.lastIndexOf(HTTP_FILE_SPLIT);
				String path = mFilePath.substring(0, pos);
				JTLog.i(TAG, "file path: " + path);
				if (!new File(path).exists()) {
					new File(path).mkdirs();
				}

				file = new File(fileName);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						JTLog.e(TAG, "Can't create temp file:" + e.toString());
						e.printStackTrace();
						mDownloadState = DOWNLOAD_STATE_PAUSE;
						return DOWNLOAD_RESULT_FILE_CANNOT_CREATE;
					}
					mPosition = 0;
				} else {
					// Resume point: a 300 KB leftover temp file makes the first request ask for
					// bytes from 307200 onward.
					mPosition = file.length();
				}

				RandomAccessFile randomAccessFile;
				while (!mShouldStop && !isCancelled()) {
					try {
						URL url = new URL(urlStr);
						byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
						int read;
						mDownloadState = DOWNLOAD_STATE_CONNECTING;
						mConn = (HttpURLConnection) url.openConnection();
						mConn.setConnectTimeout(6000);
						mConn.setRequestMethod("GET");
						mConn.setAllowUserInteraction(true);
						mConn.setRequestProperty("Range", "bytes=" + mPosition
								+ "-");
						// a full response means the range was not honoured
						if (mPosition > 0
								&& mConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							mPosition = 0;
						}
						randomAccessFile = new RandomAccessFile(file, "rw");
						// A restart from zero truncates the old temp file, so stale bytes past the
						// new data cannot remain.
						if (mPosition == 0) {
							randomAccessFile.setLength(0);
						}
						randomAccessFile.seek(mPosition);

						// Content length covers only the remaining part, and is -1 when the server
						// does not report it, which takes the no-source branch below. For example,
						// 300 KB present and 700 KB remaining give a stored total of 1000 KB.
						long length = mConn.getContentLength();
						// total size = already downloaded part + remaining part
						long totalLength = mPosition + length;
						writeFileSize(totalLength);
						JTLog.v(TAG, "network return size :" + length);
						if (length > 0) {
							mDownloadState = DOWNLOAD_STATE_DOWNLOADING;
							Integer[] info = new Integer[3];
							BufferedInputStream bufferedInput = new BufferedInputStream(
									mConn.getInputStream());
							while (!mShouldStop && !isCancelled()
									&& ((read = bufferedInput.read(buffer, 0,
											buffer.length)) != -1)) {
								randomAccessFile.write(buffer, 0, read);
								mPosition += read;

								if (totalLength > 0) {
									// Example: 512000 of 1024000 bytes gives {50, 1000, 500}. The
									// same array object is reused for every update.
									info[0] = (int) (mPosition * 100 / totalLength);
									info[1] = (int) (totalLength >> 10);
									info[2] = (int) (mPosition >> 10);
									publishProgress(info);
								}
							}
							bufferedInput.close();
							// If the stream ends before the total is reached, no stop flag is set.
							// Unless the task was cancelled, the outer loop then reconnects after
							// the pause and resumes from mPosition, in either mode.
							if (mPosition >= totalLength) {
								result = DOWNLOAD_RESULT_OK;
								mDownloadState = DOWNLOAD_STATE_COMPETION;
								mShouldStop = true;
								file.renameTo(new File(mFilePath));
							}
						} else if (length == 0) {
							result = DOWNLOAD_RESULT_OK;
							mDownloadState = DOWNLOAD_STATE_COMPETION;
							mShouldStop = true;
							file.renameTo(new File(mFilePath));
						} else {
							result = DOWNLOAD_RESULT_NO_SOURCE;
							mDownloadState = DOWNLOAD_STATE_PAUSE;
							// Retry mode keeps looping every five seconds until the source answers
							// or the task is cancelled; other modes return
							// DOWNLOAD_RESULT_NO_SOURCE.
							if (mDownloadMode == DOWNLOAD_MODE_RETRY) {
								mShouldStop = false;
							} else {
								mShouldStop = true;
							}
						}
						randomAccessFile.close();
					} catch (IOException e) {
						result = DOWNLOAD_RESULT_NO_NETWORK;
						mDownloadState = DOWNLOAD_STATE_PAUSE;
						if (mDownloadMode == DOWNLOAD_MODE_RETRY) {
							mShouldStop = false;
						} else {
							mShouldStop = true;
						}
						JTLog.e(TAG, "the error is:" + e.toString());
					}

					if (mShouldStop || isCancelled()) {
						break;
					}

					// This state is reported while the task waits, so IStartOrPauseDownload treats
					// it like an active download and pauses it.
					mDownloadState = DOWNLOAD_STATE_RETRY;
					JTLog.i(TAG, "the link :" + urlStr
							+ " begin download again.");
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				mDownloadState = DOWNLOAD_STATE_COMPETION;
				result = DOWNLOAD_RESULT_OK;
			}
		} else {
			mDownloadState = DOWNLOAD_STATE_PAUSE;
			result = DOWNLOAD_RESULT_NO_DIR;
		}
		// Returns the last outcome recorded, which onPostExecute in DownloadService compares with
		// DOWNLOAD_RESULT_OK.
		return result;
	}

	public int getDownloadState() {
		return mDownloadState;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mShouldStop = true;
		if (mConn != null) {
			mConn.disconnect();
		}
		mDownloadState = DOWNLOAD_STATE_PAUSE;
	}
}
