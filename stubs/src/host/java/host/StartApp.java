/*
 * The start command's driver (README): starts the music-service stand-in, opens the app from its
 * launcher entry under Robolectric through Host, lets it run, and prints what the main page shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daldavik.R;
import com.daldavik.activity.DaldaVikActivity;
import com.daldavik.activity.WelcomeActivity;

import musicservice.MusicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		MusicServer server = StandIn.start();
		try {
			Host host = new Host();
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity welcome = host.launch(WelcomeActivity.class, launcher);
			System.out.println("Welcome page: " + Host.texts(welcome.findViewById(R.id.welcome)));
			host.run(5000);
			DaldaVikActivity main = host.find(DaldaVikActivity.class);
			AdapterView<?> chart = (AdapterView<?>) main.findViewById(android.R.id.list);
			View header = chart.getAdapter().getView(0, null, chart);
			AdapterView<?> gallery = (AdapterView<?>) header.findViewById(R.id.adv_pager);
			print("Banners", gallery, ((ViewGroup) header.findViewById(R.id.viewGroup)).getChildCount(), 0);
			print("Chart", chart, chart.getCount(), ((android.widget.ListView) chart).getHeaderViewsCount());
			AdapterView<?> topics = (AdapterView<?>) main.findViewById(R.id.left_gridview);
			print("Left pane topics", topics, topics.getCount(), 0);
			AdapterView<?> apps = (AdapterView<?>) main.findViewById(R.id.right_gridview);
			print("Right pane apps", apps, apps.getCount(), 0);
			System.out.println("Right pane user: " + ((TextView) main.findViewById(R.id.user_id)).getText());
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog: " + Host.texts(dialog.getWindow().getDecorView()));
			}
		} finally {
			StandIn.stop(server);
		}
	}

	private static void print(String title, AdapterView<?> view, int count, int from) {
		System.out.println(title + ":");
		Adapter adapter = view.getAdapter();
		for (int i = from; i < count; i++) {
			System.out.println("  " + (i - from + 1) + ". " + Host.texts(adapter.getView(i, null, view)));
		}
	}
}
