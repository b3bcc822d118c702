/*
 * Static helpers to create, update and close a non-cancelable ProgressDialog. Each show variant
 * builds the dialog, sets its title and message, and displays it. If any step throws, the variant
 * returns null, so callers must hand the result to setText and dismiss, which both ignore a null
 * dialog.
 */
package com.melrerix.ucadapter.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {
	public static ProgressDialog show(Context con, String title, String msg) {
        ProgressDialog progress = null;
        try {
            progress = new ProgressDialog(con);
            progress.setTitle(title);
            progress.setMessage(msg);
            // Turning cancelable off stops the back key and outside touches from closing the
            // dialog, so it stays up until dismiss is called.
            progress.setCancelable(false);
            progress.show();
        } catch (Exception e) {
            e.printStackTrace();
            // A dialog that was built but failed to show is dropped, so the caller never holds a
            // half-set-up instance.
            progress = null;
        }
        return progress;
    }

    public static ProgressDialog show(Context con, int title, int msg) {
        ProgressDialog progress = null;
        try {
            progress = new ProgressDialog(con);
            progress.setTitle(title);
            // The title id goes to setTitle(int), while the message id is first resolved to text
            // through the context.
            progress.setMessage(con.getText(msg));
            progress.setCancelable(false);
            progress.show();
        } catch (Exception e) {
            e.printStackTrace();
            progress = null;
        }
        return progress;
    }

    public static void setText(ProgressDialog progress, String title, String msg) {
        if (progress != null) {
            if (title != null) {
                progress.setTitle(title);
            }
            if (msg != null) {
                progress.setMessage(msg);
            }
        }
    }

    public static void dismiss(ProgressDialog progress) {
        // Dismissal runs only while the dialog is showing and still has a window, and any
        // exception it throws is logged and swallowed.
        if (progress != null && progress.isShowing() && progress.getWindow() != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static ProgressDialog show(Context con, int title, int msg, DialogInterface.OnCancelListener listener) {
        ProgressDialog progress = null;
        try {
            progress = new ProgressDialog(con);
            progress.setTitle(title);
            progress.setMessage(con.getText(msg));
            progress.setCancelable(false);
            // The listener runs only when cancel() is called on the dialog, since back-key
            // cancelling is off.
            progress.setOnCancelListener(listener);
            progress.show();
        } catch (Exception e) {
            e.printStackTrace();
            progress = null;
        }
        return progress;
    }

    /**
     * A null listener, title or message leaves the current value unchanged.
     */
    public static void setText(ProgressDialog progress, String title, String msg, DialogInterface.OnCancelListener listener) {
        if (progress != null) {
            if (listener != null) {
                progress.setOnCancelListener(listener);
            }
            if (title != null) {
                progress.setTitle(title);
            }
            if (msg != null) {
                progress.setMessage(msg);
            }
        }
    }
}
