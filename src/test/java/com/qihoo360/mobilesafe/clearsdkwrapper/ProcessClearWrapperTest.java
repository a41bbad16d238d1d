/*
 * Tests how ProcessClearWrapper installs the clear engine jar from gzip bundles in the files
 * directory. bundle writes a gzip of the given jar text and overwrites header bytes 4 to 7, the
 * gzip modification time field, with the version. boot is expected to install libclearsdk_new.gzip
 * as a read-only libclearsdk/libcleardex.jar and later kill background processes on the main
 * looper. It must return without installing when a shared file on external storage names an
 * installed plugin for this package. check installs only a bundle whose version is higher than the
 * installed one.
 */
package com.qihoo360.mobilesafe.clearsdkwrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessClearWrapperTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Target of every install; the tests read its bytes or check that it was never created.
	 */
	private final File jar = new File(activity.getFilesDir(), "libclearsdk/libcleardex.jar");

	/** a clear engine bundle of that version, as a download leaves it */
	private void bundle(String name, int version, String jarContent) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(jarContent.getBytes());
		}
		byte[] data = bytes.toByteArray();
		// Byte i of the version goes to data[4 + i], low byte first: version 5 gives 05 00 00 00.
		for (int i = 0; i < 4; i++)
			data[4 + i] = (byte) (version >> 8 * i);
		Files.write(new File(activity.getFilesDir(), name).toPath(), data);
	}

	@Test
	public void bootInstallsTheNewerDownloadAndClearsOnTheMainLooper() throws Exception {
		ShadowActivityManager am = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
		// One background process listing com.example.game; the shadow's background package stays
		// null until the wrapper asks for background processes to be killed.
		am.setProcesses(List.of(new RunningAppProcessInfo("com.example.game:bg", 42, new String[] {"com.example.game"})));
		bundle("libclearsdk_new.gzip", 5, "jar 5");

		new ProcessClearWrapper(activity).boot();

		assertArrayEquals("jar 5".getBytes(), Files.readAllBytes(jar.toPath()));
		// read-only, as a dynamically loaded jar must be from target SDK 34 on
		assertFalse(Files.getPosixFilePermissions(jar.toPath()).contains(PosixFilePermission.OWNER_WRITE));
		// The clear reaches the main looper only later, so this polls up to 500 rounds of 10 ms
		// (about 5 s), idling the looper each round.
		for (int i = 0; i < 500 && am.getBackgroundPackage() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("com.example.game", am.getBackgroundPackage());
	}

	@Test
	public void bootReturnsAtOnceWhenTheSharedFileNamesAnInstalledPlugin() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The file holds key=value lines; the line keyed by this app's package names
		// com.example.plugin, which is then installed, so boot stops before installing and the jar
		// never appears.
		Files.write(new File(Environment.getExternalStorageDirectory(), "o_c_speed_s_p").toPath(),
				("other.app=x\n" + activity.getPackageName() + "=com.example.plugin\n").getBytes());
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.example.plugin";
		shadowOf(activity.getPackageManager()).installPackage(plugin);
		bundle("libclearsdk_new.gzip", 5, "jar 5");

		new ProcessClearWrapper(activity).boot();

		assertFalse(jar.exists());
	}

	@Test
	public void checkInstallsOnlyABundleNewerThanTheInstalledOne() throws Exception {
		ProcessClearWrapper wrapper = new ProcessClearWrapper(RuntimeEnvironment.getApplication());
		// Installed version 5: a new bundle of 4 and then of 5 are both ignored, and only 6 is
		// installed, so the version must be strictly greater.
		bundle("libclearsdk.gzip", 5, "jar 5");
		bundle("libclearsdk_new.gzip", 4, "jar 4");
		wrapper.check();
		assertFalse(jar.exists());
		bundle("libclearsdk_new.gzip", 5, "jar 5");
		wrapper.check();
		assertFalse(jar.exists());
		bundle("libclearsdk_new.gzip", 6, "jar 6");
		wrapper.check();
		assertArrayEquals("jar 6".getBytes(), Files.readAllBytes(jar.toPath()));
	}
}
