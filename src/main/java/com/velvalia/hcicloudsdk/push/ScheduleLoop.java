/*
 * Polls all display plans every three seconds and shows each push whose slot time has passed.
 * displayType 1 produces a notification and displayType 2 a bottom banner. It shares
 * owner.displayPlans with the code that adds plans and holds the SimplePushClient class lock while
 * iterating. It exits once owner.stopped is seen at the top of a pass.
 */
package com.velvalia.hcicloudsdk.push;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.util.ArrayList;
import java.util.Date;

/**
 * 这是一个后台运行的线程，负责有计划地展示收到的内容（包括悬浮条与通知栏）
 * 
 */
final class ScheduleLoop extends Thread {

	/** 外部类的引用 */
	private SimplePushClient owner;

	/**
	 * 构造函数，传入外部类的引用
	 */
	ScheduleLoop(SimplePushClient owner) {
		this.owner = owner;
	}

	/** 定义TAG的常量 */
	private static final String TAG = "TxSimplePush";

	@Override
	public final void run() {
		while (true) {
			// 一直执行直到终止
			if (owner.stopped) {
				break;
			}
			// The class object is the lock, so code adding to displayPlans has to synchronize on
			// SimplePushClient.class as well.
			synchronized (SimplePushClient.class) {
				// 每3秒检查一遍，看哪个计划需要执行
				// 遍历当前所有展示计划
				for (int i = 0; i < owner.displayPlans.size(); i++) {
					DisplayPlan plan = owner.displayPlans.get(i);
					ArrayList<DisplayPlan.TimeSlot> slots = plan.getSlots();
					// 遍历当前计划下所有展示时间
					for (int j = 0; j < slots.size(); j++) {
						DisplayPlan.TimeSlot slot = slots.get(j);
						// 处理已经到时间要展示的内容
						if (slot.getTime().before(new Date())) {
							RecognizeResponse.RecognizeResult target = plan.getPushData().getResult();
							int displayType = target.getDisplayData().getStrategy().getDisplayType();
							if (displayType == 1) {
								// 弹出通知
								owner.notifyMessage(target);
							} else if (displayType == 2) {
								// 展示悬浮条
								owner.showBottomBanner(target);
							} else {
								CloudLog.e(TAG, "未处理的displayType = " + displayType);
							}

							// 展示完后，删除当前计划内容
							slots.remove(j--);
						}
					}
				}
			}
			
			//等待3秒
            try {
                // The sleep is outside the synchronized block, so the lock is free between passes.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
	}
}
