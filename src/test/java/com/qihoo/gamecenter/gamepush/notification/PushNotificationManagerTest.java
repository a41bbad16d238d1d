/*
 * Checks how PushNotificationManager turns a PushContentEntity into a posted notification. The
 * host version from PushCallback picks a custom RemoteViews layout (650) or a plain notification
 * (580, or no callback). Icon, sound and picture are fetched from file: URLs in the app's files
 * folder. Each test resets the manager singleton, posts through showPush and polls the shadow
 * NotificationManager for the id the manager derives from the push id. Reports are recorded as
 * arrays: stat calls as id, stage and data; events as id and data.
 */
package com.qihoo.gamecenter.gamepush.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.qihoo.gamecenter.gamepush.notification.entity.PushContentEntity;
import com.qihoo.gamecenter.sdk.common.PushHost;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.QPushHandleService;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowPowerManager;

/** Plays the push SDK: showPush with a callback; icon and sound come from file: URLs. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);
	private final List<Object[]> reports = new ArrayList<>();

	@Before
	public void newManager() throws Exception {
		// the manager is a singleton holding the first application's NotificationManager
		Field instance = PushNotificationManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the field makes getManager create a new manager for this test's application.
		instance.set(null, null);
	}

	private PushHost.PushCallback host(int version) {
		return new PushHost.PushCallback() {
			public int getVersionCode() {
				return version;
			}

			public void reportStat(Context c, String sdkPushId, long stage, Map<String, String> data) {
				// The data maps are copied, so later changes by the caller do not alter the
				// recorded values.
				reports.add(new Object[] {sdkPushId, stage, new HashMap<>(data)});
			}

			public void reportEvent(Context c, String eventId, Map<String, String> data) {
				reports.add(new Object[] {eventId, new HashMap<>(data)});
			}
		};
	}

	private PushContentEntity push(String id, int style) {
		PushContentEntity p = new PushContentEntity();
		p.pushId = id;
		p.sdkPushId = "sdk-" + id;
		p.style = style;
		// Spaces around the title show whether a path trims it: the custom layout keeps them and
		// the plain notification does not.
		p.title = " Title ";
		p.content = "Content";
		p.activity = "com.example.Main";
		return p;
	}

	private Notification show(PushContentEntity p, int version) throws Exception {
		return show(p, host(version));
	}

	private Notification show(PushContentEntity p, PushHost.PushCallback callback) throws Exception {
		PushNotificationManager.getManager(app).showPush(app, p, callback);
		// Recomputes the notification id as the absolute hashCode of the package name,
		// ".push.notification.id." and the push id.
		int id = Math.abs((app.getPackageName() + ".push.notification.id." + p.pushId).hashCode());
		// Polls up to 500 times every 10 ms, about 5 seconds, idling the main looper so the post
		// after the download can run.
		for (int i = 0; i < 500 && shadowOf(nm).getNotification(id) == null; i++) {
			Thread.sleep(10); // the downloads run on AsyncTask's threads
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(nm).getNotification(id);
	}

	// look ids up by name, as the code does
	private int res(String name, String type) {
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	/**
	 * Writes the bytes to a file in the files folder and returns its file: URI for use in a push
	 * field.
	 */
	private String fileUrl(String name, byte[] data) throws Exception {
		File f = new File(app.getFilesDir(), name);
		Files.write(f.toPath(), data);
		return f.toURI().toString();
	}

	@Test
	public void styleOnePushWithIconAndSoundGetsCustomLayout() throws Exception {
		File png = new File(app.getFilesDir(), "icon.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// An 8×8 PNG gives the icon download a decodable image.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PushContentEntity p = push("p1", 1);
		p.headsUp = true;
		p.iconUrl = png.toURI().toString();
		p.soundUrl = fileUrl("ding", new byte[] {1, 2, 3});
		// Version 650 with style 1 gets the push_sdk_icon_text_view layout.
		Notification n = show(p, 650);

		assertEquals(res("push_sdk_icon_text_view", "layout"), n.contentView.getLayoutId());
		View v = n.contentView.apply(app, new FrameLayout(app));
		assertEquals(" Title ", ((TextView) v.findViewById(res("pushTitleTV", "id"))).getText().toString());
		assertEquals("Content", ((TextView) v.findViewById(res("pushContentTV", "id"))).getText().toString());
		// The timestamp must read h:mm or hh:mm.
		assertTrue(((TextView) v.findViewById(res("pushTsTv", "id"))).getText().toString().matches("\\d{1,2}:\\d\\d"));
		assertNotNull(((ImageView) v.findViewById(res("puchIconImg", "id"))).getDrawable());
		// headsUp is set, so the heads-up view carries the same untrimmed title.
		assertEquals(" Title ", ((TextView) n.headsUpContentView.apply(app, new FrameLayout(app))
				.findViewById(res("pushTitleTV", "id"))).getText().toString());
		// The sound URI points at a file holding the same 3 bytes.
		assertEquals(3, new File(n.sound.getPath()).length());

		// A click goes to a service PendingIntent carrying the push as a PushMessageModel, plus
		// the activity and SDK push id extras.
		ShadowPendingIntent click = shadowOf(n.contentIntent);
		assertTrue(click.isServiceIntent());
		Intent i = click.getSavedIntent();
		assertEquals(QPushHandleService.KEY_NOTIFICATION_CLICKED, i.getAction());
		assertEquals("p1", ((PushMessageModel) i.getSerializableExtra("key_message")).messageId);
		assertEquals("com.example.Main", i.getStringExtra("push.activity"));
		assertEquals("sdk-p1", i.getStringExtra("sdk.pushid"));

		// The first report is the stat with stage 3 and no errmsg; the showed_succ event keyed by
		// push_sdk_id follows it.
		assertEquals("sdk-p1", reports.get(0)[0]);
		assertEquals(3L, reports.get(0)[1]);
		assertEquals("p1", ((Map<?, ?>) reports.get(0)[2]).get("pushid"));
		assertNull(((Map<?, ?>) reports.get(0)[2]).get("errmsg"));
		assertEquals("360pushsdk_prefix_showed_succ", reports.get(1)[0]);
		assertEquals("sdk-p1", ((Map<?, ?>) reports.get(1)[1]).get("push_sdk_id"));
	}

	@Test
	public void oldHostGetsPlainNotificationWithLargeIconAndLights() throws Exception {
		Notification n = show(push("p2", 1), 580);
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Content", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.getLargeIcon());
		// The plain path sets default lights and sound, and a click goes out as a broadcast.
		assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND, n.defaults);
		assertTrue(shadowOf(n.contentIntent).isBroadcastIntent());
		assertEquals("com.qihoo.sdk.push.clicked", shadowOf(n.contentIntent).getSavedIntent().getAction());
		assertNull(n.fullScreenIntent); // a click only when the user taps, even with the screen off
		// A null callback also takes the plain path.
		n = show(push("p6", 1), (PushHost.PushCallback) null);
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(shadowOf(n.contentIntent).isBroadcastIntent());
	}

	@Test
	public void styleTwoPushWhoseImageFailsFallsBackToPlainText() throws Exception {
		PushContentEntity p = push("p3", 2);
		// A style-2 push whose picture file is missing falls back to the default title and text,
		// and the stat's errmsg says why.
		p.pureImage = new File(app.getFilesDir(), "missing.png").toURI().toString();
		Notification n = show(p, 650);
		assertEquals("您有一条新消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("点击查看>>", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("当前push图片下载失败,自定义push创建失败，使用系统默认资源",
				((Map<?, ?>) reports.get(0)[2]).get("errmsg"));
	}

	@Test
	public void invalidPushesPostNothing() throws Exception {
		PushContentEntity noTitle = push("p4", 1);
		noTitle.title = "";
		// A null push id and an empty title are both rejected: nothing is posted and nothing is
		// reported.
		PushNotificationManager.getManager(app).showPush(app, push(null, 1), host(650));
		PushNotificationManager.getManager(app).showPush(app, noTitle, host(650));
		// Gives any background work time to run before checking.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
		assertTrue(reports.isEmpty());
	}

	@Test
	public void screenOffTakesWakeLockAndReleasesIt() throws Exception {
		// With the screen not interactive, showing a push takes a wake lock, which is released
		// after 5 seconds of main-looper time.
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		assertNotNull(show(push("p5", 1), 650));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertFalse(lock.isHeld());
	}
}
