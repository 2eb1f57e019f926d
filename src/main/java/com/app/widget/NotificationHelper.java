/*
 * Posts app notifications on one shared channel, using either an image fetched from the form's URL
 * or the app icon as the large icon. The single helper is created on first use, and its
 * constructor registers a high-importance channel on API 26 and later. showNotification fetches
 * the image asynchronously, and an empty URL or a null image falls back to the app icon. Both
 * paths end in showNotificationWithBitmap, which builds a tap intent carrying the form's
 * client_url and posts under the form's id. cancelAll clears every notification, but only when
 * called on the main thread.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.net.RequestDataCallback;
import com.app.util.Util;

public class NotificationHelper {
    private static NotificationHelper instance;
    private Context context;
    /**
     * The same id creates the channel and is passed to Notification.Builder on O and later, so
     * both uses must stay equal or posts target a channel that was never created.
     */
    private String channelId = "channelId1";
    private NotificationManager notificationManager;

    private NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26; older versions take the NotificationCompat
        // path, which uses no channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "消息提醒", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * The helper is lazily created without synchronization, and the first caller's context is kept
     * for the process lifetime; later context arguments are ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void showNotification(final NotificationForm form) {

        // TextUtils.isEmpty is true for both null and "", so either skips the network fetch.
        if(TextUtils.isEmpty(form.getImageUrl())){
            showNotificationWithResource(form, ServiceProvider.getNavigator().getAppConfig().iconResourceId);
        }else{
            // The result arrives through the callback; a null result casts fine and falls back to
            // the app icon.
            ServiceProvider.getDefaultService().fetchBitmap(form.getImageUrl(), false, new RequestDataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    onBitmapLoaded((Bitmap) obj);
                }

                public void onBitmapLoaded(Bitmap bmp) {
                    if(bmp == null){
                        showNotificationWithResource(form, ServiceProvider.getNavigator().getAppConfig().iconResourceId);
                    }else{
                        showNotificationWithBitmap(form, bmp);
                    }
                }
            });
        }

    }

    public void showNotificationWithResource(NotificationForm form, int icon) {

        try {
            // decodeResource returns null when the resource cannot be decoded, which leaves the
            // large icon unset; any exception in decoding or posting is swallowed, so no
            // notification appears.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
            showNotificationWithBitmap(form, bitmap);
        }catch (Exception ex){
        }
    }

    public void showNotificationWithBitmap(NotificationForm form, Bitmap bitmap) {
        Intent intent = new Intent(context, RuntimeData.getInstance().getAppConfig().mainActivity);
        if(form!=null) {
            intent.putExtra("client_url",form.getClient_url());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // The form id is the request code, and FLAG_UPDATE_CURRENT makes a later notification with
        // the same id replace the earlier extras, so forms 7 and 8 keep separate client_url values
        // but two posts for 7 share the latest one.
        PendingIntent pi = PendingIntent.getActivity(context, form != null ? form.getId() : 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Only the pre-O branch can add a sound; on O and later the sound comes from the channel's
        // settings.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Notification.Builder builder = new Notification.Builder(context,channelId);
            builder.setSmallIcon(ServiceProvider.getNavigator().getAppConfig().iconResourceId)
                    .setLargeIcon(bitmap)
                    .setContentTitle(form.getTitle())
                    .setContentText(form.getContent())
                    .setNumber(1);

            builder.setContentIntent(pi);
            builder.setAutoCancel(form.isAutoCancel());

            Notification notification = builder.build();

            // Posting with an id already shown replaces that notification instead of adding a
            // second one.
            notificationManager.notify(form.getId(), notification);
        }else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(ServiceProvider.getNavigator().getAppConfig().iconResourceId);
            builder.setContentIntent(pi);
            builder.setAutoCancel(form.isAutoCancel());
            builder.setLargeIcon(bitmap);
            builder.setContentTitle(form.getTitle());
            builder.setContentText(form.getContent());
            // When hasSound is 1, the default alarm tone is used rather than the notification
            // tone.
            if(form.getHasSound()==1){
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            }

            Notification notification = builder.build();

            notificationManager.notify(form.getId(), notification);
        }
    }

    public void cancelAll() {
        // Off the main thread the call does nothing; exceptions from the manager are ignored.
        if (Util.isMainThread()) {
            try {
                notificationManager.cancelAll();
            }catch (Exception ex){
            }
        }
    }

}
