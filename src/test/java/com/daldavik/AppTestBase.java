package com.daldavik;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daldavik.activity.DaldaVikActivity;
import com.daldavik.activity.PlayMusicActivity;
import com.daldavik.activity.WelcomeActivity;
import com.daldavik.service.PlayService;
import com.daldavik.view.SlidingView;

import host.Host;
import host.StandIn;

import musicservice.MusicServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test is a fresh start of the app's process against a fresh stand-in: the app's static
 * state is put back as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected MusicServer server;
	protected Host host;

	@Before
	public void startProcess() throws Exception {
		setStatic(Class.forName("com.daldavik.view.CenterFragmentManger"), "manger", null);
		setStatic(DaldaVikActivity.class, "mDaldaVikActivity", null);
		SlidingView.slidingState = 0;
		PlayMusicActivity.state = 0;
		PlayMusicActivity.isPlay = false;
		PlayMusicActivity.isRestartPlay = false;
		PlayMusicActivity.isPreOrNext = false;
		PlayService.pause = false;
		server = StandIn.start();
		host = new Host();
	}

	@After
	public void stopProcess() {
		StandIn.stop(server);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Opens the app from the launcher and waits for the main page to fill. */
	protected DaldaVikActivity startApp() {
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		host.run(4000);
		DaldaVikActivity main = host.find(DaldaVikActivity.class);
		assertNotNull(main);
		return main;
	}

	/** The texts each row of the adapter view shows, from position from on. */
	protected static List<String> rows(AdapterView<?> view, int from) {
		List<String> rows = new ArrayList<String>();
		Adapter adapter = view.getAdapter();
		for (int i = from; adapter != null && i < adapter.getCount(); i++) {
			rows.add(Host.texts(adapter.getView(i, null, view)));
		}
		return rows;
	}

	/** What the framework reports when the user scrolls a list to its last row and lets go. */
	protected static void scrollToEnd(AbsListView list) throws Exception {
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
		listener.onScroll(list, list.getCount() - 1, 1, list.getCount());
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	protected static void click(AdapterView<?> view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
