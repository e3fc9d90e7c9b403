/*
 * Drives the push-ad code directly, without the main page: GetMsgService posts notifications,
 * GetMsgActivity and AdActivity act on the intents those notifications carry, and an AduuSetPushAd
 * broadcast posts the ad that AdManager holds. Notifications are read back through Robolectric's
 * NotificationManager shadow. Each click is identified by the first letter of the action on its
 * saved intent. Intents that the activities hand to other apps are taken as the newest one host
 * records.
 */
package com.daldavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daldavik.msg.AdManager;
import com.daldavik.msg.control.AdActivity;
import com.daldavik.msg.get.GetMsgActivity;
import com.daldavik.msg.get.GetMsgService;
import com.daldavik.msg.model.PushAdInfo;

import host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The push-ad part: notifications, their click actions and the push alarm's receiver.
 */
public class PushAdTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The texts, ids and URLs are fixed. Only the link and the ad type vary between calls.
	 */
	private static PushAdInfo ad(String link, String type) {
		PushAdInfo ad = new PushAdInfo();
		ad.setTitle("新游戏");
		ad.setMessage("快来试试");
		ad.setAdType(type);
		ad.setLink(link);
		ad.setAdId("7");
		ad.setResourceId("r7");
		ad.setIconUrl("http://api.musicservice.example/pic/green.png");
		ad.setDownloadUrl("http://api.musicservice.example/apps/game.apk");
		return ad;
	}

	private List<Notification> shown() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The notification the call posts. */
	private Notification posted(Runnable call) {
		// Compares the lists before and after the call and returns the first notification that is
		// new. Fails if nothing new was posted.
		List<Notification> before = shown();
		call.run();
		for (Notification n : shown()) {
			if (!before.contains(n)) {
				return n;
			}
		}
		throw new AssertionError("nothing posted");
	}

	private String clickAction(Notification notification) {
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GetMsgActivity.class.getName(), intent.getComponent().getClassName());
		// Only the first letter is compared, for example M from an action like the M1 the activity
		// tests launch with.
		return intent.getAction().substring(0, 1);
	}

	@Test
	public void notificationsOpenTheActionOfTheirLinkAndOnlyTheSetNumberStay() {
		final GetMsgService service = GetMsgService.getInstance();
		// Each row holds a link, an ad type and the expected letter: the prefixes dow, web, tel
		// and wal give B, M, C and E, and an empty link with type 1 gives N.
		String[][] kinds = {{"dow:http://api.musicservice.example/apps/game.apk", "2", "B"},
				{"web:http://api.musicservice.example/page/news.html", "0", "M"}, {"tel:10086", "0", "C"},
				{"wal:http://api.musicservice.example/page/wall.html", "0", "E"}, {"", "1", "N"}};
		for (final String[] kind : kinds) {
			Notification n = posted(() -> service.showNotification(context, ad(kind[0], kind[1])));
			assertEquals(kind[2], clickAction(n));
			// No more than three notifications are ever shown, and after five posts exactly three
			// remain.
			assertTrue(shown().size() <= 3);
		}
		assertEquals(3, shown().size());

		// The variant with actions keeps the same click action and adds two buttons.
		Notification withActions = posted(() -> service.showNotificationWithActions(context, ad("", "1")));
		assertEquals("N", clickAction(withActions));
		assertEquals(2, withActions.actions.length);
		Notification custom = posted(() -> service.showCustomNotification(context, ad("tel:10086", "0")));
		assertEquals("C", clickAction(custom));
		// The custom variant uses the aduu_notify layout, and its views show title, then message,
		// first.
		assertEquals(context.getResources().getIdentifier("aduu_notify", "layout", context.getPackageName()),
				custom.contentView.getLayoutId());
		assertTrue(Host.texts(custom.contentView.apply(context, null)).startsWith("新游戏 - 快来试试 - "));

		// With the icon at a missing URL, both variants still post with the right click action.
		final PushAdInfo iconMissing = ad("tel:10086", "0");
		iconMissing.setIconUrl("http://api.musicservice.example/pic/missing.png");
		assertEquals("C", clickAction(posted(() -> service.showNotification(context, iconMissing))));
		assertEquals("C", clickAction(posted(() -> service.showNotificationWithActions(context, iconMissing))));
	}

	private Intent handed(Activity activity) {
		// Gives the activity time to hand the intent on and finish, then returns the newest intent
		// recorded for other apps.
		host.run(100);
		assertTrue(activity.isFinishing());
		return host.external.get(host.external.size() - 1);
	}

	private Intent adIntent(Class<? extends Activity> cls, String action, String url) {
		return new Intent(context, cls).setAction(action).putExtra("url", url).putExtra("rsd", "r7").putExtra("adid", "7");
	}

	@Test
	public void clickActionsOpenThePageDialDownloadOrShowTheAd() {
		// M opens the link as ACTION_VIEW with the web: prefix removed. C dials the tel: URI
		// unchanged. B passes on the download URL without its dow: prefix.
		Intent page = handed(host.launch(GetMsgActivity.class, adIntent(GetMsgActivity.class, "M1", "web:http://x.example/news")));
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://x.example/news", page.getDataString());
		Intent dial = handed(host.launch(GetMsgActivity.class, adIntent(GetMsgActivity.class, "C1", "tel:10086")));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		Intent download = handed(host.launch(GetMsgActivity.class, adIntent(GetMsgActivity.class, "B1", "dow:http://x.example/a.apk")));
		assertEquals("http://x.example/a.apk", download.getDataString());

		// N with a PushAd extra stays in the app and shows an alert dialog with the ad's title and
		// message.
		host.launch(GetMsgActivity.class, new Intent(context, GetMsgActivity.class).setAction("N1").putExtra("PushAd", ad("", "1")));
		assertEquals("快来试试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("新游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	private static WebView findWebView(View view) {
		// Depth-first search that returns the first WebView in the tree, or null if there is none.
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView web = findWebView(((ViewGroup) view).getChildAt(i));
			if (web != null) {
				return web;
			}
		}
		return null;
	}

	@Test
	public void adActivityOpensWebUrlsAndShowsPagesInItsWebView() {
		// A with a web: link hands on the link without its prefix and finishes. E and H instead
		// load the plain URL in the activity's own WebView.
		Intent web = handed(host.launch(AdActivity.class, adIntent(AdActivity.class, "A1", "web:http://x.example/ad")));
		assertEquals("http://x.example/ad", web.getDataString());
		for (String action : new String[] {"E1", "H1"}) {
			AdActivity activity = host.launch(AdActivity.class, adIntent(AdActivity.class, action, "http://x.example/wall"));
			WebView view = findWebView(activity.getWindow().getDecorView());
			assertEquals("http://x.example/wall", shadowOf(view).getLastLoadedUrl());
		}
	}

	@Test
	public void theAlarmPostsAHandedInPushAdAndNothingWithoutOne() {
		// With no ad set in AdManager, the broadcast posts nothing.
		context.sendBroadcast(new Intent("AduuSetPushAd"));
		host.run(500);
		assertEquals(0, shown().size());
		// Once an ad is set, the broadcast posts it with its web click action and saves a time
		// above 0 under "time" in the PUSH_TIME preferences.
		AdManager.getInstance().setPushAd(ad("web:http://x.example/news", "0"));
		context.sendBroadcast(new Intent("AduuSetPushAd"));
		host.run(500);
		assertEquals(1, shown().size());
		assertEquals("M", clickAction(shown().get(0)));
		assertTrue(context.getSharedPreferences("PUSH_TIME", 0).getLong("time", 0) > 0);
	}
}
