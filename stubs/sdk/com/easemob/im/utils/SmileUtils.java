// Stand-in for the Easemob chat demo helper the app names, written from the app's calls: text with its smiley
// codes as pictures. The app has no smiley pictures, so the text stays as it is.
package com.easemob.im.utils;

import android.content.Context;
import android.text.Spannable;

public class SmileUtils {
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text);
	}
}
