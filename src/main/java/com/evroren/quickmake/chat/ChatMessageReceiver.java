/*
 * Turns chat broadcasts into device feedback. For a new-message action it fetches the message by
 * the msgId extra through b.d(context).e, builds a notification whose text depends on the string
 * returned by f(), and posts it under an id taken from l(). A text message equal to one fixed
 * string also opens this package's page in the app market. An agent-change action calls
 * b.d(context).c(), and the inputting action does nothing.
 */
package com.evroren.quickmake.chat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.meiqia.core.b;
import com.meiqia.core.g.h_2;
import com.meiqia.meiqiasdk.util.l_2;
import com.evroren.framework.utils.Logger;
import com.evroren.quickmake.R;

public class ChatMessageReceiver extends BroadcastReceiver {
    /**
     * Tag for Logger output, taken from the class name so it follows renames.
     */
    final String logTag = ChatMessageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("new_msg_received_action".equals(action)) {
            // 接收到新消息
            String msgId = intent.getStringExtra("msgId");
            h_2 message = b.d(context).e(msgId);

            Logger.log(logTag, "received new message");
            // 弹出 Notification
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // These settings apply to every message kind; only the content text is chosen per kind
            // below.
            builder.setContentTitle("收到新的客服消息").setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setDefaults(NotificationCompat.DEFAULT_SOUND);

            if (message.f().equals("text")) {
                builder.setContentText(message.d());
                // The whole text must match exactly; any other text is only shown in the
                // notification.
                if (message.d().equals("***系统将自动打开应用市场，请好评，谢谢***")) {
                    // startActivity throws when no activity handles market: URIs, so the catch
                    // shows a toast instead of letting the exception escape onReceive.
                    try {
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // A receiver's context is not an activity, so it cannot start one without
                        // this flag.
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(marketIntent);
                    } catch (Exception e) {
                        Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            } else if (message.f().equals("photo")) {
                builder.setContentText("[图片]");
            } else if (message.f().equals("audio")) {
                builder.setContentText("[语音]");
            } else if (message.f().equals("rich_text")) {
                builder.setContentText("[图文]");
            } else if (message.f().equals("file")) {
                builder.setContentText("[文件]");
            } else {
                // Any type string not matched above falls back to a generic label, so the text is
                // never left empty.
                builder.setContentText("[其他消息]");
            }

            l_2 activityIntentHelper = new l_2(context);
            d.g.a.f.d_2.e(new GlideImageLoader());

            // Tapping the notification starts the activity intent returned by
            // activityIntentHelper.a().
            builder.setContentIntent(PendingIntent.getActivity(context, 0, activityIntentHelper.a(), 0));
            // The long from l() is narrowed to int for the id, so a later message with the same id
            // replaces the earlier notification.
            notificationManager.notify((int) message.l(), builder.build());
        } else if ("agent_inputting_action".equals(action)) {
            // 客服正在输入消息
        } else if ("agent_change_action".equals(action)) {
            b.d(context).c();
        }
    }

}
