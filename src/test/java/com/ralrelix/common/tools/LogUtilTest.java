/*
 * LogUtil keeps its target file, level and size limit in static state, so @BeforeClass fixes the
 * target once for every test in the class. It points user.dir at the temp folder before LogUtil
 * loads, sets m_nToConsole to 0, and checks in which order names take effect. The tests share the
 * log file, so each one looks only at the lines it appends.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogUtilTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static File log;

	@BeforeClass
	public static void name() throws Exception
	{
		// LogUtil takes its folder from user.dir as it loads
		System.setProperty("user.dir", tmp.getRoot().getPath());
		LogUtil.m_nToConsole = 0;
		// a line before any name is lost, and the names given after it are written to
		LogUtil.Warn("", "before a name");
		LogUtil.SetName("first.log");
		LogUtil.Warn("", "named");
		log = new File(tmp.getRoot(), "logs/app.log");
		// Once a full path is set, the later SetName does not move the target, and lines keep
		// going to logs/app.log.
		LogUtil.SetFullPathName(log.getPath());
		LogUtil.SetName("ignored.log");
		List<String> first = Files.readAllLines(new File(tmp.getRoot(), "first.log").toPath());
		// first.log holds just the one line written while it was the target.
		assertEquals(1, first.size());
		assertTrue(first.get(0).endsWith(" - named"));
	}

	static List<String> lines() throws Exception
	{
		return Files.readAllLines(log.toPath());
	}

	@Test
	public void levelsAndLinesAreWrittenToTheNamedFile() throws Exception
	{
		assertTrue(log.getParentFile().isDirectory());
		LogUtil.SetLevel("warn");
		assertEquals("WARN", LogUtil.GetLevel());
		// Level names match in any case: "Error" gives 3.
		assertEquals(3, LogUtil.GetLevel("Error"));
		// Counts the lines already there, because the other test may have written to the shared
		// file first.
		int before = log.exists() ? lines().size() : 0;
		LogUtil.Info("s", "dropped");
		LogUtil.Debug("s", "dropped");
		LogUtil.Warn("subj", "kept");
		LogUtil.Error("", "no subject");
		LogUtil.Error(Arrays.asList(new String[] { "a", "one" }, new String[] { "short" }));
		LogUtil.Info(Arrays.<String[]> asList(new String[] { "a", "dropped" }));
		LogUtil.Total(Arrays.<String[]> asList(new String[] { "X", "2024-01-01 00:00:00", "t", "total" }));
		List<String> lines = lines().subList(before, lines().size());
		// Four lines remain: Info and Debug below WARN are dropped, as are the one-element entry
		// and the Info list. Total is written whatever the level.
		assertEquals(4, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches("Warn \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d subj - kept"));
		// An empty subject still leaves the level, date and time fields in place.
		assertTrue(lines.get(1), lines.get(1).matches("ERROR \\S+ \\S+ - no subject"));
		assertTrue(lines.get(2).endsWith(" a - one"));
		// Total writes its four fields exactly as given, with " - " before the text.
		assertEquals("X 2024-01-01 00:00:00 t - total", lines.get(3));

		LogUtil.SetLevel("debug");
		LogUtil.Debug("d", "now kept");
		assertTrue(lines().get(lines().size() - 1).endsWith("d - now kept"));
		// An unknown name leaves the level at DEBUG, and GetLevel(String) gives −1 for it.
		LogUtil.SetLevel("nonsense");
		assertEquals("DEBUG", LogUtil.GetLevel());
		assertEquals(-1, LogUtil.GetLevel("nonsense"));
		LogUtil.SetLevel("info");
	}

	@Test
	public void renameRotatesAFilePastTheSize() throws Exception
	{
		LogUtil.SetLevel("info");
		// A size limit of 0 makes any content count as too large for ReName.
		LogUtil.SetSize(0);
		LogUtil.Info("r", "fills the file");
		// The rotated file is looked for in user.dir, the temp root, and not in the logs folder
		// beside app.log.
		File dir = new File(System.getProperty("user.dir"));
		String[] before = dir.list();
		LogUtil.ReName();
		assertEquals(0, log.length());
		for (String name : dir.list())
		{
			if (!Arrays.asList(before).contains(name))
			{
				// The rotated name is "app" followed by 14 digits and ".log", and app.log itself
				// is left empty.
				assertTrue(name, name.matches("app\\d{14}\\.log"));
				assertTrue(new File(dir, name).delete());
				// The limit is restored before returning, so later writes do not trip over size 0.
				LogUtil.SetSize(1024);
				return;
			}
		}
		fail("no rotated file");
	}
}
