/*
 * Holds a display rotation angle and the four edges of a rectangle where recognized text is
 * placed, and carries them between Android components as a Parcelable. writeToParcel writes the
 * five ints in a fixed order, and the private Parcel constructor reads them back in that same
 * order through readFromParcel, so the two sequences must change together. getBmpWidth and
 * getBmpHeight derive the rectangle's size from its edges.
 */
package com.velvalia.ocr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存图片对应的配置信息,方便预览时使用
 * 
 */
public class PictrueConfig implements Parcelable {
	/**
	 * 显示时的旋转角度
	 */
	public int degress;
	/**
	 * 添加文字（识别结果文字）的左边缘的位置
	 */
	public int left;
	/**
	 * 添加文字（识别结果文字）的右边缘的位置
	 */
	public int right;
	/**
	 * 添加文字（识别结果文字）的上边缘的位置
	 */
	public int top;
	/**
	 * 添加文字（识别结果文字）的底边缘的位置
	 */
	public int bottom;

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel;
	 * createFromParcel delegates to the private constructor.
	 */
	public static final Parcelable.Creator<PictrueConfig> CREATOR = new Parcelable.Creator<PictrueConfig>() {
		public PictrueConfig createFromParcel(Parcel source) {
			return new PictrueConfig(source);
		}

		public PictrueConfig[] newArray(int size) {
			return new PictrueConfig[size];
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// The order is degress, left, right, top, bottom, and readFromParcel relies on exactly
		// this order because a Parcel stores no field names.
		dest.writeInt(this.degress);
		dest.writeInt(this.left);
		dest.writeInt(this.right);
		dest.writeInt(this.top);
		dest.writeInt(this.bottom);
	}

	private void readFromParcel(Parcel src) {
		this.degress = src.readInt();
		this.left = src.readInt();
		this.right = src.readInt();
		this.top = src.readInt();
		this.bottom = src.readInt();
	}

	private PictrueConfig(Parcel src) {
		readFromParcel(src);
	}

	/**
	 * Every field starts at 0, so width and height are 0 until the setters run.
	 */
	public PictrueConfig() {

	}

	/**
	 * 得到用于从parcel对象创建PictrueConfig的Creator
	 * 
	 * @return {@link Parcelable.Creator}
	 */
	public static Parcelable.Creator<PictrueConfig> getCreator() {
		return CREATOR;
	}

	/**
	 * 得到显示角度
	 * 
	 * @return
	 */
	public int getDegress() {
		return degress;
	}

	/**
	 * 设置显示时的旋转角度
	 * 
	 * @param degress
	 */
	public void setDegress(int degress) {
		this.degress = degress;
	}

	/**
	 * 得到可用于添加文字（识别结果文字）的左边缘位置
	 * 
	 * @return left
	 */
	public int getLeft() {
		return left;
	}

	/**
	 * 设置可用于添加文字（识别结果文字）的左边缘位置
	 * 
	 * @param left
	 */
	public void setLeft(int left) {
		this.left = left;
	}

	/**
	 * 得到可用于添加文字（识别结果文字）的右边缘位置
	 * 
	 * @return right
	 */
	public int getRight() {
		return right;
	}

	/**
	 * 设置可用于添加文字（识别结果文字）的右边缘位置
	 * 
	 * @param right
	 */
	public void setRight(int right) {
		this.right = right;
	}

	/**
	 * 得到可用于添加文字（识别结果文字）的上边缘位置
	 * 
	 * @return top
	 */
	public int getTop() {
		return top;
	}

	/**
	 * 设置可用于添加文字（识别结果文字）的上边缘位置
	 * 
	 * @param top
	 */
	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * 得到可用于添加文字（识别结果文字）的底边缘位置
	 * 
	 * @return bottom
	 */
	public int getBottom() {
		return bottom;
	}

	/**
	 * 设置可用于添加文字（识别结果文字）的底边缘位置
	 * 
	 * @param bottom
	 */
	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	/**
	 * 图片窗口的宽度
	 * @return
	 */
	public int getBmpWidth() {
		// Example: left 10 and right 110 give 100. Nothing checks that right exceeds left, so
		// swapped edges give a negative width.
		return right - left;
	}

	/**
	 * 图片窗口的高度
	 * @return
	 */
	public int getBmpHeight() {
		// Example: top 20 and bottom 220 give 200.
		return bottom - top;
	}
}
