/*
 * Static helpers that read packaged assets into memory, copy assets and raw resources into files,
 * check whether external storage is mounted, and save numbered data files on external storage.
 * Both writeToSdCard methods follow the same steps. They normalise the folder name and read the
 * next sequence number from the first byte of index.txt in that folder. They reset that number to
 * 1 once it exceeds count, hand the data to writeFile, and then rewrite index.txt with the
 * following number. Errors in the copy and write paths are printed and swallowed, so callers see
 * failure only as a null buffer, a missing file or a false result.
 */
package com.velvalia.util.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 该类提供了一些文件操作的方法
 * 
 */
public class JTFileUtil {
	/**
	 * 读取assets里的文件
	 * 
	 * @param assetMgr
	 *            AssetManager 主要用于从assets文件里打开文件
	 * @param fileName
	 *            String assets里的文件名
	 * @return byte[] 文件的内容
	 */
	public static byte[] readAssetsFile(AssetManager assetMgr, String fileName) {
		if (assetMgr == null) {
			throw new NullPointerException("Method param assetMgr is null.");
		}

		if (fileName == null) {
			throw new NullPointerException("Method param fileName is null.");
		}

		// Stays null if open fails, so a null return means the asset could not be opened; a read
		// error after allocation returns the partly filled buffer instead.
		byte[] buffer = null;
		InputStream is = null;

		try {
			is = assetMgr.open(fileName);
			if (is != null) {
				// The buffer is sized once from available(), and the loop below fills it over as
				// many reads as needed, stopping at end of stream or once the buffer is full, so
				// no more than that many bytes are ever returned.
				int lenth = is.available();
				buffer = new byte[lenth];

				int readLenth = 0;
				do {
					int tmpLenth = is.read(buffer, readLenth, buffer.length
							- readLenth);

					if (tmpLenth < 0) {
						break;
					}

					readLenth += tmpLenth;

					if (readLenth >= buffer.length) {
						break;
					}
				} while (true);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// Runs on both the success and the IOException path, so the asset stream is released
			// either way.
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return buffer;
	}

	/**
	 * 从assets复制文件
	 * 
	 * @param AssetManager
	 *            assetMgr AssetManager 主要用于从assets文件里打开文件
	 * @param String
	 *            src 要复制的文件名
	 * @param String
	 *            dst 目标文件
	 */
	public static void copyAssetFile(AssetManager assetMgr, String src,
			String dst) {
		if (assetMgr == null) {
			throw new NullPointerException("Method param assetMgr is null.");
		}

		if (src == null) {
			throw new NullPointerException("Method param src is null.");
		}

		if (dst == null) {
			throw new NullPointerException("Method param dst is null.");
		}

		InputStream inputStream = null;
		DataInputStream dataInput = null;

		FileOutputStream fileOutputStream = null;
		DataOutputStream dataOutput = null;

		try {
			inputStream = assetMgr.open(src, AssetManager.ACCESS_RANDOM);
			dataInput = new DataInputStream(inputStream);

			File file = new File(dst);
			// createNewFile needs the parent folder to exist; if it does not, the IOException goes
			// to the outer catch and nothing is copied.
			if (!file.exists()) {
				file.createNewFile();
			}

			// FileOutputStream truncates an existing file, so an older copy at dst is fully
			// replaced rather than appended to.
			fileOutputStream = new FileOutputStream(file);
			dataOutput = new DataOutputStream(fileOutputStream);

			// A read or write failure is caught here and leaves the partly written target file in
			// place; cleanup still happens in finally.
			try {
				byte[] data = new byte[1024];

				while (true) {
					int readLen = dataInput.read(data, 0, data.length);
					if (readLen == -1) {
						break;
					}
					dataOutput.write(data, 0, readLen);
					dataOutput.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {

			// Closing dataInput also closes the asset stream it wraps, and closing dataOutput
			// closes fileOutputStream, so the later close calls on the inner streams repeat a
			// close already done.
			if (dataInput != null) {
				try {
					dataInput.close();
					dataInput = null;
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}

			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}

				if (dataOutput != null) {
					dataOutput.close();
					dataOutput = null;
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
					fileOutputStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从raw文件夹复制文件
	 * 
	 * @param Context
	 *            context
	 * @param int srcId 要复制raw文件夹中的文件
	 * @param String
	 *            dst 目标文件
	 */
	public static void copyRawFile(Context context, int srcId, String dst) {
		if (context == null) {
			throw new NullPointerException("Method param context is null.");
		}

		if (dst == null) {
			throw new NullPointerException("Method param dst is null.");
		}

		File mFile = new File(dst);
		// length() is 0 for a missing file, so a missing target and an empty target both fall
		// through to the copy.
		long length = mFile.length();

		// An existing non-empty file is taken as a complete copy and is not replaced.
		if (mFile.exists() && length > 0) {
			return;
		}

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			byte[] buffer = new byte[1024];
			inputStream = context.getResources().openRawResource(srcId);
			fileOutputStream = new FileOutputStream(mFile);

			int readLen;

			while ((readLen = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, readLen);
				fileOutputStream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The partial file is removed so the non-empty check above does not take it for a
			// finished copy on the next call.
			mFile.delete();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
					fileOutputStream = null;
				}

				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断外部是否挂载有SD卡
	 * 
	 * @return boolean
	 */
	public static boolean isExternalStorageMounted() {
		boolean ret = false;

		String externalStorageStateValue = Environment
				.getExternalStorageState();
		// Only the writable MEDIA_MOUNTED state counts; a read-only mount gives false.
		if (Environment.MEDIA_MOUNTED.equals(externalStorageStateValue)) {
			ret = true;
		}

		return ret;
	}

	/**
	 * 向SD卡中写数据，数据覆盖同序号的原文件。<br>
	 * 在SD卡根目录下创建文件夹，数据文件、序号文件在同一个文件夹中。
	 * 
	 * @param dirName
	 *            String 在SD卡根目录下创建的文件夹名
	 * @param data
	 *            byte[] 数据
	 * @param subfx
	 *            String 数据文件的后缀名，可为空或null
	 * @param count
	 *            int 最大序号，超过后从1重新开始
	 * @return boolean值，数据是否保存成功
	 * @throws RuntimeException
	 *             当dirName为空时会抛出异常。
	 */
	public static boolean writeToSdCard(String dirName, byte[] data,
			String subfx, int count) {

		boolean flag = false;

		// An empty or null folder name throws, while unmounted storage below only returns false.
		if (TextUtils.isEmpty(dirName)) {
			throw new RuntimeException("subDir 不能为空。");
		}

		if (!isExternalStorageMounted()) {
			return flag;
		}

		// The name is normalised to one leading slash and no trailing slash, so "books/" and
		// "/books" both become "/books"; only a single trailing slash is removed.
		if (!dirName.startsWith("/")) {
			dirName = "/" + dirName;
		}

		if (dirName.endsWith("/")) {
			dirName = dirName.substring(0, dirName.length() - 1);
		}

		FileOutputStream fos = null;
		try {
			String abspath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			if (abspath != null) {
				File fleDir = new File(abspath + dirName);
				if (!fleDir.exists()) {
					// mkdir creates only the last path element, so a nested dirName needs its
					// parent folders to exist; otherwise the writes below throw and the method
					// returns false.
					fleDir.mkdir();
				}

				// index用于记录序号文件
				File file = new File(abspath + dirName + "/" + "index.txt");
				int indexFle = 1;

				if (file.exists()) { // 如果文件存在，读取序号
					FileInputStream fis = new FileInputStream(file);
					// Only the first byte of index.txt is read, as the raw next index; the decimal
					// text written after that byte is not read back here.
					indexFle = fis.read();

					fis.close();
				}

				// Example with count 3: a stored index of 4 is reset to 1, so files 1 to 3 are
				// overwritten in turn.
				if (indexFle > count) {
					indexFle = 1;
				}

				// writeFile throws on failure, which skips the index update below, so the same
				// number is used again on the next call.
				writeFile(data, subfx, abspath + dirName, indexFle);

				// 以下操作是将下次要存的数据序号写入文件
				fos = new FileOutputStream(file);
				// 数据序号加1
				fos.write((indexFle + 1));

				// 序号的文本形式
				String log = String.valueOf(indexFle + 1);
				fos.write(log.getBytes("gbk"));
				fos.flush();
				fos.close();

				flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * Writes data to a file named by the index, plus "." and the suffix when one is given, so
	 * index 3 with suffix txt gives 3.txt in dirPath; an existing file of that name is overwritten
	 * and any I/O exception goes to the caller.
	 */
	private static void writeFile(byte[] data, String subfx, String dirPath,
			int indexFle) throws FileNotFoundException, IOException {
		String path = "";

		if (TextUtils.isEmpty(subfx)) {
			path = dirPath + "/" + indexFle;
		} else {
			path = dirPath + "/" + indexFle + "." + subfx;
		}

		File mFile = new File(path);
		FileOutputStream mFos = new FileOutputStream(mFile);
		mFos.write(data);
		mFos.flush();

		mFos.close();
	}

	/**
	 * 同时向SD卡中写入两个数据，用于比较。两个数据使用同一个序号。<br>
	 * 在SD卡根目录下创建文件夹，数据文件、序号文件在同一个文件夹中。
	 * 
	 * @param dirName
	 *            String 在SD卡根目录下创建的文件夹名
	 * @param data
	 *            byte[] 第一个数据
	 * @param data2
	 *            byte[] 第二个数据
	 * @param srcSubfx
	 *            String 第一个数据文件的后缀名，可为空或null
	 * @param dstSubfx
	 *            String 第二个数据文件的后缀名，可为空或null
	 * @param count
	 *            int 最大序号，超过后从1重新开始
	 * @return boolean值，数据是否保存成功
	 * @throws RuntimeException
	 *             当dirName为空时会抛出异常。
	 */
	public static boolean writeToSdCard(String dirName, byte[] data,
			byte[] data2, String srcSubfx, String dstSubfx, int count) {

		// Same folder, index file and wrap-around steps as the single-data overload, but two files
		// are written per index.
		boolean flag = false;

		if (TextUtils.isEmpty(dirName)) {
			throw new RuntimeException("subDir 不能为空。");
		}

		if (!isExternalStorageMounted()) {
			return flag;
		}

		if (!dirName.startsWith("/")) {
			dirName = "/" + dirName;
		}

		if (dirName.endsWith("/")) {
			dirName = dirName.substring(0, dirName.length() - 1);
		}

		FileOutputStream fos = null;
		try {
			String abspath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			if (abspath != null) {
				File fleDir = new File(abspath + dirName);
				if (!fleDir.exists()) {
					fleDir.mkdir();
				}

				// index用于记录序号文件
				File file = new File(abspath + dirName + "/" + "index.txt");
				int indexFle = 1;

				if (file.exists()) { // 如果文件存在，读取序号
					FileInputStream fis = new FileInputStream(file);
					indexFle = fis.read();

					fis.close();
				}

				if (indexFle > count) {
					indexFle = 1;
				}

				writeFile(data, srcSubfx, abspath + dirName, indexFle);
				// Both files use the same index, so srcSubfx and dstSubfx must differ or the
				// second write replaces the first; if the second write fails, the first file stays
				// written but the index is not advanced.
				writeFile(data2, dstSubfx, abspath + dirName, indexFle);

				// 以下操作是将下次要存的数据序号写入文件
				fos = new FileOutputStream(file);
				// 数据序号加1
				fos.write((indexFle + 1));

				// 序号的文本形式
				String log = String.valueOf(indexFle + 1);
				fos.write(log.getBytes("gbk"));
				fos.flush();
				fos.close();

				flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}
}
