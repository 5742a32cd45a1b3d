/*
 * Only a holder class; Action has no fields or methods.
 */
package com.velvalia.hcicloudsdk.push;

/**
 * 通知的附加按钮：NotificationBuilder 保存的按钮列表的元素类型
 */
final class NotificationCompat {

	static final class Action {
	}
}
