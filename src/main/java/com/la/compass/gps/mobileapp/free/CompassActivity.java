/*
 * Shows seven dial drawables in a three-column grid and hands them to CompassAdapter, which reacts
 * when one is picked.
 */
package com.la.compass.gps.mobileapp.free;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.la.compass.gps.mobileapp.free.Adapter.CompassAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/** The dial chooser: the same seven faces CompActivity indexes with "img_value". */
public class CompassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        // Position in this list is the index, so the fourth tile (index 3) is compass_4.
        ArrayList list = new ArrayList(Arrays.asList(R.drawable.compass_1, R.drawable.compass_2,
                R.drawable.compass_3, R.drawable.compass_4, R.drawable.compass_5, R.drawable.compass_6, R.drawable.compass_7));
        RecyclerView recyclerView = findViewById(R.id.compass_recyclerView);
        // Three columns put the seven tiles on three rows, with one tile on the last row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new CompassAdapter(this, list));
    }
}
