/*
 * A song-list screen that fills a ListView on broadcast requests and pages in more songs when the
 * user scrolls to the end. A broadcast picks search, tag or topic, and a worker thread fetches
 * page 1 through JsonManager. The handler then rebuilds the parallel id, icon, name and singer
 * lists from SearchSongS and installs the scroll listener. Reaching the last row fetches the next
 * page for the source named by PassParas.getLogo(), and the handler appends it and rebuilds the
 * adapter. Tapping a row, or the static now-playing banner, opens PlayMusicActivity with a song id
 * list and index.
 */
package com.daldavik.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldavik.R;
import com.daldavik.activity.PlayMusicActivity;
import com.daldavik.activity.DaldaVikActivity;
import com.daldavik.adapter.SerMusicListAdapter;
import com.daldavik.entity.MusicInfo;
import com.daldavik.entity.PassParas;
import com.daldavik.entity.PlayInfo;
import com.daldavik.entity.SearchSong;
import com.daldavik.entity.SearchSongS;
import com.daldavik.entity.SerMusicEntity;
import com.daldavik.util.JsonManager;
import com.daldavik.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MusicListLayout extends LinearLayout {
	private ListView serMusicList;
	private Context context;
	ProgressBar music_pb;
	/**
	 * serId, serIconList, serNameList, serAuthorList and serSingerId are parallel: index i of each
	 * describes the same song and matches row i of the list, so they are filled and replaced
	 * together.
	 */
	private ArrayList<String> serId;
	private ArrayList<String> serIconList;
	private ArrayList<String> serNameList;
	private ArrayList<String> serAuthorList;
	private ArrayList<String> serSingerId;
	private Button btnBack;
	private Button btnHome;
	/**
	 * Static, so it is shared by every instance; the one inflated last holds it, and the detach
	 * hook clears it only if it is still this instance's view.
	 */
	public static TextView play_music_info;
	private SerMusicListAdapter adapter;
	View footerView;
	private LinearLayout mpbLoading;
	/**
	 * Set while a next-page request is in flight, and after a search or topic paging failure;
	 * while set, reaching the list's end starts no request.
	 */
	private boolean mNoMore;
	/**
	 * Row to select after a page is appended: one past the first visible row when the load began.
	 */
	int currentPosition;
	int lastIndex=0;
	int pageLastIndex=0;
	/**
	 * Last page number requested for each source; the receiver resets the one it loads to 1 and
	 * loadMoreData raises it before each request.
	 */
	int tagPage=1;
	int searPage=1;
	int topicPage=1;
	/**
	 * Kept from the broadcast so that topic paging asks for the same topic.
	 */
	String topicId;
	int position;
	
	public MusicListLayout(Context context) {
		super(context);
	}
	
	
	
	
	public MusicListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}




	/**
	 * Built with no looper, so it binds to the looper of the thread that creates this view; worker
	 * threads post only message codes, and every view and list change happens here. Codes 1, 3 and
	 * 5 are next-page successes for tag, search and topic, and 2, 4 and 6 are their failures.
	 * Codes 10, 12 and 14 are first-page successes for search, tag and topic, and 11, 13 and 15
	 * are their failures.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				paging();
				break;
			// A failed tag page leaves mNoMore false, so the next scroll to the end requests
			// the same page again; search and topic failures stop further loading.
			case 2:		
				mpbLoading.setVisibility(View.GONE);
				tagPage--;
				mNoMore = false;
				break;
			case 3:
				paging();
				break;
			case 4:
				mpbLoading.setVisibility(View.GONE);
				mNoMore = true;
				break;
				
			case 5:
				paging();
				break;	
			case 6:
				mpbLoading.setVisibility(View.GONE);
				mNoMore = true;
				break;
			// initData must run before listPageData, because the scroll listener reads the adapter
			// that initData sets.
			case 10:
				initData();
				music_pb.setVisibility(View.GONE);
				serMusicList.setEnabled(true);
				listPageData();
				break;
			// The earlier rows and lists are kept; only the spinner is hidden.
			case 11:
				Util.showToast(context, "搜索歌曲失败");
				music_pb.setVisibility(View.GONE);
				break;
				
			case 12:
				initData();
				listPageData();
				music_pb.setVisibility(View.GONE);
				serMusicList.setEnabled(true);
				break;
			case 13:
				Util.showToast(context, "获取专题失败");
				music_pb.setVisibility(View.GONE);
				break;
				
			case 14:
				initData();
				listPageData();
				music_pb.setVisibility(View.GONE);
				serMusicList.setEnabled(true);
				break;
			case 15:
				Util.showToast(context, "获取榜单列表失败");
				music_pb.setVisibility(View.GONE);
				break;
			}

		}
	};
	
	/**
	 * Appends the page in SearchSongS to the parallel lists, rebuilds the adapter over all rows
	 * and reselects currentPosition so the view does not jump back to the top. An empty or missing
	 * page only shows a toast. Either way mNoMore is cleared, so a later scroll to the end asks
	 * for the following page number. Any exception ends the method early and leaves mNoMore and
	 * the loading bar as they were.
	 */
	private void paging(){
		try{
			List<SearchSong> list = SearchSongS.getList();
			 if(list==null||list.size()==0)
			 {
				Util.showToast(context, "没有更多歌曲了"); 
			 }
			 else
			 {
				 for(int i=0;i<list.size();i++)
					{
						serId.add(list.get(i).getId());
						serIconList.add(list.get(i).getIcon());
						serNameList.add(list.get(i).getName());
						serAuthorList.add(list.get(i).getSingerName());
						serSingerId.add(list.get(i).getSingerId());
					}
				adapter = listAdapter(serMusicList, serIconList,
						serNameList, serAuthorList);
				serMusicList.setAdapter(adapter);
				serMusicList.setSelection(currentPosition);	   
			 }
			 mNoMore = false;
			 mpbLoading.setVisibility(View.GONE);
		}catch(Exception e){}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Views and listeners are wired here because the children exist only once inflation has
		// finished.
		context = getContext();
		play_music_info = (TextView) findViewById(R.id.play_music_info);
		music_pb = (ProgressBar) findViewById(R.id.music_pb);
		serMusicList = (ListView) findViewById(R.id.ser_music_list);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				((DaldaVikActivity) getContext()).showLeft();
			}
		});

		btnHome = (Button) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				CenterFragmentManger.getInstance(null).forwardChart();
			}
		});
		// When PlayMusicActivity.state is 1, the banner shows the singer and song from MusicInfo;
		// otherwise it keeps its layout visibility.
		if (PlayMusicActivity.state == 1) {
			play_music_info.setVisibility(View.VISIBLE);
			play_music_info.setText("正在播放 " + MusicInfo.getSingerName() + " - "
					+ MusicInfo.getSongName());
		}
		
		mpbLoading = (LinearLayout)findViewById(R.id.center_pb2);
		serMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row and also the index into serId, since rows and the
				// parallel lists line up. Util.savePlayInfo records the list and index, and then
				// the whole id list and the index go to PlayMusicActivity.
				position = arg2;
				Util.savePlayInfo(serId, position, serId.get(position));
				Intent intent = new Intent(context, PlayMusicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("songIdList" , serId);
				bundle.putInt("index",position);
				bundle.putString("id",serId.get(position));
				bundle.putString("list", "list");
				intent.putExtras(bundle);
				context.startActivity(intent);
				Util.overridePendingTransition(((DaldaVikActivity) getContext()),
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		play_music_info.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, PlayMusicActivity.class);
				// When state is not 1 the activity starts with no extras; when it is 1, the saved
				// PlayInfo list and index are passed, with the id at that index.
				if (PlayMusicActivity.state == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("id", PlayInfo.getSongList().get(PlayInfo.getIndex()));
					bundle.putInt("index", PlayInfo.getIndex());
					bundle.putStringArrayList("songIdList", PlayInfo.getSongList());
					intent.putExtras(bundle);
				}
				context.startActivity(intent);
				Util.overridePendingTransition(((DaldaVikActivity) getContext()),
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		// Registered once per inflation and unregistered in onDetachedFromWindow; broadcasts with
		// this action carry the requests that fill the list.
		receiverLayout = new MyReceiverLayout();
		IntentFilter filter = new IntentFilter("com.yoyo.music.search");
		context.registerReceiver(receiverLayout, filter);
	}

	/**
	 * A list taken off the screen is done with: it no longer takes search results, and the
	 * now-playing banner it held is let go unless a newer list holds it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context.unregisterReceiver(receiverLayout);
		if (play_music_info == findViewById(R.id.play_music_info)) {
			play_music_info = null;
		}
	}

	/**
	 * Installed once a first page is shown. onScroll records the adapter's last index and the last
	 * visible position, and when scrolling stops with the two equal, the next page loads. For
	 * example, with 20 rows, first visible 12 and 8 visible, 12 + 8 - 1 = 19 equals 20 - 1, so
	 * loading starts and currentPosition becomes 13.
	 */
	protected void listPageData(){
		serMusicList.setOnScrollListener(new AbsListView.OnScrollListener() {
		 	
            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
            	lastIndex= adapter.getCount()-1;
            	pageLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&lastIndex == pageLastIndex) {
            		currentPosition = serMusicList.getFirstVisiblePosition()+1;
            		loadMoreData();
            	}     
            }
         });
        
	}
	
	 /**
	  * PassParas.getLogo() picks which source to page. Each counter is increased before its
	  * request, because the receiver has already loaded page 1. mNoMore stays set until the
	  * answer arrives, so the list stopping at its end again asks for no second page meanwhile.
	  */
	 protected void loadMoreData() {
		 if(!mNoMore)
		 {
			 mNoMore = true;
			 mpbLoading.setVisibility(View.VISIBLE);
			 if(PassParas.getLogo().equals("logo")){
				 tagPage++;
				new Thread(new Runnable(){
				 public void run(){	
					if( JsonManager.getSongListByTag(context,PassParas.getTagId(), tagPage+""))
				 	{
				 		handler.sendEmptyMessage(1);
				 	}
				 	else
				 	{
				 	   handler.sendEmptyMessage(2);
				 	}
			 	}}).start();
	        }
			 else if(PassParas.getLogo().equals("search")){
				 searPage++;
				 new Thread(new Runnable(){
					 public void run(){	
						if( JsonManager.searchSong(context,PassParas.getSearchName(), searPage+""))
					 	{
					 		handler.sendEmptyMessage(3);
					 	}
					 	else
					 	{
					 	   handler.sendEmptyMessage(4);
					 	}
				 	}}).start();
			 }
			 else if(PassParas.getLogo().equals("topic")){
				 topicPage++;
				 new Thread(new Runnable(){
					 public void run(){	
						if( JsonManager.getSongListByTopic(context,topicId, topicPage+""))
					 	{
					 		handler.sendEmptyMessage(5);
					 	}
					 	else
					 	{
					 	   handler.sendEmptyMessage(6);
					 	}
				 	}}).start();
			 }
		 }
	 }

	/**
	 * Starts fresh lists, so any earlier results are dropped, and pages them afresh whatever an
	 * earlier list's paging ended with. An empty result still sets an empty adapter.
	 */
	private void initData(){  
		mNoMore = false;
		serId=new ArrayList<String>();
		serIconList= new ArrayList<String>();
		serNameList = new ArrayList<String>();
		serAuthorList = new ArrayList<String>();
		serSingerId=new ArrayList<String>();
		List<SearchSong> list = SearchSongS.getList();
	    if(list!=null&&list.size()!=0)
	    {
	    	for(int i=0;i<list.size();i++)
			{
				serId.add(list.get(i).getId());
				serIconList.add(list.get(i).getIcon());
				serNameList.add(list.get(i).getName());
				serAuthorList.add(list.get(i).getSingerName());
				serSingerId.add(list.get(i).getSingerId());
			}
	    }
	    else{
	    	Util.showToast(context, "搜索结果为空");
	    }
	   adapter = listAdapter(serMusicList, serIconList, serNameList, serAuthorList);
	   serMusicList.setAdapter(adapter);
	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Refreshes the banner each time the window regains focus, for instance on return from
		// PlayMusicActivity, and hides it when state is not 1.
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			if (PlayMusicActivity.state == 1) {
				play_music_info.setVisibility(View.VISIBLE);
				play_music_info.setText("正在播放 " + MusicInfo.getSingerName()
						+ " - " + MusicInfo.getSongName());
				txtFocusable();
			} else {
				play_music_info.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Makes the banner focusable, also in touch mode, and requests focus only when it does not
	 * already have it.
	 */
	private void txtFocusable(){
		play_music_info.setFocusable(true); 
		play_music_info.setFocusableInTouchMode(true);  
		if(!play_music_info.isFocused()){  
			play_music_info.requestFocus(); 
		} 
	}
	/**
	 * Reads index i of name and author for each index of icon, so both must be at least as long as
	 * icon; serSingerId is not passed to the adapter.
	 */
	private SerMusicListAdapter listAdapter(ListView lv,
			List<String> icon, List<String> name, List<String> author) {
		// 创建SerMusicEntity的数组列表
		List<SerMusicEntity> infoArray = new ArrayList<SerMusicEntity>();
		for (int i = 0; i < icon.size(); i++) {
			SerMusicEntity test = new SerMusicEntity(icon.get(i), name.get(i),
					author.get(i));
			infoArray.add(test);
		}
		// 建立自定义的Adapter
		SerMusicListAdapter adapter = new SerMusicListAdapter(context, infoArray, lv);
		return adapter;

	}
	
	/**
	 * MyReceiverLayout自定义广播接收器
	 */
	class MyReceiverLayout extends BroadcastReceiver {
		/**
		 * The "music_list" extra picks the source: "1" searches by text, "2" loads by tag and "3"
		 * loads by topic. Each always fetches page 1, and its paging starts over from there.
		 */
		@Override
		public void onReceive(final Context context, Intent intent) {
			String state = intent.getStringExtra("music_list");
			if("1".equals(state)){	
				searPage = 1;
				String text = intent.getStringExtra("text");
				new Thread(new Runnable(){
					 public void run(){	
						// The page text is not stored here; search paging later reads
						// PassParas.getSearchName() instead.
						if( JsonManager.searchSong(context,text, "1"))
					 	{
					 		handler.sendEmptyMessage(10);
					 	}
					 	else
					 	{
					 	   handler.sendEmptyMessage(11);
					 	}
				 	}}).start();
				// The spinner is shown and the list disabled after the thread starts; only the
				// success code turns the list back on.
				music_pb.setVisibility(View.VISIBLE);
				serMusicList.setEnabled(false);
			}else if("2".equals(state)){
				tagPage = 1;
				String tagId = intent.getStringExtra("tagId");
				new Thread(new Runnable(){
					 public void run(){	
						// Tag paging later reads PassParas.getTagId(), not this broadcast's tagId.
						if( JsonManager.getSongListByTag(context,tagId, "1"))
					 	{
					 		handler.sendEmptyMessage(12);
					 	}
					 	else
					 	{
					 	   handler.sendEmptyMessage(13);
					 	}
				 	}}).start();
				music_pb.setVisibility(View.VISIBLE);
				serMusicList.setEnabled(false);
			}else if("3".equals(state)){
				// Stored in the field, unlike the search text and tag id, because topic paging
				// reads topicId later.
				topicId = intent.getStringExtra("topicId");
				topicPage = 1;
				new Thread(new Runnable(){
					 public void run(){	
						if( JsonManager.getSongListByTopic(context,topicId, "1"))
					 	{
					 		handler.sendEmptyMessage(14);
					 	}
					 	else
					 	{
					 	   handler.sendEmptyMessage(15);
					 	}
				 	}}).start();
				music_pb.setVisibility(View.VISIBLE);
				serMusicList.setEnabled(false);
			}
			
		}
	}
	
	/**
	 * Set in onFinishInflate; the same instance is unregistered on detach.
	 */
	MyReceiverLayout receiverLayout;
}
