// Stand-in for CameraView 1.x (a camera preview needs a device's camera; 1.x is not served): see README.md.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A dark area in place of the camera preview, dark while stopped and grey while started. */
public class CameraView extends FrameLayout {
    private boolean started;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void start() {
        started = true;
        setBackgroundColor(Color.DKGRAY);
    }

    public void stop() {
        started = false;
        setBackgroundColor(Color.BLACK);
    }

    public void destroy() {
        stop();
    }

    public boolean isStarted() {
        return started;
    }
}
