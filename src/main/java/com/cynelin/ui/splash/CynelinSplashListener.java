/*
 * Callback that CynelinImageSplash.play calls once, after its image has been removed.
 */
package com.cynelin.ui.splash;

public interface CynelinSplashListener {
    void onFinish();
}
