/*
 * Sends the user's feedback text on a worker thread and reports the outcome on the main thread
 * through a Handler. The worker posts message 1 on success or 2 on failure, and the Handler shows
 * a toast for each. On success it closes the page with a slide animation.
 */
package com.daldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldavik.R;
import com.daldavik.util.JsonManager;
import com.daldavik.util.Util;

/**
 * 意见反馈
 */
public class SuggestActivity extends Activity {
	Context context;
	EditText suggestTxt;
	Button btnSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest);
		context = this;
		suggestTxt = (EditText) findViewById(R.id.suggest_txt);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = suggestTxt.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty and
				// nothing is sent.
				if ("".equals(content)) {
					Util.showToast(context, "请输入您的意见");
					return;
				}
				// The button stays disabled while the request runs, so a second tap cannot start a
				// duplicate send before handleMessage re-enables it.
				btnSend.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The network call blocks, so it runs here; the result reaches the UI only
						// through the handler's message code.
						handler.sendEmptyMessage(JsonManager.sendSuggest(context, content) ? 1 : 2);
					}
				}).start();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This re-enables the button on both outcomes, so a failed send can be retried.
			btnSend.setEnabled(true);
			if (msg.what == 1) {
				Util.showToast(context, "感谢您的反馈");
				finish();
			} else {
				Util.showToast(context, "提交失败,请稍后重试");
			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		// This must come right after super.finish() for the left_in/right_out pair to replace the
		// default exit transition.
		Util.overridePendingTransition(this, R.anim.left_in, R.anim.right_out);
	}
}
