/*
 * Loads libpatchengine.so from target/native and runs PatchUtil against a patch built by hand.
 * applyPatch must return 1 and write the wanted bytes to the new file, and readPatchInfo must
 * report the header fields of the same patch.
 */
package com.qihoo360.mobilesafe.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the native patch engine loaded, as the program that ships it loads it. */
@RunWith(RobolectricTestRunner.class)
public class PatchUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void applyPatchWritesNewFileAndReadPatchInfoGivesItsHeader() throws Exception {
		System.load(new File("target/native/libpatchengine.so").getAbsolutePath());
		// old is 11 bytes and wanted 19, so the patch holds 11 bytes that overlap old data and 8
		// past its end; these are the diff and extra lengths asserted below.
		byte[] old = "hello world".getBytes();
		byte[] wanted = "hello there, world!".getBytes();
		// Layout: "BDIF", the new length as an 8-byte big-endian long, then each new byte minus
		// the old byte at that index, or minus 0 past old's end; 4 + 8 + 19 gives 31 bytes.
		ByteBuffer patch = ByteBuffer.allocate(12 + wanted.length).put("BDIF".getBytes())
				.putLong(wanted.length);
		for (int i = 0; i < wanted.length; i++)
			patch.put((byte) (wanted[i] - (i < old.length ? old[i] : 0)));
		File oldFile = tmp.newFile("old.apk");
		File patchFile = tmp.newFile("update.patch");
		File newFile = new File(tmp.getRoot(), "new.apk");
		Files.write(oldFile.toPath(), old);
		Files.write(patchFile.toPath(), patch.array());

		assertEquals(1, PatchUtil.applyPatch(oldFile.getPath(), newFile.getPath(), patchFile.getPath()));
		assertArrayEquals(wanted, Files.readAllBytes(newFile.toPath()));
		// status, old size, new size, diff and extra lengths, patch length
		assertArrayEquals(new long[] {0, 11, 19, 11, 8, 31},
				PatchUtil.readPatchInfo(oldFile.getPath(), newFile.getPath(), patchFile.getPath()));
	}
}
