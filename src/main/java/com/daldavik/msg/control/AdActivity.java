/*
 * Activity that chooses its behaviour from the first letter of the launching intent's action. D, E
 * and H build a progress bar and an AdWebView with mode 0, 1 or 2, A opens a URL through
 * AdActionHandler, and J hands over to its startAction. F copies install extras into the static
 * InstallState, registers an InstallReceiver, reports the install and launches the APK installer.
 * K offers a camera or gallery choice and later, in onActivityResult, forwards the picked image in
 * a share intent built from the launch extras. Lifecycle hooks close F and K screens on restart,
 * close J screens on stop, and turn a back release into finish.
 */
package com.daldavik.msg.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daldavik.msg.config.ComponentConfig;
import com.daldavik.msg.get.handler.AdActionHandler;
import com.daldavik.msg.model.AdDetailInfo;
import com.daldavik.msg.model.InstallState;
import com.daldavik.msg.model.WebAdInfo;
import com.daldavik.msg.receiver.InstallReceiver;
import com.daldavik.msg.util.AdPushDispatcher;
import com.daldavik.msg.util.AdWallClient;
import com.daldavik.msg.util.DebugLog;
import com.daldavik.msg.util.FileUtils;
import com.daldavik.msg.view.AdWebView;

import java.io.File;

public class AdActivity extends Activity {
	/**
	 * Set to this activity in onCreate and used for the picker dialog and for file lookups in
	 * onActivityResult.
	 */
	Context context = null;
	/**
	 * Holds the routing letter for the whole lifecycle. finish() does not return, so a null action
	 * still reaches startsWith in onCreate, throws, and the outer catch calls finish.
	 */
	private String action = null;
	private AdActionHandler actionHandler;
	private AdDetailInfo installInfo = null;
	private Handler handler = null;
	private InstallReceiver installReceiver = null;
	/**
	 * Kept because onActivityResult reads the share extras from the launching intent, not from the
	 * result data.
	 */
	private Intent intent = null;
	/**
	 * Filled only on the K path and read again in onActivityResult to find the camera's output
	 * file.
	 */
	private String photoName = "";

	/**
	 * The target class comes from ComponentConfig; the caller still has to set the action letter
	 * and the extras each branch reads.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ComponentConfig.getAdActivityClass());
		return intent;
	}

	public void finish() {
		super.finish();

	}

	/**
	 * Acts only for K; any other action closes the activity. Request code 1 takes the gallery URI
	 * from data and 0 rebuilds the camera file from photoName. A non-OK result or missing bkg or
	 * classname leaves the activity open, and any exception, such as null data or extras, finishes
	 * it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.debug("onActivityResult", resultCode + "");
		try {
			if (action.equals("K")) {
				if (resultCode == Activity.RESULT_OK) {
					Uri imageUri = null;
					// 图库照片的处理
					if (requestCode == 1) {
						imageUri = data.getData();

						DebugLog.debug("onActivityResult", imageUri
								.getPathSegments().toString());
					}
					// 摄像头拍照的处理
					if (requestCode == 0) {
						imageUri = Uri.fromFile(FileUtils.getFile(context,
								photoName));
						DebugLog.debug("onActivityResult", FileUtils
								.getFile(context, photoName).toURI().toString());
					}
					String strIntent = intent.getExtras().getString(
							"strIntent");
					String text = intent.getExtras().getString("text");
					String bkg = intent.getExtras().getString("bkg");
					String type = intent.getExtras().getString("type");
					String classname = intent.getExtras().getString(
							"classname");
					if (!TextUtils.isEmpty(bkg)
							&& !TextUtils.isEmpty(classname)) {
						DebugLog.verbose("ddddddddddddddddddd", text + strIntent
								+ bkg + type + classname);
						// strIntent, type, bkg and classname all come from the launch extras; bkg
						// is used as the package name of the explicit target.
						Intent shareIntent = new Intent(strIntent);

						shareIntent.setType(type);
						shareIntent.putExtra(Intent.EXTRA_TEXT, text);
						shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
						shareIntent.setClassName(bkg, classname);
						// NEW_TASK lets the share screen open in its own task instead of stacking
						// on this one.
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						startActivity(shareIntent);
					}
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			handler = new Handler();
			context = this;
			this.intent = getIntent();
			this.action = (intent.getAction());
			this.actionHandler = new AdActionHandler(context);
			if (TextUtils.isEmpty(action)) {
				finish();
			}
			// D uses a transparent wrap-content layout with the progress bar hidden and the web
			// view pinned to the bottom, passing mode 0.
			if (action.startsWith("D")) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				String url = intent.getExtras().getString("url");
				RelativeLayout layout = new RelativeLayout(actionHandler.context);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.setBackgroundColor(Color.TRANSPARENT);
				((Activity) actionHandler.context).addContentView(layout, layoutParams);
				ProgressBar progressBar = new ProgressBar(actionHandler.context, null,
						android.R.attr.progressBarStyleHorizontal);
				progressBar.setVisibility(View.GONE);
				layout.addView(progressBar, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).height = 8;
				RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				webParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				AdWebView webView = new AdWebView(actionHandler.context, progressBar, url, null, 0);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);
				webView.getSettings().setBuiltInZoomControls(false);
				layout.addView(webView, webParams);
			} else if (action.startsWith("A")) {// A为访问URL模式
				requestWindowFeature(Window.FEATURE_NO_TITLE);// 跳转的时候没有窗口标题
				String url = intent.getExtras().getString("url");
				WebAdInfo adInfo = new WebAdInfo();
				adInfo.setUrl(url);
				adInfo.setRsd(intent.getExtras().getString("rsd"));
				adInfo.setAdId(intent.getExtras().getString("adid"));
				adInfo.setNr(intent.getExtras().getInt("nr", 0));
				DebugLog.info("OPEN_WEBURL_MODE_OK",
						"NR---------->" + adInfo.getNr());
				// Passes the URL without its first four characters; a null or shorter URL throws,
				// and the outer catch finishes the activity.
				actionHandler.openWebUrl(adInfo, url.substring(4));
			} else if (action.startsWith("J")) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				actionHandler.startAction();
			} else if (action.startsWith("F")) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The receiver gets this activity's handler and the static AdWallClient.webView.
				installReceiver = new InstallReceiver(handler,
						AdWallClient.webView);
				try {
					// install_from decides which extras go into the static InstallState: ADWALL
					// copies ext, adId, rsd, plusCent and type, APK_INSTALL copies only adId and
					// rsd, and any other value copies nothing more.
					InstallState.setInstallFrom(intent.getExtras().getString("install_from"));
					if (InstallState.getInstallFrom() != null) {
						if (InstallState.getInstallFrom().equals("ADWALL")) {
							InstallState.setExt(intent.getExtras().getString("ext"));
							InstallState.setAdId(intent.getExtras().getString("adId"));
							InstallState.setRsd(intent.getExtras().getString("rsd"));
							InstallState.setPlusCent(intent.getExtras().getString("plusCent"));
							InstallState.setType(intent.getExtras().getString("type"));
						}
						if (InstallState.getInstallFrom().equals("APK_INSTALL")) {
							InstallState.setAdId(intent.getExtras().getString("adId"));
							InstallState.setRsd(intent.getExtras().getString("rsd"));
						}
					}
					IntentFilter filter = new IntentFilter();
					filter.addAction(Intent.ACTION_PACKAGE_ADDED);
					filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
					filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
					filter.addAction(Intent.ACTION_BOOT_COMPLETED);
					filter.addDataScheme("package");
					// Registered before the installer starts so package events during installation
					// reach the receiver; onDestroy unregisters it for F.
					actionHandler.context.registerReceiver(installReceiver, filter);
					File apkFile = FileUtils.getFile(actionHandler.context,
							intent.getExtras().getString("file"));
					if (InstallState.getInstallFrom() != null) {
						if (InstallState.getInstallFrom().equals("ADWALL")) {
							AdPushDispatcher.reportAdWall(actionHandler.context,
									InstallState.getRsd(), InstallState.getExt(),
									InstallState.getAdId(), 5);
						}
						if (InstallState.getInstallFrom().equals("APK_INSTALL")) {
							AdDetailInfo detailInfo = new AdDetailInfo();
							detailInfo.setAdId(InstallState.getAdId());
							AdPushDispatcher.reportInstall(actionHandler.context, detailInfo, 5);
						}
					}
					// Launches the installer for the file named by the file extra; any failure in
					// this block is swallowed, leaving the activity open until onRestart closes
					// it.
					FileUtils.installApk(actionHandler.context, apkFile);
				} catch (Exception e) {
				}
			} else if (action.startsWith("E")) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				String url = intent.getExtras().getString("url");
				try {
					RelativeLayout layout = new RelativeLayout(actionHandler.context);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					layout.setBackgroundColor(Color.WHITE);
					((Activity) actionHandler.context).addContentView(layout, layoutParams);
					ProgressBar progressBar = new ProgressBar(actionHandler.context, null,
							android.R.attr.progressBarStyleHorizontal);
					layout.addView(progressBar, new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
					((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).height = 8;
					RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					// E and H share this full-size white layout with a visible bar; they differ
					// only in the mode passed, 1 here and 2 below.
					AdWebView webView = new AdWebView(actionHandler.context, progressBar, url, null, 1);
					layout.addView(webView, webParams);
					webView.setHorizontalScrollBarEnabled(false);
					webView.setVerticalScrollBarEnabled(false);
					webView.getSettings().setBuiltInZoomControls(false);
				} catch (Exception e) {
				}
			} else if (action.startsWith("H")) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				String url = intent.getExtras().getString("url");
				try {
					RelativeLayout layout = new RelativeLayout(actionHandler.context);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					layout.setBackgroundColor(Color.WHITE);
					((Activity) actionHandler.context).addContentView(layout, layoutParams);
					ProgressBar progressBar = new ProgressBar(actionHandler.context, null,
							android.R.attr.progressBarStyleHorizontal);
					layout.addView(progressBar, new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
					((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).height = 8;
					RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					AdWebView webView = new AdWebView(actionHandler.context, progressBar, url, null, 2);
					layout.addView(webView, webParams);
					webView.setHorizontalScrollBarEnabled(false);
					webView.setVerticalScrollBarEnabled(false);
					webView.getSettings().setBuiltInZoomControls(false);
				} catch (Exception e) {
				}
			} else if (action.startsWith("K")) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The current millisecond count plus ".jpg" gives each pick its own file name,
				// shared with the click listener and with onActivityResult.
				photoName = System.currentTimeMillis() + ".jpg";
				// 相机 / 相册
				CharSequence[] sources = {"\u76f8\u673a", "\u76f8\u518c"};
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("\u9009\u62e9\u56fe\u7247\u6765\u6e90");
				builder.setItems(sources, new PhotoSourceClickListener(actionHandler, photoName, context));
				builder.create();
				builder.show();
				DebugLog.debug("onActivityResult", photoName + "");
			} else {
				new Button(context)
						.setOnClickListener(new FinishOnClickListener(this));
			}
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (action.startsWith("F")) {
				unregisterReceiver(installReceiver);
			} else if (action.startsWith("E")) {
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (action.startsWith("F")) {
			finish();
		}
		if (action.startsWith("K")) {
			finish();
		}
		if (TextUtils.isEmpty(action)) {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * J screens close as soon as they are hidden; a null action throws here and is caught.
	 */
	protected void onStop() {
		super.onStop();
		try {
			if (action.startsWith("G")) {
			}
			if (action.startsWith("J")) {
				finish();
			}
			if (TextUtils.isEmpty(action)) {
				finish();
			}
		} catch (Exception e) {

		}
	}

}
