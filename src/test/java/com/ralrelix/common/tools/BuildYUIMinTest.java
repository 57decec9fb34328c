/*
 * Checks BuildYUIMin, which compresses each file in UI/Images/js/src and UI/Images/css/src into
 * the sibling min folder, adding "-min" to the file name. One test starts the class as a separate
 * JVM with the temp folder as its working directory. The other calls create() directly on the UI
 * folder, with the static bDelOldMin flag set for that call only. Sources are written in GBK, and
 * the outputs are read back in GBK.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildYUIMinTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String JS = "function add(first, second) {\n    // a comment\n    var total = first + second;\n    return total;\n}\n";
	static final String CSS = "body {\n    color : #ff0000;\n    margin : 0px;\n}\n";

	/**
	 * Creates kind/src and the empty kind/min beside it, writes the source into src as GBK bytes,
	 * and returns the min folder where the output is expected.
	 */
	File ui(File root, String kind, String name, String text) throws Exception
	{
		File src = new File(root, "UI/Images/" + kind + "/src");
		src.mkdirs();
		new File(src.getParentFile(), "min").mkdirs();
		Files.write(new File(src, name).toPath(), text.getBytes(Charset.forName("GBK")));
		return new File(src.getParentFile(), "min");
	}

	@Test
	public void programCompressesTheWorkingFolder() throws Exception
	{
		File root = tmp.getRoot();
		File jsMin = ui(root, "js", "app.js", JS);
		File cssMin = ui(root, "css", "site.css", CSS);
		// folders inside src are not compressed
		new File(root, "UI/Images/js/src/lib.js").mkdir();
		new File(root, "UI/Images/css/src/lib.css").mkdir();
		// The child JVM uses the same java binary and class path as the test, and directory(root)
		// makes the temp folder its working directory.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), BuildYUIMin.class.getName()).directory(root)
				.redirectErrorStream(true).start();
		// waitFor returns false if the program is still running after 60 seconds, which fails the
		// test instead of hanging it.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		String js = new String(Files.readAllBytes(new File(jsMin, "app-min.js").toPath()), "GBK");
		String css = new String(Files.readAllBytes(new File(cssMin, "site-min.css").toPath()), "GBK");
		assertTrue(js.length() < JS.length());
		// The back-references allow parameters and locals to be renamed to any one-letter word,
		// but the sum must use the two parameter names in order and return the same local; the
		// final semicolon may be dropped.
		assertTrue(js, js.matches("function add\\((\\w),(\\w)\\)\\{var (\\w)=\\1\\+\\2;return \\3\\};?"));
		// Shows the whole CSS rewrite: whitespace is removed, "#ff0000" becomes "red" and "0px"
		// becomes "0".
		assertEquals("body{color:red;margin:0}", css);
	}

	@Test
	public void createWithDelOldMinEmptiesTheMinFoldersFirst() throws Exception
	{
		// create() takes the UI folder, while ui() takes the temp root because it adds the
		// "UI/Images" part itself.
		File root = new File(tmp.getRoot(), "UI");
		File jsMin = ui(tmp.getRoot(), "js", "a.js", JS);
		File cssMin = ui(tmp.getRoot(), "css", "b.css", CSS);
		File stale = new File(jsMin, "old-min.js");
		Files.write(stale.toPath(), "x".getBytes());
		File staleCss = new File(cssMin, "old-min.css");
		Files.write(staleCss.toPath(), "x".getBytes());
		// The flag is static, so the finally block clears it even if create throws; otherwise
		// later tests would also delete old output.
		BuildYUIMin.bDelOldMin = true;
		try
		{
			BuildYUIMin.create(root.getPath());
		}
		finally
		{
			BuildYUIMin.bDelOldMin = false;
		}
		assertFalse(stale.exists());
		assertFalse(staleCss.exists());
		// Only the fresh output is left, so every stale file in min was removed before
		// compressing.
		assertArrayEquals(new String[] { "a-min.js" }, jsMin.list());
		assertArrayEquals(new String[] { "b-min.css" }, cssMin.list());
	}
}
