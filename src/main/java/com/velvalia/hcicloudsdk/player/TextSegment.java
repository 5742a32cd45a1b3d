/*
 * Pairs a character range of the text with the byte offset in the audio where that range's sound
 * begins. findSegment uses a binary search over a list ordered by offset to find the segment whose
 * audio contains a given byte position.
 */
package com.velvalia.hcicloudsdk.player;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.util.ArrayList;

/**
 * 
 * 文本段类
 * 
 */
final class TextSegment {
	private int start;
	private int end;
	private int offset;

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final int getStart() {
		return start;
	}

	public final void setStart(int start) {
		this.start = start;
	}

	public final int getEnd() {
		return end;
	}

	public final void setEnd(int end) {
		this.end = end;
	}

	/**
	 * Two segments match only when start, end and audio offset are all equal.
	 */
	public final boolean matches(TextSegment other) {
		boolean match = false;
		if (other != null) {
			if (other.offset == offset && other.start == start
					&& other.end == end) {
				match = true;
			}
		}
		return match;
	}

	private static final String tag = TextSegment.class.getSimpleName();

	/**
	 * 使用二分法
	 * 
	 * @param trackList
	 *            TextSegment对象列表
	 * @param offset
	 *            输入的偏移位置
	 * @return 偏移位置在哪个一TextSegment
	 */
	public static TextSegment findSegment(ArrayList<TextSegment> trackList,
			int offset) {
		TextSegment result = null;

		if (trackList == null) {
			CloudLog.i(tag, "trackList : " + trackList);
		} else {
			final int count = trackList.size();
			if (count == 0) {
				CloudLog.i(tag, "trackList.size() : " + count);
			} else {
				int low = 0;
				// high is exclusive; the loop exits on a match, gives null below the first segment
				// and the last segment for -1.
				int high = count;
				int midpoint;
				// For example, with offsets 0, 100 and 250 and a query of 120, the first midpoint
				// is 1: 120 is not below 100 and not above 250, so segment 1 is returned. A query
				// exactly equal to the next segment's offset also resolves to the earlier segment.
				for (;;) {
					midpoint = (low + high) / 2;
					result = trackList.get(midpoint);
					TextSegment nextSegment;
					if ((midpoint + 1) < count) {
						nextSegment = trackList.get(midpoint + 1);
					} else {
						nextSegment = new TextSegment();
						nextSegment.offset = -1;
					}
					boolean tooHigh = offset != -1
							&& (result.offset == -1 || offset < result.offset);

					boolean tooLow = offset == -1
							|| (nextSegment.offset != -1 && offset > nextSegment.offset);

					if (tooHigh && midpoint > low) {
						high = midpoint;
					} else if (tooHigh) {
						result = null;
						break;
					} else if (tooLow && midpoint > low) {
						low = midpoint;
					} else {
						break;
					}
				}
			}
		}
		return result;
	}
}
