/*
 * Posts and refreshes one ongoing notification that shows the current speed, with an expanded
 * layout whose play, reset and save buttons send broadcasts to the nested receivers. The play
 * receiver flips the persisted play flag and redraws. The reset and save receivers open
 * system-window dialogs. A tap on the notification body opens the main screen or collapses the
 * notification shade. Static fields hold the manager, the last speed text and a preferences
 * object, so the receivers can redraw between calls. The save dialog appends a summary record to
 * the JSON history in preferences, clears tracking, stops the counter service and removes the
 * notification.
 */
package com.la.compass.gps.mobileapp.free.speedooo;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.la.compass.gps.mobileapp.free.R;
import com.la.compass.gps.mobileapp.free.speedooo.localUtil.Utility;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class NotificationCustom {
    /**
     * Last speed text given to startNotification; switchButtonListener redraws with it so the
     * speed does not jump when only the icon changes.
     */
    static String spd = "0";
    /**
     * Cached by startNotification and null until its first call; cancel_notifiation uses this to
     * choose between cancelling id 11 and cancelling everything.
     */
    static NotificationManager notificationManager;
    static SharedPrefs sharedPrefs_obj;
    static String name = "my_package_channel";
    /**
     * Channel id looked up in startNotification, so the channel is created only once per install.
     */
    static String id = "my_package_channel_1";
    static String description = "my_package_first_channel"; // The user-visible description of the channel.
    /**
     * Read by pendingIntentListener to decide between opening MainActivity and just collapsing the
     * shade.
     */
    public static boolean isMainOpen = false;
    /**
     * Written together with the preference, but startNotification draws the icon from the
     * preference, not from this field.
     */
    static boolean isplay = true;

    /**
     * Target of the notification's contentIntent, so it runs on taps on the notification body.
     */
    public static class pendingIntentListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("iaminffs", " if ismainopn  = " + isMainOpen);
            if (!isMainOpen) {
                Intent intent1 = new Intent(context, MainActivity.class);
                // A receiver's context is not an activity, so starting one from it needs a new
                // task.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } else {
                // Collapses the notification shade so the already open main screen is visible.
                context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            }
        }
    }

    public static class switchButtonListener extends BroadcastReceiver {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void onReceive(Context context, Intent intent) {
            Log.i("iaminr", "I am here = ");
            sharedPrefs_obj = new SharedPrefs(context);
            // Reads the persisted flag rather than the static field, so the toggle stays correct
            // after the process restarts and the static resets to true.
            if (sharedPrefs_obj.isPlay()) {
                isplay = false;
                sharedPrefs_obj.setIsPlay(false);
            } else {
                isplay = true;
                sharedPrefs_obj.setIsPlay(true);
            }

            // Redraws the notification with the last speed passed to startNotification (0 before
            // the first) so the play/pause icon reflects the new state.
            startNotification(context, spd);
        }
    }


    public static class saveButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("iaminr", "I am here = ");
            SaveTrackingCustomAlertDialog(context);
        }
    }

    /**
     * Redraws with "0" at once, before the user answers the dialog; a confirmed reset redraws
     * again with the service's speed.
     */
    public static class resetButtonListener extends BroadcastReceiver {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void onReceive(Context context, Intent intent) {
            Log.i("iaminr", "I am here = ");
            ResetTrackingCustomAlertDialog(context);
            startNotification(context, "0");

        }
    }

    /**
     * On confirm, this clears tracking in whichever screens are open. It clears the service's
     * tracking directly when no map screen exists, then redraws the notification with the
     * service's current speed.
     */
    public static void ResetTrackingCustomAlertDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        // Shown from a broadcast receiver, so the dialog needs a system window type
        dialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.reset_dialog_layout);
        Button saveTracking = dialog.findViewById(R.id.save);
        Button discardTracking = dialog.findViewById(R.id.cancel);

        saveTracking.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                try {

                    if (MainActivity.getJzzMainActivity_obj() != null) {
                        MainActivity.getJzzMainActivity_obj().reset_tracking();
                    }
                    if (MapActivity.getMapActivity_obj() != null) {
                        MapActivity.getMapActivity_obj().reset_map();
                    } else {
                        ManualCounterService.isShowTracking = false;
                        ManualCounterService.clearTracking();
                        ManualCounterService.isShowTracking = true;
                    }

                    // If the service object is null, this throws; the catch below swallows it and
                    // the dialog stays open.
                    double speed = ManualCounterService.manualCounterService_obj.speed;
                    // A double such as 12.5 becomes the text "12.5", which the notification shows
                    // followed by the unit.
                    startNotification(context, speed + "");
                    dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        discardTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


        // Collapses the shade so the dialog just shown is not hidden behind it.
        context.sendBroadcast(new Intent(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }


    /**
     * On confirm, this appends a summary of the current session to the stored history. It then
     * clears tracking, stops ManualCounterService and removes the notification, in that order.
     */
    public static void SaveTrackingCustomAlertDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        // Shown from a broadcast receiver, so the dialog needs a system window type
        dialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_layout);
        Button saveTracking = dialog.findViewById(R.id.save);
        Button discardTracking = dialog.findViewById(R.id.cancel);

        saveTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    SharedPrefs sharedPrefs_obj = new SharedPrefs(context);
                    ArrayList<GpsSpeedometerModel> mGpsSpeedometerModelList = new ArrayList<>();
                    // With no history or an empty string, the new record starts a fresh list;
                    // otherwise the stored JSON array is parsed first.
                    if (sharedPrefs_obj.getHistoryList() != null && !sharedPrefs_obj.getHistoryList().equals("")) {
                        // Getting a JSON array from preferences
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<GpsSpeedometerModel>>() {
                        }.getType();
                        mGpsSpeedometerModelList = gson.fromJson(sharedPrefs_obj.getHistoryList(), type);
                    }
                    GpsSpeedometerModel mGpsSpeedometerModel = new GpsSpeedometerModel();

                    // The "###" pattern keeps no decimals, so "42.6" is saved as "43". Non-numeric
                    // text throws, the catch below skips the save, and the dialog stays open.
                    mGpsSpeedometerModel.setAvgSpeed(new DecimalFormat("###").format(Double.parseDouble(sharedPrefs_obj.getSericeAvgSpeed())));
                    mGpsSpeedometerModel.setMaxSpeed(new DecimalFormat("###").format(Double.parseDouble(sharedPrefs_obj.getSericeMaxSpeed())));
                    mGpsSpeedometerModel.setDate(Utility.getCurrentDate());
                    // Distance text gets the service's distance unit appended after a space.
                    mGpsSpeedometerModel.setDistance(sharedPrefs_obj.getSericeDistanceCovered() + " " + ManualCounterService.DistanceUnit);
                    mGpsSpeedometerModel.setTimeExecution(sharedPrefs_obj.getSericeTotalTime());
                    mGpsSpeedometerModel.setSpeedUnit(sharedPrefs_obj.getSericeUnitType());
                    mGpsSpeedometerModel.setTrackingName("Track_" + Utility.getCurrentTime());
                    if (ManualCounterService.mArrayList != null) {
                        mGpsSpeedometerModel.setLatLngList(ManualCounterService.mArrayList);
                    }
                    mGpsSpeedometerModelList.add(mGpsSpeedometerModel);
                    // The whole list is serialized and written back, so each save grows the
                    // history by one record.
                    sharedPrefs_obj.setHistoryList(new Gson().toJson(mGpsSpeedometerModelList));
                    Utility.Toast(context, "Tracking saved.");

                    if (MainActivity.getJzzMainActivity_obj() != null) {
                        MainActivity.getJzzMainActivity_obj().reset_tracking();
                    }
                    if (MapActivity.getMapActivity_obj() != null) {
                        MapActivity.getMapActivity_obj().reset_map();
                    } else {
                        ManualCounterService.isShowTracking = false;
                        ManualCounterService.clearTracking();
                        ManualCounterService.isShowTracking = true;
                    }
                    // Stopping the service before cancelling the notification leaves no later
                    // redraw from a running service to bring it back.
                    context.stopService(new Intent(context, ManualCounterService.class));
                    cancel_notifiation(context);

                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        discardTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        context.sendBroadcast(new Intent(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }

    /**
     * Posts an ongoing notification under id 11 with the bare speed layout and no text or click
     * targets bound. Because it shares the id used by startNotification, either one replaces the
     * other.
     */
    public static void big_noti(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setNumber(100);
        builder.setSmallIcon(R.drawable.icon_speedometer);
        builder.setContentTitle("Notofication");

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.mynotification);
        builder.setCustomBigContentView(remoteViews);
        notificationManager.notify(11, builder.build());
    }

    /**
     * When startNotification has cached a manager, only id 11 is removed. Otherwise cancelAll
     * removes every notification this app has posted.
     */
    public static void cancel_notifiation(Context context) {
        if (notificationManager != null) {
            Log.i("iaminsf", " if notimanager");
            notificationManager.cancel(11);
        } else {
            Log.i("iaminsf", " else notimanager");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    /**
     * Stores the speed, ensures the high-importance channel exists, and builds the expanded layout
     * with the speed text and the play or pause icon. It binds each button to its receiver and
     * posts under id 11. It also syncs the pause buttons on MainActivity when that screen exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void startNotification(Context context, String spd) {
        NotificationCustom.spd = spd;
        sharedPrefs_obj = new SharedPrefs(context);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(id) == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mChannel.setDescription(description);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(mChannel);
            }
        }


        Notification mNotification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("SpeedoMeter")
                .setContentText("Check your speed")
                .setAutoCancel(false).setPriority(Notification.PRIORITY_MAX)
                .build();
        // The same layout is used for bigContentView, so these values only appear when the
        // notification is expanded.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.mynotification);

        remoteViews.setTextViewText(R.id.tv_speed_noti, spd + " " + ManualCounterService.unitType);

        // While playing, the icon shows pause, which is what a tap will do, and the main screen
        // buttons read "Pause"; when paused, the play icon shows and the buttons read "Resume".
        if (sharedPrefs_obj.isPlay()) {
            remoteViews.setImageViewResource(R.id.iv_play, R.drawable.iv_pause);
            if (MainActivity.getJzzMainActivity_obj() != null) {
                MainActivity.getJzzMainActivity_obj().btnPausePlay.setText("Pause");
                MainActivity.getJzzMainActivity_obj().btnPausePlayDigi.setText("Pause");
            }

        } else {
            remoteViews.setImageViewResource(R.id.iv_play, R.drawable.iv_play);
            if (MainActivity.getJzzMainActivity_obj() != null) {
                MainActivity.getJzzMainActivity_obj().btnPausePlay.setText("Resume");
                MainActivity.getJzzMainActivity_obj().btnPausePlayDigi.setText("Resume");
            }
        }

        // All the PendingIntents use request code 0, but each targets a different receiver class,
        // so they remain distinct.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, pendingIntentListener.class), 0);
        mNotification.bigContentView = remoteViews;
        mNotification.contentIntent = pendingIntent;
        remoteViews.setOnClickPendingIntent(R.id.iv_play, PendingIntent.getBroadcast(context, 0, new Intent(context, switchButtonListener.class), 0));
        remoteViews.setOnClickPendingIntent(R.id.iv_reset, PendingIntent.getBroadcast(context, 0, new Intent(context, resetButtonListener.class), 0));
        remoteViews.setOnClickPendingIntent(R.id.iv_save, PendingIntent.getBroadcast(context, 0, new Intent(context, saveButtonListener.class), 0));
        // The save and save-cross buttons both open the same save dialog.
        remoteViews.setOnClickPendingIntent(R.id.iv_save_cross, PendingIntent.getBroadcast(context, 0, new Intent(context, saveButtonListener.class), 0));

        // Posting under the same id updates the existing notification in place instead of adding
        // another.
        notificationManager.notify(11, mNotification);
    }
}
