/*
 * Feeds a RecyclerView with one image per entry of a list of drawable resource ids and turns a tap
 * on any image into a restart of the app. The click handler stores the tapped position in the
 * default shared preferences under "img_value" through utils. It then launches WelcomeActivity
 * with a "restart" flag and finishes every activity of the current task affinity, so the context
 * passed in must be an Activity.
 */
package com.la.compass.gps.mobileapp.free.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.la.compass.gps.mobileapp.free.R;
import com.la.compass.gps.mobileapp.free.Util.utils;
import com.la.compass.gps.mobileapp.free.WelcomeActivity;

import java.util.ArrayList;

public class CompassAdapter extends RecyclerView.Adapter<CompassAdapter.ViewHolder> {

    Context context;
    /**
     * Raw list whose elements are cast to Integer when bound, so it must hold drawable resource
     * ids only; any other element throws ClassCastException at bind time.
     */
    ArrayList imageList;
    utils helper;
    Intent mIntent;



    public CompassAdapter(Context context, ArrayList imageList) {
        this.context=context;
        this.imageList=imageList;
        helper=new utils(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView=LayoutInflater.from(context).inflate(R.layout.item_layout_compass,viewGroup,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        viewHolder.img_compass.setImageResource((Integer) imageList.get(i));
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView img_compass;
        public ViewHolder(View itemView) {
            super(itemView);
            img_compass=itemView.findViewById(R.id.img_compass);
            img_compass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent=new Intent(context, WelcomeActivity.class);
                    mIntent.putExtra("restart",true);
                    // The position is read at tap time rather than bind time, so it follows later
                    // list changes; a holder with no position yields RecyclerView.NO_POSITION,
                    // which is -1.
                    helper.saveInPref("img_value",getAdapterPosition());
                    ((Activity)context).startActivity(mIntent);
                    ((Activity)context).finishAffinity();
                }
            });
        }
    }
}
