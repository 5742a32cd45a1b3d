/*
 * Holds one received push result together with the times at which it should be shown. The
 * constructor parses the strategy's displayTimeList into TimeSlot objects. ScheduleLoop later
 * walks getSlots, displays the push when a slot's time has passed and removes that slot from this
 * same list.
 */
package com.velvalia.hcicloudsdk.push;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 推送展示计划
 * 
 */
public final class DisplayPlan {

	/** 推送展示时间列表 */
	private ArrayList<TimeSlot> slots;

	public final ArrayList<TimeSlot> getSlots() {
		return slots;
	}

	/** 构造函数，传入的是展示计划原始数据与解析后的数据 */
	public DisplayPlan(String jsonData, RecognizeResponse pushData) {
		this.pushData = pushData;
		parseSlots();
	}

	/** 推送的原始数据 */
	private RecognizeResponse pushData;

	/** 展示时间列表的格式化对象(格式:年-月-日 时:分:秒) */
	private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 解析展示时间列表 */
	private void parseSlots() {
		// Entries that do not match the yyyy-MM-dd HH:mm:ss pattern are logged and skipped, so a
		// plan can end with fewer slots than listed, or with none.
		this.slots = new ArrayList<TimeSlot>();
		RecognizeResponse.RecognizeResult target = this.pushData.getResult();
		// The result, its displayData and its strategy are used without null checks, so the push
		// must carry all three.
		RecognizeResponse.Candidates strategy = target.getDisplayData().getStrategy();
		target.getTargetList();
		ArrayList<String> timeList = strategy.getDisplayTimeList();
		for (int i = 0; i < timeList.size(); i++) {
			try {
				String slot = timeList.get(i);
				// The formatter sets no time zone, so times are read in the device's default zone.
				Date time = TIME_FORMAT.parse(slot);
				TimeSlot newSlot = new TimeSlot();
				newSlot.setTime(time);
				this.slots.add(newSlot);
			} catch (ParseException e) {
				e.printStackTrace();
				continue;
			}
		}
	}

	/**
	 * 展示计划对应的推送数据
	 */
	public final RecognizeResponse getPushData() {
		return pushData;
	}

	/**
	 * 推送展示时间
	 * 
	 */
	final class TimeSlot {

		/** 推送展示时间 */
		private Date time;

		/**
		 * 推送展示时间
		 */
		public final Date getTime() {
			return time;
		}

		/**
		 * 推送展示时间
		 */
		public final void setTime(Date time) {
			this.time = time;
		}
	}
}
