/*
 * Mutable holder for a FileDescriptor with an int offset and an int size; the setters store values
 * as given, with no range checks.
 */
package com.peldedor.FtInput;

import java.io.FileDescriptor;

public class FileInfo {
	
	private FileDescriptor mFd;
    private int mOffset;
    private int mFileSize;
	
	public FileDescriptor getFd() {
		return mFd;
	}
	public int getOffset() {
		return mOffset;
	}
	public int getFileSize() {
		return mFileSize;
	}
	public void setFd(FileDescriptor mFd) {
		this.mFd = mFd;
	}
	public void setOffset(int mOffset) {
		this.mOffset = mOffset;
	}
	public void setFileSize(int mFileSize) {
		this.mFileSize = mFileSize;
	}



	
}
