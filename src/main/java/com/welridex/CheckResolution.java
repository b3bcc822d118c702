/*
 * Narrows the activity window on very wide screens by a border width that depends on the display
 * cutout or the ROM. The window width is cut by that border only when the screen is more than
 * twice as wide as it is tall.
 */
package com.welridex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public class CheckResolution {
	static int default_W = 80;
	@SuppressLint("NewApi")
	public static void java_CheckResolution(Activity act, int iBorderW) {
		// Above Android 8.1, the caller's border is replaced by twice the cutout's top safe inset,
		// so a 40 px inset gives 80. If the insets or cutout are null, the resulting exception is
		// caught and the passed value is kept.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
			try {
				View decorView = act.findViewById(android.R.id.content); // 获取到内容 View
				WindowInsets insets = decorView.getRootWindowInsets(); // 如果在Activity的
																		// onCreate中调用
																		// getRootWindowInsets()
																		// 返回null
				DisplayCutout cutout = insets.getDisplayCutout();
				int h = cutout.getSafeInsetTop(); // 刘海有多高
				Log.i("Unity", "cutout height = " + h);
				iBorderW = 2 * h;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Older OPPO ROMs with the feature flag get a fixed 160 px border, and without the
			// flag nothing changes. EMUI also returns unchanged, and other ROMs keep the caller's
			// value.
			if (Rom.isOppo()) {
				// 判断oppo手机是否有刘海
				if (act.getPackageManager().hasSystemFeature(
						"com.oppo.feature.screen.heteromorphism")) {
					iBorderW = 160;
				} else {
					return;
				}
			} else if (Rom.isEmui()) {
				return;
			}
		}

		DisplayMetrics dm = new DisplayMetrics();
		act.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams p = act.getWindow().getAttributes();

		Log.i("Unity", dm.widthPixels + ":" + dm.heightPixels);

		// For example, 2340x1080 qualifies because 2160 < 2340. A negative border falls back to
		// 160, so the width becomes 2180.
		if (2 * dm.heightPixels < dm.widthPixels) {
			if (iBorderW < 0) {
				iBorderW = 2 * default_W;
			}
			p.width = dm.widthPixels - iBorderW;
			act.getWindow().setAttributes(p);

			Log.i("Unity", "Adjust fullScreen " + iBorderW);
		}
	}
}
