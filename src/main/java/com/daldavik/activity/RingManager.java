/*
 * Shows the user's ringback tones fetched from the server. init starts a background thread that
 * calls JsonManager.queryUserRing with the device IMSI while the progress bar spins. The thread
 * reports success or failure to the main-thread handler as message 1 or 2. On success the handler
 * reads the tone list from ToneInfoListS, splits it into parallel field lists and builds a
 * ToneInfoAdapter from them. delHandler is passed to that adapter and turns its messages 1 and 2
 * into delete-succeeded or delete-failed toasts.
 */
package com.daldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.daldavik.R;
import com.daldavik.adapter.ToneInfoAdapter;
import com.daldavik.entity.ToneInfoListEntity;
import com.daldavik.entity.ToneInfoListS;
import com.daldavik.util.JsonManager;
import com.daldavik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩铃管理
 * 
 * @Package Name : com.daldavik.activity
 * @Description : 彩铃管理
 */
public class RingManager extends Activity
{
	Button btnClose;
	Context context;
	ListView listView;
	ToneInfoAdapter adapter;
	
	/**
	 * These are parallel lists, rebuilt on each successful load, where index i across all of them
	 * is one tone.
	 */
	List<String> copyrightId;
	List<String> toneName;
	List<String> singerName;
	List<String> price;
	List<String> toneValidDay;
	List<String> tonePreListenAddress;
	ProgressBar ring_pb;
	
	List<String> data;
	int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_manager);
		
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		Util.overridePendingTransition(this, R.anim.left_in, R.anim.right_out);
	}

	private void init(){
		context = RingManager.this;
		ring_pb = (ProgressBar) findViewById(R.id.ring_pb);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		listView = (ListView)findViewById(R.id.ring_manager);
		// Row taps are accepted but do nothing.
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		// The IMSI is read on the main thread before the worker starts. The worker only uses this
		// final copy.
		final String imsi = Util.getImsi(context);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The call returns only a success flag. The handler then reads the tone list from
				// ToneInfoListS rather than from this call.
				if(JsonManager.queryUserRing(context, imsi)){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
		
		// Shown once the thread is started; the handler hides it on either outcome.
		ring_pb.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Built with the default constructor on the main thread, so it binds to the main looper.
	 * handleMessage therefore runs where touching the views is allowed.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				copyrightId = new ArrayList<String>();
				toneName = new ArrayList<String>();
				singerName = new ArrayList<String>();
				price = new ArrayList<String>();
				toneValidDay = new ArrayList<String>();
				tonePreListenAddress = new ArrayList<String>();
				
				List<ToneInfoListEntity> ring = ToneInfoListS.getList();
				// An empty or missing list shows a toast and sets no adapter, but the progress bar
				// is still hidden below.
				if (ring == null || ring.size() == 0) {
					Util.showToast(context, "彩铃列表为空");
				}else{
					for (int i = 0; i < ring.size(); i++) {
						copyrightId.add(ring.get(i).getCopyrightId());
						toneName.add(ring.get(i).getToneName());
						singerName.add(ring.get(i).getSingerName());
						price.add(ring.get(i).getPrice());
						toneValidDay.add(ring.get(i).getToneValidDay());
						tonePreListenAddress.add(ring.get(i).getTonePreListenAddress());
					}
					
					adapter = listAdapter(context, delHandler, listView, copyrightId, toneName, singerName, price, toneValidDay, tonePreListenAddress);
					listView.setAdapter(adapter);
				}
				
                ring_pb.setVisibility(View.GONE);
				break;

			case 2:
				ring_pb.setVisibility(View.GONE);
				Util.showToast(context, "获取彩铃列表失败");
				break;
			}
		}
		
	};
	
	/**
	 * Created on the main thread like handler, so the toasts it shows run on the main looper.
	 */
	public Handler delHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				Util.showToast(context, "删除成功");
				break;
				
			case 2:
				Util.showToast(context, "删除失败");
				break;
			}
		}
	};
	
	/**
	 * Loops over toneName's length and reads the same index from each list. Every list must be at
	 * least that long, or get throws IndexOutOfBoundsException.
	 */
	public static ToneInfoAdapter listAdapter(Context context,Handler handler,ListView lv, List<String> copyrightId, List<String> toneName, List<String> singerName,List<String> price, List<String> toneValidDay, List<String> tonePreListenAddress) {  
        // 适配器  
        List< ToneInfoListEntity  > infoArray = new ArrayList< ToneInfoListEntity  >();  
          
        for(int i=0;i<toneName.size();i++){  
             ToneInfoListEntity  test = new  ToneInfoListEntity ( copyrightId.get(i), toneName.get(i), singerName.get(i), price.get(i), toneValidDay.get(i), tonePreListenAddress.get(i) );  
            infoArray.add(test);  
        }  
          
        ToneInfoAdapter adapter = new ToneInfoAdapter (context, handler, infoArray,lv);  
          
        return adapter;  
  
    } 
}
