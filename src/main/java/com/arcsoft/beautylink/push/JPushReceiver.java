/*
 * Handles JPush broadcasts by parsing the extra JSON into JPushData and url-decoding it before
 * looking at the action. When a notification is received, its id is recorded in JPushNotification
 * under a key built from the message type. For some types a Config flag is also set and committed,
 * and an app event is sent. When a notification is opened, the user is routed to MainActivity with
 * the message fields, or to LaunchActivity if no customer is stored.
 */
package com.arcsoft.beautylink.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.arcsoft.beautylink.LaunchActivity;
import com.arcsoft.beautylink.MainActivity;
import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.google.gson.Gson;
import com.belrolia.helpers.modules.EventNotifier;

public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String message = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		// A missing notification id is read as 0.
		int notifyId = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID,
				0);
		Gson gson = new Gson();
		JPushData data = gson.fromJson(message, JPushData.class);
		data.urlDecode();

		// 收到通知
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {

			// 新私信通知
			if (DataTypes.JPUSH_PRIVATE_LETTER.equals(data.type)) {
				// The key is "type-BossID", so each boss's private-letter notifications can be
				// cleared separately.
				JPushNotification.add(data.type + "-" + data.BossID, notifyId);
				// The flag is persisted by commit before the event goes out, so listeners that
				// read Config see the new value.
				Config.setHasNewPrivateLetter(data.BossID,true);
				Config.commit();
				EventNotifier.notify(AppEvents.RECEIVED_PRIVATE_LETTER,data);
			}

			if (DataTypes.JPUSH_RESERVE_DETAIL.equals(data.type)) {
				// The key is the type, boss, category code and title id joined by "-", which
				// narrows clearing to one item.
				JPushNotification.add(
						data.type + "-" + data.BossID + "-"
								+ data.CategoryCode + "-" + data.TitleID,
						notifyId);
			}

			if (DataTypes.JPUSH_INFO_DETAIL.equals(data.type)) {
				JPushNotification.add(
						data.type + "-" + data.BossID + "-"
								+ data.CategoryCode + "-" + data.TitleID,
						notifyId);
			}

			// 新优惠券通知
			if (DataTypes.JPUSH_GIFT_CERTIFICATE.equals(data.type)) {
				// The key is the type alone, so one clear call removes every notification of this
				// type.
				JPushNotification.add(data.type, notifyId);
				Config.setHasNewGiftCertificate(true);
				Config.commit();
				EventNotifier.notify(AppEvents.RECEIVED_GIFT_PACKAGE,data);
			}

			// 任务项更新
			if (DataTypes.JPUSH_MY_TASKS.equals(data.type)) {
				JPushNotification.add(data.type, notifyId);
				Config.setHasNewTaskItem(true);
				Config.commit();
				EventNotifier.notify(AppEvents.RECEIVED_NEW_TASK,data);
			}

			if (DataTypes.JPUSH_MONEY_RETURN.equals(data.type)) {
				JPushNotification.add(data.type, notifyId);
			}

			// 钱包项更新通知
			if (DataTypes.JPUSH_MONEY_TTICKET.equals(data.type)) {
				JPushNotification.add(data.type, notifyId);
				Config.setHasNewWalletItem(true);
				Config.commit();
				EventNotifier.notify(AppEvents.RECEIVED_NEW_MONEY_TICKET,data);
			}

		}

		// 用户点击通知时跳转
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			// Without a stored customer id, the launch screen opens instead and the message fields
			// are dropped.
			if (Config.hasCustomerID()) {
				Intent it = new Intent(context, MainActivity.class);
				it.setAction("com.arcsoft.action.RECEIVE_MESSAGE");
				it.putExtra("JPUSH_TYPE", data.type);
				it.putExtra("JPUSH_BOSS_ID", data.BossID);
				it.putExtra("JPUSH_CATEGORY_CODE",
						data.CategoryCode);
				it.putExtra("JPUSH_TITLE_ID", data.TitleID);
				// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
				// Activity.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(it);
			} else {
				Intent it = new Intent(context, LaunchActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(it);
			}
		}
	}

}
