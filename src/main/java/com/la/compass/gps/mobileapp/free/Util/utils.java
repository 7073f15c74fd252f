/*
 * Groups distance and speed unit conversions, a custom exit dialog with a banner ad, and small
 * wrappers over the app's default shared preferences. The conversions and the dialog are static,
 * while the preference methods need an instance built with a Context. Integers are stored as
 * strings and parsed back by getIntFrompref, so values written by saveInPref round-trip.
 */
package com.la.compass.gps.mobileapp.free.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.la.compass.gps.mobileapp.free.R;

public class utils {

    Context context;

    public utils(Context context) {
        this.context = context;
    }

    /**
     * Multiplies by 3.6 (3600 seconds per hour over 1000 metres per kilometre) and truncates
     * toward zero: 10 m/s gives 36, and 2.5 m/s gives 9.
     */
    public static int mPerSecondToKmPerHour(double meterPerSecond)
    {
        return (int) (3.6 * meterPerSecond);
    }

    /**
     * Uses the same truncation with the miles-per-hour factor: 10 m/s gives 22.3694, returned as
     * 22.
     */
    public static int mPerSecondToMilesPerHour(double meterPerSecond)
    {
        return (int) (2.23694 * meterPerSecond);
    }

    public static double mToKm(double mValue)
    {
        return mValue/1000;
    }

    /**
     * 1609.34 metres make one statute mile, so 3218.68 gives 2.0; unlike the speed methods, no
     * truncation is applied.
     */
    public static double mToMile(double mValue)
    {
        return mValue/1609.34;
    }

    /**
     * Builds a title-less dialog from my_exit_dialog. Exit dismisses it and finishes the given
     * activity, No only dismisses it, and Rate opens the store page for this package name.
     */
    public static void showExitDialog(final Activity activity)
    {
        final Dialog alertDialog = new Dialog(activity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = View.inflate(activity,R.layout.my_exit_dialog,null);
        TextView exitTextView = view.findViewById(R.id.exit_dialog_exitTextView);
        TextView rateTextView = view.findViewById(R.id.exit_dialog_rateTextView);
        TextView noTextView = view.findViewById(R.id.exit_dialog_noTextView);
        final TextView sponTextView = view.findViewById(R.id.exit_dialog_sponTextView);
        final AdView adView = view.findViewById(R.id.exit_dialog_adView);

        // The sponsored label keeps its layout visibility until the ad result arrives: a load
        // shows it, and a failure hides both the ad and the label.
        AdRequest request  = new AdRequest.Builder().build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                sponTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
                sponTextView.setVisibility(View.GONE);
            }
        });

        exitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                activity.finish();
            }
        });

        noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        rateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme needs an installed app that handles it; without one,
                // startActivity throws ActivityNotFoundException, which is caught here and
                // reported with a toast.
                try {
                    activity.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                }catch (Exception e)
                {
                    Toast.makeText(activity, "Operation Not Supported", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.setContentView(view);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame behind it.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }


    //sharedpreference

    public void saveInPref(String key,int value)
    {
        // apply writes to disk asynchronously, but later reads through the same preferences
        // already see the new value in memory.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key,String.valueOf(value));
        editor.apply();
    }

    public int getIntFrompref(String key)
    {
        // Parsing through Double accepts both "3" and "3.0" and then truncates. A missing key
        // falls back to "0" and returns 0, while a non-numeric string throws
        // NumberFormatException.
        return (int) Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString(key,"0"));
    }

    public void clear_resetvalue(){
        // Unlike the apply in saveInPref, commit writes synchronously, so the removal is on disk
        // when this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("img_value").commit();
    }

}
