package com.peldedor.FtInput;

import java.io.FileDescriptor;

/**
 * Holds a file descriptor plus the offset and size of a region inside that file, matching the
 * descriptor, offset and length triples that jtFW_Init takes.
 */
public class FileInfo {
	
	private FileDescriptor mfd;
    private int mOffset;
    private int mFileSize;
	
	public FileDescriptor getMfd() {
		return mfd;
	}
	public int getOffset() {
		return mOffset;
	}
	public int getmFileSize() {
		return mFileSize;
	}
	public void setMfd(FileDescriptor mfd) {
		this.mfd = mfd;
	}
	public void setOffset(int mOffset) {
		this.mOffset = mOffset;
	}
	public void setmFileSize(int mFileSize) {
		this.mFileSize = mFileSize;
	}



	
}
