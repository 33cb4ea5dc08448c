/*
 * Shows one drawable stretched over the activity's whole content area for duration milliseconds,
 * then removes it and calls the listener's onFinish exactly once.
 */
package com.cynelin.ui.splash;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CynelinImageSplash {

    private int imageResId;
    private int duration;

    public CynelinImageSplash(int imageResId, int duration) {
        this.imageResId = imageResId;
        this.duration = duration;
    }

    public void play(Activity activity, CynelinSplashListener listener) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final ImageView imageView = new ImageView(activity);
        imageView.setImageResource(imageResId);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        content.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // new Handler() binds to the calling thread's looper, so play must run on a looper thread,
        // normally the main thread that owns these views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The image goes before onFinish runs, so a next splash added in onFinish leaves
                // one child in the content.
                content.removeView(imageView);
                listener.onFinish();
            }
        }, duration);
    }
}
