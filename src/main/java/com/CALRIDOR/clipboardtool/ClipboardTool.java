/*
 * Copies text to the system clipboard from a new background thread. The thread prepares its own
 * Looper, queues one message to a Handler bound to it, and the handler sets the primary clip and
 * quits the Looper so the thread ends. The fetched ClipboardManager is kept in the static field.
 */
package com.CALRIDOR.clipboardtool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ClipboardTool
{
	private Handler m_handler;
	public static ClipboardManager clipboard = null;

	public void copyTextToClipboard(final Context activity, final String text)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Looper.prepare();
				// The Handler binds to the Looper prepared just above. The message is queued
				// before loop() starts, so handleMessage runs once loop() begins, and its quit()
				// call makes loop() return.
				m_handler = new Handler()
                {
                    @Override
					public void handleMessage(Message msg) 
                    {
                    		clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    		ClipData textCd = ClipData.newPlainText("data", text);
                    		clipboard.setPrimaryClip(textCd);
                    		Looper.myLooper().quit();
                    }
                };
                Message message = new Message();
                m_handler.sendMessage(message);
                Looper.loop();
			}
		}).start();
		
	}
}
