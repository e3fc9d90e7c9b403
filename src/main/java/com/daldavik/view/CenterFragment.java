/*
 * Builds the center panel of a sliding layout: a list of recommended songs topped by an
 * auto-advancing picture banner, a now-playing line, and buttons that open the side panels.
 * Nothing is filled in until a "com.yoyo.music.welcome" broadcast arrives, and its result becomes
 * message 10 or 11 on autoGalleryHandler, which either builds the banner and song list or shows a
 * network error. View changes go through that handler, while a scheduled executor advances the
 * banner and plain threads fetch later pages and the start picture. The banner executor runs while
 * the fragment is started and the side panel is closed. Static fields hold the header view, the
 * banner dot position and the image cache, so changePointView works without an instance.
 */
package com.daldavik.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.daldavik.R;
import com.daldavik.activity.AppWebActivity;
import com.daldavik.activity.PlayMusicActivity;
import com.daldavik.activity.DaldaVikActivity;
import com.daldavik.adapter.ImageAdapter;
import com.daldavik.adapter.MusicListAdapter;
import com.daldavik.entity.Init;
import com.daldavik.entity.MusicEntity;
import com.daldavik.entity.MusicInfo;
import com.daldavik.entity.PassParas;
import com.daldavik.entity.PlayInfo;
import com.daldavik.entity.RecommentActList;
import com.daldavik.entity.RecommentActListS;
import com.daldavik.entity.RecommentSongList;
import com.daldavik.entity.RecommentSongListS;
import com.daldavik.util.JsonManager;
import com.daldavik.util.Log;
import com.daldavik.util.Util;
import com.daldavik.util.Util_SP;
import com.daldavik.widget.AdImageGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registered in onActivityCreated as the open, close and close-click listener of the sliding view;
 * those callbacks stop and restart the banner timer and broadcast the panel state.
 */
public class CenterFragment extends Fragment implements SlidingView.OnScrollOpenListener,SlidingView.OnScrollCloseListener,SlidingView.OnCloseClickListener {

	private ChartLayout chartLayout;
	private ListView lvMusicList;
	/**
	 * Recreated in onStart and onScrollClose, because a shut-down executor cannot be scheduled
	 * again.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * One task object, reused by every executor the fragment creates.
	 */
	public ViewpagerTask timeTask = null;
	/**
	 * True while a page request is in flight or after an empty page came back; loadMoreData does
	 * nothing while it is set.
	 */
	private boolean mNoMore;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		timeTask = new ViewpagerTask();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// Banner auto-advance: the first tick comes 5 s after start, then one every 3 s; onStop
		// shuts this executor down.
		scheduledExecutorService.scheduleAtFixedRate(timeTask, 5, 3,
				TimeUnit.SECONDS); // 定时调度
		// txtMusicInfo is assigned in onCreateView, which runs before onStart, so it is set here.
		// State 1 shows the now-playing line in place of the yoyo image.
		if (PlayMusicActivity.state == 1) {
			txtMusicInfo.setVisibility(View.VISIBLE);
			txtMusicInfo.setText("正在播放 " + MusicInfo.getSingerName() + " - " + MusicInfo.getSongName());
            yoyoImg.setVisibility(View.GONE);
			txtFocusable();
		}else {
			txtMusicInfo.setVisibility(View.GONE);
			yoyoImg.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// onScrollOpen may already have shut it down.
		if (!scheduledExecutorService.isShutdown()) {
			scheduledExecutorService.shutdown();
		}
	}

	private ViewGroup mContainer;
	/**
	 * Index of the banner dot currently marked; changePointView updates it.
	 */
	public static int position = 0;
	/**
	 * Header built by the latest headView call; static so changePointView can reach its dots.
	 */
	static View view = null;
	/**
	 * Shared bitmap cache that onDestroy recycles and clears; headView stores a placeholder in it.
	 */
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
    /**
     * Loading indicator shown by loadMoreData and hidden again by cases 3 and 4.
     */
    private LinearLayout mpbLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured here and used later by the handler, the receiver and the worker threads.
		context = getActivity();
			View mView = inflater.inflate(R.layout.center, null);
			mContainer = (ViewGroup) mView.findViewById(R.id.container);
			mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
			// The list, buttons and progress views all come from this chart layout, not from
			// mView.
			chartLayout = CenterFragmentManger.getInstance(this).forwardChart();

			lvMusicList = (ListView) chartLayout.findViewById(android.R.id.list);
			lvMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// With the banner header present, list position 0 is the header, so the song
					// index is the position minus one: tapping position 3 plays idSongList entry
					// 2.
					if (lvMusicList.getHeaderViewsCount() != 0) {
						id = arg2 - 1;
					} else {
						id = arg2;
					}
					// Records the playlist and index through Util.savePlayInfo, then starts the
					// player with the same list, index and song id.
					Util.savePlayInfo(idSongList,id, idSongList.get(id));
					Intent intent = new Intent(context, PlayMusicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("songIdList", idSongList);
                    bundle.putInt("index", id);
                    bundle.putString("id", idSongList.get(id));
					bundle.putString("list", "list");
					intent.putExtras(bundle);
					startActivity(intent);
					Util.overridePendingTransition(getActivity(),R.anim.push_left_in,
							R.anim.push_left_out);

				}
			});

			yoyoImg = (ImageView) chartLayout.findViewById(R.id.yoyo_img);
			txtMusicInfo = (TextView) chartLayout.findViewById(R.id.play_music_info);
			txtMusicInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,PlayMusicActivity.class);
					// Play info is passed only while state is 1; otherwise the player opens with
					// no extras.
					if  (PlayMusicActivity.state == 1) {
						Bundle bundle = new Bundle();
						bundle.putString("id", PlayInfo.getSongList().get(PlayInfo.getIndex()));
						bundle.putInt("index", PlayInfo.getIndex());
						bundle.putStringArrayList("songIdList", PlayInfo.getSongList());
						intent.putExtras(bundle);
					}
					startActivity(intent);
					Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
			btnLeft = (Button) chartLayout.findViewById(R.id.btn_left);
			btnRight = (Button) chartLayout.findViewById(R.id.btn_right);
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((DaldaVikActivity) getActivity()).showLeft();
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((DaldaVikActivity) getActivity()).showRight();
				}
			});

			// Until the welcome result arrives only the spinner shows; case 10 swaps it for the
			// list.
			center_pb = (ProgressBar) chartLayout.findViewById(R.id.center_pb);
			center_pb.setVisibility(View.VISIBLE);
			lvMusicList.setVisibility(View.GONE);

            mpbLoading = (LinearLayout) chartLayout.findViewById(R.id.center_pb2);

		return mView;
	}

    public class ViewpagerTask implements Runnable {

        /**
         * Volatile because run reads it on the executor thread.
         */
        public volatile boolean timeCondition = true;

        @Override
        public void run() {
            // Runs on the executor thread, so it only posts the next position; the gallery is
            // changed in handleMessage on the handler's thread.
            if (timeCondition) {
                try {
                    if (gallery != null && autoGalleryHandler != null) {
                        // Asks for the item after the selected one, e.g. selected 4 gives pos 5.
                        // Positions can pass the picture count; the banner click handler reduces
                        // them with a modulo.
                        int gallerypisition = gallery.getSelectedItemPosition() + 1;
                        Message msg = new Message();
                        Bundle date = new Bundle();
                        date.putInt("pos", gallerypisition);
                        msg.setData(date);
                        msg.what = 1;
                        autoGalleryHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


	/**
	 * Made with the no-argument Handler constructor, so it delivers on the looper of the thread
	 * that constructs the fragment. Codes: 1 banner step, 2 update dialog, 3 page loaded, 4 page
	 * failed, 10 welcome ok, 11 welcome failed.
	 */
	Handler autoGalleryHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 1:
					gallery.setSelection(msg.getData().getInt("pos"));
					break;

				case 2:
					// Sent 800 ms after case 10 when Init reports an update; the positive button
					// opens the download URL with ACTION_VIEW.
					new AlertDialog.Builder(context).setTitle("版本升级")
							.setMessage(Init.getUpdateWord())
							.setPositiveButton("升级", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Init.getDownUrl()));
									startActivity(i);
								}

							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
					break;

				case 3:
					// Appends the new page to the lists from initMusicList and rebuilds the
					// adapter over all songs. setAdapter resets the scroll, so setSelection with
					// currentPosition brings the reader back.
					List<RecommentSongList> songLists = RecommentSongListS.getSongList();
					if (songLists != null && songLists.size() != 0) {
						for (int i = 0; i < songLists.size(); i++) {
							idSongList.add(songLists.get(i).getId());
							nameSongList.add(songLists.get(i).getName());
							singerIdSongList.add(songLists.get(i).getSingerId());
							singerNameSongList.add(songLists.get(i).getSingerName());
							iconSongList.add(songLists.get(i).getIcon());
						}
						adapter = listAdapter(lvMusicList, iconSongList, nameSongList, singerNameSongList);
						adapter.notifyDataSetChanged();
						lvMusicList.setAdapter(adapter);
						lvMusicList.setSelection(currentPosition);
						// page advances only after a non-empty page, so a failed request asks for
						// the same page next time.
						page++;
						mNoMore = false;
					} else {
						Util.showToast(context, "没有更多歌曲了");
						// This blocks further loads for good. Case 4 sets mNoMore false, so a
						// failed request can be retried by scrolling again.
						mNoMore = true;
					}
					mpbLoading.setVisibility(View.GONE);
					break;

                case 4:
                    // Request failed: hide the indicator and clear the guard so reaching the end
                    // again retries the same page.
                    mpbLoading.setVisibility(View.GONE);
                    mNoMore = false;
                    break;

				case 10:
					// Welcome succeeded: the first songs are loaded into fresh lists.
					center_pb.setVisibility(View.GONE);
					lvMusicList.setVisibility(View.VISIBLE);
					initMusicList();
					adapter = listAdapter(lvMusicList, iconSongList, nameSongList, singerNameSongList);
					try {
						// The header is added before setAdapter. On older platforms, adding one
						// afterwards throws IllegalStateException, which is caught here so the
						// list still appears. It is no song, so the list reports no click on it.
						View hv = headView();
						if (hv != null) {
							lvMusicList.addHeaderView(hv, null, false);
						}
					} catch (IllegalStateException e) {
						Log.e(getClass(), e);
					}
					lvMusicList.setAdapter(adapter);

					// With the header added, the list's wrapped adapter has the header at position
					// 0, so this measures the banner; without it, the first song row.
					View itemView = lvMusicList.getAdapter().getView(0, null, lvMusicList);
					// measure(0, 0) passes UNSPECIFIED in both directions, so the view takes its
					// natural size.
					itemView.measure(0, 0);
					titleLayout = (RelativeLayout)chartLayout.findViewById(R.id.chart_layout);
					LinearLayout.LayoutParams lp01 = (LinearLayout.LayoutParams)titleLayout.getLayoutParams();
					// Title height is the layout's fixed height plus its vertical margins. height
					// adds that and the status bar to the measured row, e.g. 300 + 50 + 75 = 425.
					int titleH = lp01.height+lp01.topMargin+lp01.bottomMargin;
					height = itemView.getMeasuredHeight()+ LeftFragment.statusBarHeight+titleH;//headView高度
					lvMusicList.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// adapter is the song adapter, not the header wrapper. So with a
							// header the last list position equals the song count: 20 songs plus a
							// header end at position 20, and without a header at 19.
							if (lvMusicList.getHeaderViewsCount()!=0){
								lastIndex = adapter.getCount();
							}else{
								lastIndex = adapter.getCount() - 1;
							}
							// Last visible list position, e.g. first visible 13 with 8 visible
							// gives 20.
							pageLastIndex = firstVisibleItem + visibleItemCount - 1;
						}

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// Loads only once scrolling stops with the last row visible;
							// currentPosition keeps the first visible position plus one for case 3
							// to restore.
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastIndex == pageLastIndex) {
								currentPosition = lvMusicList.getFirstVisiblePosition()+1;
								loadMoreData();
							}
						}
					});

					// Only the string "1" schedules the update dialog.
					needUpdate = Init.getNeedUpdate();
					if ("1".equals(needUpdate)) {
						autoGalleryHandler.sendEmptyMessageDelayed(2, 800);
					}
					// The start picture is looked up first in a file named by Util.encrypt of its
					// URL. If that file is missing, the picture is downloaded on a plain thread,
					// and the URL goes into preferences only after the bitmap was saved.
					String startPic = Init.getStartPic();
					if (!"".equals(startPic)) {
						final String p = startPic;
						final String fn = Util.encrypt(p);
						Bitmap bg_bm = Util.getBitmapFromFile(context, fn);
						if (bg_bm == null) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									Bitmap b = Util.getBitmapFromURL(context, p);
									if (b != null) {
										Util.saveBitmap(context, b, fn);
										Util_SP.setStartPic(context, p);
									}
								}
							}).start();
						} else {
							Util_SP.setStartPic(context, p);
						}
					}

					// The welcome result is needed once, so the receiver is dropped here; the
					// later call from onDestroy then fails quietly inside unregisterReceiver.
					unregisterReceiver();
					break;

				case 11:
					// Welcome failed: the dialog's single button ends the process with status 1.
					center_pb.setVisibility(View.GONE);
					unregisterReceiver();
					new AlertDialog.Builder(context)
							.setMessage("当前网络异常,请稍后重试")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									System.exit(1);
								}

							}).create().show();
					break;
			}
		};
	};


	protected void loadMoreData() {
		// Guarded by mNoMore, which stays set until the answer arrives, so stopping at the end
		// again meanwhile asks for no second copy of the page. The network call runs off the main
		// thread and reports back through autoGalleryHandler: 3 on success, 4 on failure.
		if (!mNoMore) {
			mNoMore = true;
			Log.d("addFooterView---------------->");
            mpbLoading.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.d("addFooterView---------------->run");
					// Requests the current page number; page starts at 2 and only case 3 advances
					// it.
					if (JsonManager.getSongRecommendByPage(context, String.valueOf(page))) {
						autoGalleryHandler.sendEmptyMessage(3);
					} else {
						autoGalleryHandler.sendEmptyMessage(4);
					}
					Log.d("addFooterView---------------->end");
				}
			}).start();
		}
	}

	/**
	 * Replaces all five song lists with new ones, so later pages from case 3 are appended to this
	 * set. A null song list leaves them empty.
	 */
	private void initMusicList() {
		idSongList = new ArrayList<String>();
		nameSongList = new ArrayList<String>();
		singerIdSongList = new ArrayList<String>();
		singerNameSongList = new ArrayList<String>();
		iconSongList = new ArrayList<String>();

		List<RecommentSongList> songLists = RecommentSongListS.getSongList();
		if (songLists != null) {
			for (int i = 0; i < songLists.size(); i++) {
				idSongList.add(songLists.get(i).getId());
				nameSongList.add(songLists.get(i).getName());
				singerIdSongList.add(songLists.get(i).getSingerId());
				singerNameSongList.add(songLists.get(i).getSingerName());
				iconSongList.add(songLists.get(i).getIcon());
			}
		}
	}

	/**
	 * Pairs entries by index from three parallel lists; the size of icon sets the count, so name
	 * and author must be at least as long.
	 */
	private MusicListAdapter listAdapter(ListView lv, List<String> icon,
			List<String> name, List<String> author) {
		List<MusicEntity> infoArray = new ArrayList<MusicEntity>();
		for (int i = 0; i < icon.size(); i++) {
			MusicEntity test = new MusicEntity(icon.get(i), name
					.get(i), author.get(i));
			infoArray.add(test);
		}

		MusicListAdapter adapter = new MusicListAdapter(context,
				infoArray, lv);
		return adapter;
	}

	/**
	 * Row to reselect after a new page replaces the adapter.
	 */
	int currentPosition;
	public RelativeLayout titleLayout;
	/**
	 * Header height computed in case 10.
	 */
	public static int height;
	Context context;
	MusicListAdapter adapter;
	/**
	 * Song index of the last tap on the list; the banner click handler uses its own local id.
	 */
	public static int id;
	/**
	 * The five song lists are parallel: entry i of each describes the same song.
	 */
	ArrayList<String> idSongList;
	ArrayList<String> nameSongList;
	ArrayList<String> singerIdSongList;
	ArrayList<String> singerNameSongList;
	ArrayList<String> iconSongList;
	String serverVer;
	String needUpdate;
	String downUrl, updateWord;
	public static ImageView yoyoImg;
	ProgressBar center_pb;
	View footerView;
	int lastIndex = 0;
	int pageLastIndex = 0;
	public Button btnLeft;
	public Button btnRight;
	/**
	 * Next page to request.
	 */
	int page = 2;
    public static TextView txtMusicInfo;
	WelcomeReceiver1 welcomeReceiver;

	public ViewGroup getContainer() {
		return mContainer;
	}

	@Override
	public void onCloseClick(SlidingView slidingView) {
		((DaldaVikActivity) getActivity()).showCenter();
	}

	@Override
	public void onScrollClose(SlidingView slidingView) {
		// When the sliding state is 0 after closing, state "2" is broadcast and the right panel
		// scrolls back to its top.
		if (SlidingView.slidingState == 0) {
			Intent intent = new Intent();
			intent.setAction("com.yoyo.music");
			intent.putExtra("state", "2");
			context.sendBroadcast(intent);
			RightFragment.mScrollView.scrollTo(0,0);
		}
		// Restarts the banner if onScrollOpen stopped it, with a new executor because a shut-down
		// one rejects tasks; the first tick here comes after 3 s.
		if (scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(timeTask, 3, 3,
					TimeUnit.SECONDS);
			txtFocusable();
		}

	}

	@Override
	public void onScrollOpen(SlidingView slidingView) {
		// State -1 broadcasts state "1"; in either case the banner stops while a side panel is
		// open.
		if (SlidingView.slidingState == -1) {
			Intent intent = new Intent();
			intent.setAction("com.yoyo.music");
			intent.putExtra("state", "1");
			context.sendBroadcast(intent);
		}
		if (!scheduledExecutorService.isShutdown()) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * Makes the now-playing text focusable and requests focus only when it lacks it.
	 */
	private void txtFocusable() {
		txtMusicInfo.setFocusable(true);
		txtMusicInfo.setFocusableInTouchMode(true);
		if(!txtMusicInfo.isFocused())
			txtMusicInfo.requestFocus();
	}

	public AdImageGallery gallery;
	public ArrayList<String> picUrlActList, wordActList, openTypeAc,  openUrlAc, songIdAc,tagIdAc,topicIdAc;
	String tagId;//主题ID
	/**
	 * Builds the banner header from RecommentActListS: seven parallel lists where index i
	 * describes one banner item, an ImageAdapter over pictures and words, and one dot per picture.
	 * Any exception is logged and the static view is returned as it stands; case 10 skips it when
	 * null.
	 */
	public View headView() {
		try {
			view = LayoutInflater.from(context).inflate(R.layout.list_head, null);
			this.gallery = (AdImageGallery) view.findViewById(R.id.adv_pager);
			this.gallery.setCenterFragment(this);
			Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.act_list);
			// A placeholder bitmap decoded from resources goes into the shared cache under a fixed
			// key.
			imagesCache.put("background_non_load", image);
			picUrlActList = new ArrayList<String>();
			wordActList = new ArrayList<String>();
			openTypeAc = new ArrayList<String>();
			songIdAc = new ArrayList<String>();
			tagIdAc = new ArrayList<String>();
			openUrlAc = new ArrayList<String>();
			topicIdAc = new ArrayList<String>();
			List<RecommentActList> actLists = RecommentActListS.getRaLists();

			if (actLists != null) {
				for (int i = 0; i < actLists.size(); i++) {
					picUrlActList.add(actLists.get(i).getPicUrl());
					wordActList.add(actLists.get(i).getWord());
					openTypeAc.add(actLists.get(i).getOpenType());
					songIdAc.add(actLists.get(i).getSongId());
					tagIdAc.add(actLists.get(i).getTagId());
					openUrlAc.add(actLists.get(i).getOpenUrl());
					topicIdAc.add(actLists.get(i).getTopicId());
				}
			}

			ImageAdapter imageAdapter = new ImageAdapter(context, picUrlActList, wordActList);
			this.gallery.setAdapter(imageAdapter);
			this.gallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
							// Gallery positions can exceed the picture count, so they are reduced
							// modulo it: with 3 pictures, position 7 selects item 1.
							int id = arg2 % picUrlActList.size();
							String openType = openTypeAc.get(id);
							Log.d("gallery--------------->" + openType);
							// openType chooses the action: 1 plays the song, 2 opens a tag list, 3
							// opens the URL in AppWebActivity, 4 opens a topic list. Each logs a
							// PICTURE event with a prefixed id, and other values only reach the
							// cacheBuffer call.
							if (openType.equals("1")) {
								MobclickAgent.onEvent(getActivity(), "PICTURE", "S"+songIdAc.get(id));
								// All banner song ids are passed as the playlist, with this item's
								// index.
								Util.savePlayInfo(songIdAc,id, songIdAc.get(id));
								Intent intent = new Intent(context, PlayMusicActivity.class);
								Bundle bundle = new Bundle();
								bundle.putStringArrayList("songIdList", songIdAc);
								bundle.putInt("index", id);
								bundle.putString("id", songIdAc.get(id));
								bundle.putString("list", "list");
								intent.putExtras(bundle);
								startActivity(intent);

								Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
										R.anim.push_left_out);

							} else if (openType.equals("2")) {
								tagId = tagIdAc.get(id);
								gotoTopics();
								MobclickAgent.onEvent(getActivity(), "PICTURE", "T"+tagId);

							} else if (openType.equals("3")) {
								MobclickAgent.onEvent(getActivity(), "PICTURE", "U");
								Intent i = new Intent(context, AppWebActivity.class);
								i.putExtra("url", openUrlAc.get(id));
								startActivity(i);
								Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
										R.anim.push_left_out);
							} else if (openType.equals("4") ) {
								String chartId = topicIdAc.get(id);
								getTopicList(chartId);
								MobclickAgent.onEvent(getActivity(), "PICTURE", "C"+chartId);
							}
							((DaldaVikActivity)getActivity()).cacheBuffer();
						}
					});

			LinearLayout pointLinear = (LinearLayout) view.findViewById(R.id.viewGroup);
			for (int i = 0; i < picUrlActList.size(); i++) {
				ImageView pointView = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(3, 3, 3, 3);
				pointView.setLayoutParams(lp);
				// The first dot starts as current, matching the initial position of 0.
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.feature_point_cur);
				} else {
					pointView.setBackgroundResource(R.drawable.feature_point);
				}
				pointLinear.addView(pointView);
			}
		} catch (Exception e) {
			Log.e(getClass(), e);
		}
		return view;
	}

	/**
	 * Sets the tag for the music list, switches the center panel to it and broadcasts music_list
	 * "2" with the tag id; tagId must be assigned first, as the banner click does.
	 */
	private void gotoTopics() {
		PassParas.setTagId(tagId);
		PassParas.setLogo("logo");
		CenterFragmentManger.getInstance(this).forwardMusicList();
		Intent intent = new Intent();
		intent.setAction("com.yoyo.music.search");
		intent.putExtra("music_list", "2");
		intent.putExtra("tagId", tagId);
		context.sendBroadcast(intent);
	}

	/**
	 * Same flow for a topic: logo "topic", music_list "3" and the topic id.
	 */
	public void getTopicList(String topicId) {
		PassParas.setLogo("topic");
		CenterFragmentManger.getInstance(this).forwardMusicList();
		Intent intent = new Intent();
		intent.setAction("com.yoyo.music.search");
		intent.putExtra("music_list","3");
		intent.putExtra("topicId" ,topicId);
		context.sendBroadcast(intent);
	}

	/**
	 * On the first line the local view declared below is not yet in scope, so it reads the static
	 * header. Moves the marker from position to cur and stores cur, but only when both dots exist.
	 */
	public static void changePointView (int cur){
		LinearLayout pointLinear = (LinearLayout) view.findViewById(R.id.viewGroup);
		View view = pointLinear.getChildAt(position);
		View curView = pointLinear.getChildAt(cur);

		if(view != null&&curView!= null){
			ImageView pointView = (ImageView)view;
			ImageView curPointView = (ImageView)curView;
			pointView.setBackgroundResource(R.drawable.feature_point);
			curPointView.setBackgroundResource(R.drawable.feature_point_cur);
			position = cur;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles each cached bitmap not yet recycled, then empties the map; the cache is static,
		// so this clears it for every instance.
		Set<String> keyset = imagesCache.keySet();
		for (String value : keyset) {
			Bitmap temp = imagesCache.get(value);
			if (temp != null && !temp.isRecycled()) {
				temp.recycle();
			}
		}
		Iterator<String> it = keyset.iterator();
		while (it.hasNext()) {
			String s = it.next();
			it.remove();
			imagesCache.remove(s);
		}
		imagesCache.clear();
		// The null check covers a fragment destroyed before onStart ran.
		if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
			scheduledExecutorService.shutdown();
		}
		// Still registered when no welcome result came.
		unregisterReceiver();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((DaldaVikActivity) getActivity()).setOnScrollOpenListener(this);
		((DaldaVikActivity) getActivity()).setOnScrollCloseListener(this);
		((DaldaVikActivity) getActivity()).setOnCloseClickListener(this);
		// Waits for the welcome result; messages 10 and 11 unregister it.
		welcomeReceiver = new WelcomeReceiver1();
		IntentFilter filter = new IntentFilter( "com.yoyo.music.welcome");
		context.registerReceiver(welcomeReceiver, filter);
	}

	class WelcomeReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			// Results other than "ok" and "fail" are ignored.
			if ("ok".equals(result)) {
				autoGalleryHandler.sendEmptyMessage(10);
			} else if ("fail".equals(result)) {
				autoGalleryHandler.sendEmptyMessage(11);
			}
		}
	}

	/**
	 * Unregistering a receiver twice throws; the catch lets the three callers use this without
	 * tracking whether it already ran.
	 */
	private void unregisterReceiver() {
		try {
			if(welcomeReceiver!=null) {
				context.unregisterReceiver(welcomeReceiver);
			}
		} catch (Exception e) {
		}

	}
}
