/*
 * Runs a side panel that shows the user's head image, name and numeric ID, a set of navigation
 * buttons, and a grid of recommended apps. onCreateView inflates the layout and calls init, which
 * wires every view and registers RightReceiver. When that receiver hears result "ok" it posts
 * message 3, and the handler then builds three parallel lists from RecommentAppListS and installs
 * a new grid adapter. The update check runs JsonManager.checkUpdate on a worker thread and posts
 * message 1 or 2, so the dialog or toast is shown from the handler rather than the worker. A new
 * head photo comes from the camera through a crop step or from the picker; either way the result
 * is shown and saved as head_img.jpg, which init reloads.
 */
package com.daldavik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.daldavik.R;
import com.daldavik.activity.AppWebActivity;
import com.daldavik.activity.RingCollect;
import com.daldavik.activity.RingManager;
import com.daldavik.activity.SuggestActivity;
import com.daldavik.activity.DaldaVikActivity;
import com.daldavik.adapter.RightGridViewAdapter;
import com.daldavik.entity.Init;
import com.daldavik.entity.RecommentAppList;
import com.daldavik.entity.RecommentAppListS;
import com.daldavik.entity.RightAppEntity;
import com.daldavik.util.JsonManager;
import com.daldavik.util.Util;
import com.daldavik.util.Util_SP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RightFragment extends Fragment implements OnClickListener {

	/**
	 * Static, so it holds the scroll view of the most recently created view and can be reached
	 * from other classes without an instance.
	 */
	public static ScrollView mScrollView;
	GridView gridView;
	LinearLayout layout;
	/**
	 * iconUrl, downUrl and appName are parallel: index i in each describes the same app and
	 * matches grid position i. They stay null until message 3 arrives.
	 */
	List<String> iconUrl;
	List<String> downUrl;
	List<String> appName;

	RightReceiver receiver;
	RightGridViewAdapter adapter;
	Context context;
	View view;

	ImageView headImageView;
	private static final int CAMERA_WITH_DATA = 0;
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Set just before the camera is launched and read again when the camera returns, because the
	 * camera writes the full image to this file rather than returning it.
	 */
	File mCurrentPhotoFile;
	EditText etRightHead;

	Button btnManager, btnCollect, btnShare, btnUpdate, btnSuggest;

	TextView user_id;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.right, null);
		init();
		return view;
	}

	/**
	 * Must run after view is assigned, since every lookup below goes through it.
	 */
	private void init() {
		context = getActivity();
		// A view made again drops the receiver of the one before.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		receiver = new RightReceiver();
		IntentFilter filter = new IntentFilter("com.yoyo.music.welcome");
		// Registered on the activity context, so it stays active until onDestroy or the next init
		// unregisters it.
		context.registerReceiver(receiver, filter);

		gridView = (GridView) view.findViewById(R.id.right_gridview);
		
		
		mScrollView = (ScrollView) view.findViewById(R.id.svScrollView);
        mScrollView.setOnTouchListener(new ScrollView.OnTouchListener() {
        	
           
            @Override
            public boolean onTouch(View v,MotionEvent event) { 
            	
            	
				// ACTION_DOWN records the start point; the decision is made on ACTION_UP by
				// comparing the lift point against it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getX();
					mDownY = event.getY();
					
					break;

				case MotionEvent.ACTION_UP:

					Log.d("", (mDownX+"<-----onTouch------->"+mDownY));
					Log.d("", (event.getX()+"<-----onTouch------->"+event.getY()));
					
					// Vertical travel. Example: down at (100,300) and up at (130,320) gives
					// dx=30>10 and mMoveLen=20, which lies within ±50, so showCenter is called.
					float mMoveLen = event.getY() - mDownY;
					
					Log.d("", "onTouch------->"+mMoveLen);
					
					// a mostly horizontal swipe to the right goes back to the center page
					if (event.getX() - mDownX > 10 && mMoveLen>=-50&&mMoveLen<=50 ) {
						
						((DaldaVikActivity)context).showCenter();
					} 
					
					break;

				default:
					break;
				}
				
				// This block runs for every touch event, so touching anywhere in the panel commits
				// the name: it clears focus, saves the trimmed text and hides the keyboard.
				if(etRightHead.hasFocus()){				
					etRightHead.clearFocus();
					Util_SP.setName(context, etRightHead.getText().toString().trim());
					Util.hideKeyboard(etRightHead, context);
				}
				 // Returning false leaves the event unconsumed, so the ScrollView still scrolls
				 // normally.
				 return false;
            }  
        });

		user_id=(TextView)view.findViewById(R.id.user_id);
		// The ID label is set only when a non-empty ID is stored; message 3 repeats this check so
		// the label also refreshes once the list arrives.
		if(!"".equals(Util_SP.getNumId(context))){
			user_id.setText("ID : "+Util_SP.getNumId(context));
		}
		// Shown while the adapter has no items, which covers the time before the first list and an
		// empty list.
		gridView.setEmptyView(view.findViewById(R.id.right_gv_empty));
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the clicked position in downUrl. A URL ending in .apk, .zip or .rar goes
				// to the system VIEW intent; any other URL opens inside AppWebActivity.
				String appurl = downUrl.get(arg2);
				if (appurl.endsWith(".apk") || appurl.endsWith(".zip") 
						|| appurl.endsWith(".rar")) {
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse(appurl));
					startActivity(intent);
				}else{
					Intent intent=new Intent(context,AppWebActivity.class);
					intent.putExtra("url", appurl);
					startActivity(intent);
				}	
				
				if (appurl != null) {
					MobclickAgent.onEvent(context, "APP", appurl);
				}
			}
		});

		headImageView = (ImageView) view.findViewById(R.id.right_head_iv);
		headImageView.setOnClickListener(this);
		// Restores the image that onActivityResult saved under the same file name.
		Bitmap photo = Util.getBitmapFromFile(context, "head_img.jpg");
		if (photo != null) {
			headImageView.setImageBitmap(photo);
		}

		btnManager = (Button) view.findViewById(R.id.right_btn_manager);
		btnManager.setOnClickListener(this);
		btnCollect = (Button) view.findViewById(R.id.right_btn_collect);
		btnCollect.setOnClickListener(this);
		btnShare = (Button) view.findViewById(R.id.right_btn_share);
		btnShare.setOnClickListener(this);

		btnUpdate = (Button) view.findViewById(R.id.right_btn_update);
		btnUpdate.setOnClickListener(this);
		btnSuggest = (Button) view.findViewById(R.id.right_btn_suggest);
		btnSuggest.setOnClickListener(this);

		etRightHead = (EditText) view.findViewById(R.id.right_head_et);
		// Restores the name saved by the touch handler; an empty stored name leaves the field as
		// the layout defines it.
		if (!Util_SP.getName(context).equals("")) {
			etRightHead.setText(Util_SP.getName(context).toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
	private float mDownX; //滑动的起始坐标  
	private float mDownY;
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Pairs icon.get(i) with appName.get(i) for each icon, so appName needs at least as many
	 * entries as icon. The combined left and right margin is passed to the adapter, and a new
	 * adapter is built on each call.
	 */
	private RightGridViewAdapter appAdapter(GridView gv, List<String> icon,
			List<String> appName, int margin) {
		List<RightAppEntity> infoArray = new ArrayList<RightAppEntity>();
		for (int i = 0; i < icon.size(); i++) {
			RightAppEntity test = new RightAppEntity(icon.get(i), appName.get(i));
			infoArray.add(test);
		}
		RightGridViewAdapter adapter = new RightGridViewAdapter(context,
				infoArray,gv,margin);
		return adapter;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_head_iv:
			showHeadImageDialog();
			break;
		case R.id.right_btn_manager:
			startActivity(new Intent(context, RingManager.class));
			Util.overridePendingTransition(getActivity(),
					R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.right_btn_collect:
			startActivity(new Intent(context, RingCollect.class));
			Util.overridePendingTransition(getActivity(),
					R.anim.push_left_in, R.anim.push_left_out);

			break;
		case R.id.right_btn_share:
			// The share text is the share word, a space, then the share picture. A null word shows
			// a toast instead, and the analytics event is logged in both cases.
			if (Init.getShareWord() != null) {
				Util.showShare(context,
						Init.getShareWord() + " " + Init.getSharePic());
			} else {
				Util.showToast(context, "稍后再分享吧!");
			}
			MobclickAgent.onEvent(getActivity(), "SHARE2");
			break;
		case R.id.right_btn_update:
			checkUpdate();
			break;
		case R.id.right_btn_suggest:
			startActivity(new Intent(context, SuggestActivity.class));
			Util.overridePendingTransition(getActivity(),
					R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * If Init already holds an update flag, the dialog is shown with no network call. Otherwise
	 * the check runs off the main thread and reports through handler messages 1 and 2.
	 */
	private void checkUpdate() {
		if (Init.getNeedUpdate() != null) {
			showUpdateDialog();
		} else {
			new Thread(new Runnable() {
				public void run() {

					if (JsonManager.checkUpdate(context)) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}).start();

		}
	}

	/**
	 * Message codes: 1 means the check succeeded, so the dialog is shown; 2 means it failed; 3
	 * means the recommended list is ready. Any other code falls to default and does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showUpdateDialog();
				break;
			case 2:
				Util.showToast(context, "网络异常,检测失败");
				break;
			case 3:
				iconUrl = new ArrayList<String>();
				downUrl = new ArrayList<String>();
				appName = new ArrayList<String>();
				// A null list leaves all three lists empty, so the grid shows its empty view.
				List<RecommentAppList> applist = RecommentAppListS.getAppLists();
				if (applist != null) {
					for (int i = 0; i < applist.size(); i++) {
						iconUrl.add(applist.get(i).getIconUrl());
						downUrl.add(applist.get(i).getDownUrl());
						appName.add(applist.get(i).getName());
					}
				}

				layout = (LinearLayout) view.findViewById(R.id.right_layout);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
				// Horizontal margin of right_layout; for example, left 10 and right 10 give 20 for
				// the adapter.
				int margin = lp.leftMargin+lp.rightMargin;

				adapter = appAdapter(gridView, iconUrl, appName,margin);
				gridView.setAdapter(adapter);
				if(!"".equals(Util_SP.getNumId(context))){
					user_id.setText("ID : "+Util_SP.getNumId(context));
				}

				break;
			default:
				break;
			}

		}
	};

	private void showUpdateDialog() {
		String needUpdate = Init.getNeedUpdate();
		// "1" shows the upgrade dialog and "0" shows an up-to-date toast; null or any other value
		// shows nothing.
		if ("1".equals(needUpdate)) {
			new AlertDialog.Builder(context)
					.setTitle("版本升级")
					.setMessage(Init.getUpdateWord())
					.setPositiveButton("升级",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Hands Init.getDownUrl to the system VIEW intent.
									Intent intent = new Intent(
											"android.intent.action.VIEW", Uri
													.parse(Init.getDownUrl()));
									startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		} else if ("0".equals(needUpdate)) {
			Util.showToast(context, "已是最新版本,无须升级");

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from the camera, crop or picker are ignored.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		// The camera has written to mCurrentPhotoFile, which goes on to the crop step. The crop
		// returns with PHOTO_PICKED_WITH_DATA, so the camera path and the picker path both end in
		// the case below.
		case CAMERA_WITH_DATA:
			Log.i("gp", "照相机回来了吗");
			doCropPhoto(mCurrentPhotoFile);
			break;

		case PHOTO_PICKED_WITH_DATA:
			// Expects the bitmap in the "data" extra of the crop or picker result.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			headImageView.setImageBitmap(photo);

			Util.saveBitmap4File(context, photo, "head_img.jpg");
			break;
		}
	}

	private void showHeadImageDialog() {
		// The layout is set on the dialog's window after show(), which replaces the builder's
		// default content.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.head_dialog);
		// The dialog is three quarters of the screen width, and its height is two thirds of that;
		// a 720-pixel screen gives 540×360.
		int width = Util.getScreenWidth(context) * 3 / 4;
		window.setLayout(width, width * 2 / 3);
		Button btnCamera = (Button) window.findViewById(R.id.btn_camera);
		Button btnFile = (Button) window.findViewById(R.id.btn_file);
		btnCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				getPicFromCapture();
			}
		});
		btnFile.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				getPicFromFile();
			}
		});
	}

	protected void getPicFromCapture() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// mkdir creates only the last folder, so DCIM must already exist for this call to
			// succeed.
			PHOTO_DIR.mkdir();
			mCurrentPhotoFile = new File(PHOTO_DIR, Util.getPhotoFileName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(mCurrentPhotoFile);
			String photoUrl = uri.toString();
			Log.i("gp", photoUrl);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Util.showToast(context, "没有sd卡");
		}
	}

	protected void doCropPhoto(File f) {
		try {
			// Any exception while building or starting the crop intent is turned into a toast.
			Intent intent = Util.getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Util.showToast(context, "失败");
		}
	}

	protected void getPicFromFile() {
		try {
			Intent intent = Util.getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Util.showToast(context, "错误");
		}
	}

	class RightReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent intent) {
			String result = intent.getStringExtra("result");
			// "ok" triggers the list rebuild through message 3. "fail" posts 4, which the handler
			// ignores, and any other value posts nothing.
			if ("ok".equals(result)) {
				handler.sendEmptyMessage(3);
			} else if ("fail".equals(result)) {
				handler.sendEmptyMessage(4);
			}

		}

	}
}
