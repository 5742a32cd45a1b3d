/*
 * Holds a message pushed to the client as a tree of plain beans. The outer response carries Data,
 * Data carries DisplayData, and DisplayData carries the push id, the Info content and the Strategy
 * for showing it. Each class has only fields with getter and setter pairs, so a JSON mapper that
 * works by bean properties can fill the tree. No class checks or fills in a value.
 */
package com.alrilio.txboss.push.json;

import com.alrilio.txboss.json.JSONResponseBase;

/**
 * A message pushed to the client: {"data":{"displayData":{"pushId","info":{...},"strategy":{"displayType",...}}}}.
 */
public class JSONRevMessageResponse extends JSONResponseBase {
	/**
	 * Each nested object is null until it is set, so a reader must check every level, from data
	 * through displayData, before reaching info or strategy.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private DisplayData displayData;

		public DisplayData getDisplayData() {
			return displayData;
		}

		public void setDisplayData(DisplayData displayData) {
			this.displayData = displayData;
		}
	}

	public static class DisplayData {
		private String pushId;
		private Info info;
		/**
		 * Info says what to show and Strategy says how to show it; either can be null on its own.
		 */
		private Strategy strategy;

		public String getPushId() {
			return pushId;
		}

		public void setPushId(String pushId) {
			this.pushId = pushId;
		}

		public Info getInfo() {
			return info;
		}

		public void setInfo(Info info) {
			this.info = info;
		}

		public Strategy getStrategy() {
			return strategy;
		}

		public void setStrategy(Strategy strategy) {
			this.strategy = strategy;
		}
	}

	/** 1: a notification, 2: a bottom banner. */
	public static class Strategy {
		/**
		 * A primitive int, so a message that never sets it reads as 0, which is neither of the two
		 * display types listed above.
		 */
		private int displayType;

		public int getDisplayType() {
			return displayType;
		}

		public void setDisplayType(int displayType) {
			this.displayType = displayType;
		}
	}

	/** jumpType 0: nothing, 1: open url, 2: open packageName's className; stream is a base64 image. */
	public static class Info {
		private String title;
		private String message;
		private String stream;
		/**
		 * A primitive int, so a message that never sets it reads as 0, the "nothing" case. Only
		 * the fields of the chosen jump apply: url for 1, and packageName with className for 2.
		 */
		private int jumpType;
		private String url;
		private String packageName;
		private String className;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getStream() {
			return stream;
		}

		public void setStream(String stream) {
			this.stream = stream;
		}

		public int getJumpType() {
			return jumpType;
		}

		public void setJumpType(int jumpType) {
			this.jumpType = jumpType;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}
	}
}
