// Stand-in for the audio_service plug-in's service; the plug-in itself is not rebuilt.
package com.ryanheise.audioservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public final class AudioService extends Service {
    public static AudioService F;
    // True once the media notification exists.
    public boolean B;

    // The media notification; its channel is created on API 26 and later.
    public Notification f() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("audio_service", "Media playback", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "audio_service");
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.ic_media_play).build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always yields null in this stub, unlike the plug-in's service, which serves
        // media browser clients.
        return null;
    }
}
