/*
 * Process-wide singleton that lays a full-screen loading image over the activity's content, then
 * adds a centered loading text and removes both after a delay. Call order matters: init supplies
 * the activity, showPage finds the content root and adds the image, and waitToRemove adds its text
 * to that same root. Calling waitToRemove before showPage leaves mainContent null.
 */
package com.norralin.hczz;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsalix.and.R;

public class DisplayUtil {
	private static DisplayUtil _instance;
	private Activity _activity;
	private ImageView imageView;
	private FrameLayout mainContent;
	private TextView _textView;
	
	public static DisplayUtil getInstance(){
		if (_instance == null){
			_instance = new DisplayUtil();
		}
		return _instance;
	}
	
	public void init(Activity activity){
		_activity = activity;
	}
	
	public void showPage(){
		// Guard keeps repeated calls from stacking a second image; imageView returns to null only
		// after the delayed removal has run.
		if (imageView == null) {
			// Assumes the first child of the content frame is a FrameLayout; any other layout root
			// throws ClassCastException here.
			mainContent = (FrameLayout) ((ViewGroup) this._activity
					.findViewById(android.R.id.content)).getChildAt(0);

			imageView = new ImageView(this._activity);
			imageView.setImageResource(R.drawable.yfbg);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mainContent.addView(imageView);
		}
	}
	
	public void waitToRemove(){
		waitToRemove(3000);	
	}
	
	public void waitToRemove(int time) {
		if (_textView == null) {
			_textView = new TextView(this._activity);
			_textView.setText( "读取中...");
			_textView.setTextColor(Color.WHITE);
			_textView.setTextSize(30);

			mainContent.addView(_textView);
			FrameLayout.LayoutParams ftLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			ftLayoutParams.gravity = Gravity.CENTER;
			// Top margin is half the screen height minus 70 pixels, e.g. 1920 px gives 890.
			// Combined with CENTER gravity, this pushes the text below the middle of the screen.
			ftLayoutParams.topMargin = (int) (0.5 * _activity.getResources()
					.getDisplayMetrics().heightPixels - 70);
			_textView.setLayoutParams(ftLayoutParams);
		}
		
		// The Handler binds to the calling thread's looper, so call this from the UI thread. Each
		// call posts its own removal, and the null checks make a later run a no-op.
		new Handler().postDelayed(new Runnable() {
            public void run() {
                if (imageView != null) {
                    mainContent.removeView(imageView);
                    imageView = null;
                }
                if (_textView != null) {
                    mainContent.removeView(_textView);
                    _textView = null;
                }
            }
        }, time);
	}
}
