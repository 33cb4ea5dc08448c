/*
 * Plays a list of image splashes one after another on an activity, then reports a single finish
 * once the last one has ended.
 */
package com.cynelin.ui.splash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CynelinSplashSequence {

    private List<CynelinImageSplash> list = new ArrayList<>();

    /**
     * Each splash's finish callback calls this again with the next index, so splashes run strictly
     * in order. With an empty list the listener finishes at once.
     */
    private void play(Activity context, CynelinSplashListener listener, int index) {
        if ( index >= list.size() ) {
            listener.onFinish();
        } else {
            list.get(index).play(context, new CynelinSplashListener() {

                @Override
                public void onFinish() {
                    play(context, listener, index+1);
                }
            });
        }
    }

    public void addSplash(CynelinImageSplash splash) {
        list.add(splash);
    }

    public void play(Activity activity, CynelinSplashListener listener) {
        play(activity, listener, 0);
    }
}
