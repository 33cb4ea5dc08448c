/*
 * Base callback whose asFunc overloads all do nothing; callers override just the one they need.
 */
package com.norralin.utils;

import java.util.ArrayList;
import java.util.EventListener;

public class YFListener implements EventListener {
	public void asFunc(){};
	public void asFunc(ArrayList<String> names){};
	public void asFunc(String str){};
	public void asFunc(String str1, String str2){};
}
