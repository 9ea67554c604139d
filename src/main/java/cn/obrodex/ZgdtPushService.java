/*
 * Background service that polls the server for a push message every five minutes on its own
 * thread. When a message has content, the loop first checks whether this app owns the top task. If
 * it does not, the loop posts a system notification that opens StartActivity with the message url.
 * If it does, the loop broadcasts the url and content with the top activity's class name as the
 * action, in the form BaseActivity.DataReceiver reads. The static isAppRunning flag is shared with
 * the activities and the boot receiver, and isRunning is the stop flag that onDestroy clears.
 */
package cn.obrodex;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.dataaccess.bean.respond.RspBodyPushBean;
import cn.obrodex.service.push.PushServiceimpl;
import cn.minevo.R;

import java.util.List;

/**
 * 一直后台运行并通知显示
 */
public class ZgdtPushService extends Service {
	public static boolean isAppRunning = true;
	//5分钟进行一次服务器端消息扫描
	private int scanTime = 5*60*1000;
	
	private MessageThread messageThread = null;
	/**
	 * Volatile so the loop thread sees the false that onDestroy sets on the main thread.
	 */
	private volatile boolean isRunning = true;
	//消息通知
	private int messageNotificationID = 1;
	private Notification messageNotification = null;
	private NotificationManager messageNotificationManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Ends the polling thread; a later start makes a new service with a thread of its own.
		isRunning = false;
		if (messageThread != null) {
			messageThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		//开启消息线程
			if(intent != null){
				// The boot receiver passes true here, and a restart with a null intent keeps the
				// current value.
				ZgdtPushService.isAppRunning = intent.getExtras().getBoolean("isAppRunning");
			}
			isRunning = true;
			// There is only one polling thread per service instance, so a repeated start only
			// resets the stop flag.
			if(messageThread == null){
				messageThread = new MessageThread();
				isRunning = true;
				messageThread.start();
			}
	}

	private class MessageThread extends Thread {
		@Override
		public void run() {
			// A stop from onDestroy interrupts the sleep below. The catch logs it, and the loop
			// then sees isRunning as false and exits.
			while (isRunning) {
				try {
					RspBodyPushBean rspBodyPushBean = getServerMessage();
					// Content that is the literal "null" counts as no message, just as empty or
					// missing content does.
					if (rspBodyPushBean != null && rspBodyPushBean.getContent() != null
							&& !rspBodyPushBean.getContent().equals("")
							&& !rspBodyPushBean.getContent().equals("null")) {
						isPre();//是否在前台运行
						if(!ZgdtPushService.isAppRunning){
							//系统通知
							Intent messageIntent = new Intent(ZgdtPushService.this,StartActivity.class);
							messageIntent.putExtra("comeFrom",true);
							messageIntent.putExtra("url",rspBodyPushBean.getUrl());
							messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//新任务并清除栈顶
							// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent
							// and replaces its extras, so tapping the notification opens the
							// latest url.
							PendingIntent messagePendingIntent = PendingIntent.getActivity(ZgdtPushService.this, 0,messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);//将Activity变成一个PendingIntent对象
							//添加通知
							messageNotification = new android.app.Notification();
							messageNotification.icon = R.drawable.icon;
							messageNotification.tickerText = rspBodyPushBean.getContent();
							messageNotification.defaults =  Notification.DEFAULT_SOUND;//声音提示 
							messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
							messageNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							messageNotification.contentIntent = messagePendingIntent;
							// The builder copies the icon, ticker and sound defaults set on the
							// plain object above. Auto-cancel and the content intent are set again
							// on the builder, and only the built object is posted.
							messageNotification = new Notification.Builder(ZgdtPushService.this).setSmallIcon(messageNotification.icon).setTicker(messageNotification.tickerText)
									.setDefaults(messageNotification.defaults).setAutoCancel(true).setContentIntent(messagePendingIntent)
									.setContentTitle(getResources().getString(R.string.new_message)).setContentText(rspBodyPushBean.getContent()).build();
							messageNotificationManager.notify(messageNotificationID, messageNotification);
						}else{
							sendMsgData(rspBodyPushBean);
						}
					}
					Thread.sleep(scanTime);

				} catch (InterruptedException e) {
					e.printStackTrace();
					FileLog.log("PushService + "+e.getMessage());
				}
			}
		}
	}

	// 获取服务器消息
	private RspBodyPushBean getServerMessage() {
		 // Any failure while fetching is swallowed and yields null, which the loop treats as no
		 // message before waiting for the next poll.
		 RspBodyPushBean rspBodyPushBean = null;
		try {
			PushServiceimpl pushServiceimpl = new PushServiceimpl(this);
			 pushServiceimpl.updateData();
			 rspBodyPushBean = pushServiceimpl.getRspBodyPushBean();
		} catch (Exception e) {
		}
		return rspBodyPushBean;
	}
	/**
	 * 发送消息数据给Activity
	 * **/
	public void sendMsgData(RspBodyPushBean rspBodyPushBean){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("url", rspBodyPushBean.getUrl());
		bundle.putString("content", rspBodyPushBean.getContent());
		bundle.putInt("handle", 1);
		intent.putExtras(bundle);
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = mActivityManager .getRunningTasks(1).get(0);
        // The broadcast is addressed by using the top activity's class name as its action, so only
        // a receiver registered for that exact action gets it.
        intent.setAction(info.topActivity.getClassName());
        sendMyBroadcast(intent);
	}
	
	private void sendMyBroadcast(Intent intent){		
		this.sendBroadcast(intent);
	}
	/**
	 * 当前Application 运行的状态
	 */
	private void isPre() {
		try {
			ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
			// True when the base activity of the top task belongs to this package. On failure, the
			// flag keeps its last value.
			isAppRunning= runningTaskInfos.get(0).baseActivity.getPackageName().equals(this.getPackageName());
		} catch (Exception e) {
			Log.e("norvevik", e.getMessage());
		}
	}
}
