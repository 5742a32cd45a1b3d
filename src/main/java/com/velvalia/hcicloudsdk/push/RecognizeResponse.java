/*
 * Describes a parsed recognize reply: a RecognizeResult holding one display Entry and a list of
 * Timing records, plus the inherited error. An Entry carries a push id, a Word and a Candidates
 * object. A Word holds title, message, url, stream, package name and class name strings plus an
 * int jump type. A Candidates object holds a display type and a list of display time strings.
 */
package com.velvalia.hcicloudsdk.push;

import java.util.ArrayList;

public class RecognizeResponse extends ResponseBase {
	
	/**
	 * Starts as an empty RecognizeResult, so getResult is non-null until setResult(null).
	 */
	private RecognizeResult result = new RecognizeResult();
	
	public final RecognizeResult getResult() {
		return result;
	}
	
	public final void setResult(RecognizeResult result) {
		this.result = result;
	}
	
	/**
	 * Static nested, so it can be created without an enclosing RecognizeResponse, unlike
	 * ResponseBase.ErrorDetail.
	 */
	public static final class RecognizeResult {
		
		/**
		 * displayData starts null, unlike targetList, which starts as an empty list.
		 */
		private Entry displayData;
		private ArrayList<Timing> targetList = new ArrayList<Timing>();
		
		public final Entry getDisplayData() {
			return displayData;
		}
		
		public final void setDisplayData(Entry displayData) {
			this.displayData = displayData;
		}
		
		/**
		 * Returns the list object itself, so a caller who adds to it changes this result.
		 */
		public final ArrayList<Timing> getTargetList() {
			return targetList;
		}
		
		public final void setTargetList(ArrayList<Timing> targetList) {
			this.targetList = targetList;
		}
		
	}
	
	public static class Timing {
		
		public final void setTxid(int txid) {}
		
		public final void setAppId(int appId) {}
		
		public final void setAppChannel(int appChannel) {}
		
		public final void setEid(int eid) {}
	}
	
	public static final class Entry {
		
		private String pushId;
		/**
		 * info and strategy start null, so getInfo and getStrategy return null on an Entry that
		 * was never filled.
		 */
		private Word info;
		private Candidates strategy;
		
		public final Word getInfo() {
			return info;
		}
		
		public final void setInfo(Word info) {
			this.info = info;
		}
		
		public final void setStrategy(Candidates strategy) {
			this.strategy = strategy;
		}
		
		public final Candidates getStrategy() {
			return strategy;
		}
		
		public final String getPushId() {
			return pushId;
		}
		
		public final void setPushId(String pushId) {
			this.pushId = pushId;
		}
	}
	
	public static final class Word {
		
		private String title;
		private String message;
		private String url;
		private String stream;
		private int jumpType;
		private String packageName;
		private String className;

		public final String getTitle() {
			return title;
		}

		public final void setTitle(String title) {
			this.title = title;
		}
		
		public final String getMessage() {
			return message;
		}
		
		public final void setMessage(String message) {
			this.message = message;
		}
		
		public final String getUrl() {
			return url;
		}
		
		public final void setUrl(String url) {
			this.url = url;
		}

		public final String getStream() {
			return stream;
		}

		public final void setStream(String stream) {
			this.stream = stream;
		}

		public final int getJumpType() {
			return jumpType;
		}

		public final void setJumpType(int jumpType) {
			this.jumpType = jumpType;
		}
		
		public final String getPackageName() {
			return packageName;
		}
		
		public final void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		
		public final String getClassName() {
			return className;
		}
		
		public final void setClassName(String className) {
			this.className = className;
		}

	}

	public static class Candidates {
		
		private int displayType;
		/**
		 * Starts empty; getDisplayTimeList returns this same list object, so a caller's edits show
		 * through.
		 */
		private ArrayList<String> displayTimeList = new ArrayList<String>();
		
		public final int getDisplayType() {
			return displayType;
		}
		
		public final void setDisplayType(int displayType) {
			this.displayType = displayType;
		}
		
		public final void setCloseCondition(int closeCondition) {}

		public final ArrayList<String> getDisplayTimeList() {
			return displayTimeList;
		}

		public final void setDisplayTimeList(ArrayList<String> displayTimeList) {
			this.displayTimeList = displayTimeList;
		}
	}
	
}
