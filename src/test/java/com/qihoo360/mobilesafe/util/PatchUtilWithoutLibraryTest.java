/*
 * Runs PatchUtil on a plain JVM where the native engine was never loaded. isSevenZipFile must
 * decide from the first two bytes alone. applyPatch and readPatchInfo must answer 0 and six zeros,
 * and must not create the new file. file writes a named temporary file and returns its path.
 */
package com.qihoo360.mobilesafe.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Plain JVM: no Android call on these paths, and no native patch engine in this class loader. */
public class PatchUtilWithoutLibraryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String file(String name, String content) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), content.getBytes());
		return f.getPath();
	}

	@Test
	public void isSevenZipFileReadsTheFirstTwoBytes() throws Exception {
		// "7z" at the start gives 1; "PK", a one-byte file and a missing file give 0, so short or
		// absent files answer 0 rather than throwing.
		assertEquals(1, PatchUtil.isSevenZipFile(file("a.7z", "7z\u00bc\u00af")));
		assertEquals(0, PatchUtil.isSevenZipFile(file("a.zip", "PK\3\4")));
		assertEquals(0, PatchUtil.isSevenZipFile(file("short", "7")));
		assertEquals(0, PatchUtil.isSevenZipFile(new File(tmp.getRoot(), "missing").getPath()));
	}

	@Test
	public void withoutTheLibraryPatchAnswersZero() throws Exception {
		String old = file("old.apk", "old");
		String patch = file("update.patch", "patch");
		String newFile = new File(tmp.getRoot(), "new.apk").getPath();
		assertEquals(0, PatchUtil.applyPatch(old, newFile, patch));
		// new long[6] is six zeros, the same length readPatchInfo returns when the engine is
		// loaded.
		assertArrayEquals(new long[6], PatchUtil.readPatchInfo(old, newFile, patch));
		assertEquals(false, new File(newFile).exists());
	}
}
