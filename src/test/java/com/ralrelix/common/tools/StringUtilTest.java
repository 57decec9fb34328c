/*
 * Exercises StringUtil's text helpers: message formatting, file suffix, joining, splitting, array
 * lookup, padding, file-size text, HTML escaping and icon lookup by extension. Some tests change
 * the static StringUtil.SLASH, so they depend on restoreSlash putting the platform separator back
 * after each test.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class StringUtilTest
{
	/**
	 * Runs after every test because SLASH is static. Without it, a ';' or '\\' left there by one
	 * test would change what the one-argument GetSlashArray does in later tests.
	 */
	@After
	public void restoreSlash()
	{
		StringUtil.SLASH = File.separator;
	}

	@Test
	public void formatKeepsSingleQuotes()
	{
		// The single quotes around {0} stay in the output. java.text.MessageFormat would treat
		// them as escapes, so a SQL condition like this can be built straight from format.
		assertEquals("Where NAME = 'Li' And ID = 7", StringUtil.format("Where NAME = '{0}' And ID = {1}", "Li", 7));
	}

	@Test
	public void suffixUnionSplitAndIndex()
	{
		// Only the last dot counts, so 'a.tar.gz' gives '.gz'. A name with no dot gives an empty
		// string.
		assertEquals(".gz", StringUtil.GetSuffName("a.tar.gz"));
		assertEquals("", StringUtil.GetSuffName("README"));
		assertEquals("a|b|c", StringUtil.GetUnionString(new String[] { "a", "b", "c" }, "|"));
		assertEquals("a::b", StringUtil.GetUnionString(new String[] { "a", "b" }, "::"));
		assertEquals("", StringUtil.GetUnionString(new String[0], "|"));
		// a separator given once leaves the default as it was
		assertEquals("a" + File.separator + "b", StringUtil.GetUnionString(new String[] { "a", "b" }));
		assertArrayEquals(new String[] { "x", "y" }, StringUtil.GetSlashArray("x,y", ","));
		StringUtil.SLASH = ";";
		assertArrayEquals(new String[] { "p", "q" }, StringUtil.GetSlashArray("p;q"));
		StringUtil.SLASH = "\\";
		// With SLASH set to one backslash, 'C:\\p\\q' still splits into three parts, so the
		// separator is not used as a bare regular expression.
		assertArrayEquals(new String[] { "C:", "p", "q" }, StringUtil.GetSlashArray("C:\\p\\q"));
		// GetArrayIndex ignores case, so 'b' finds 'B' at 1. No match or a null array gives -1.
		assertEquals(1, StringUtil.GetArrayIndex(new String[] { "A", "B" }, "b"));
		assertEquals(-1, StringUtil.GetArrayIndex(new String[] { "A" }, "C"));
		assertEquals(-1, StringUtil.GetArrayIndex(null, "C"));
	}

	@Test
	public void prefixesAndSizes()
	{
		// Padding only lengthens: '7' at width 3 becomes '007', and '1234', already longer, comes
		// back unchanged.
		assertEquals("007", StringUtil.GetZeroPrefixDigit("7", 3));
		assertEquals("1234", StringUtil.GetZeroPrefixDigit("1234", 3));
		assertEquals("**7", StringUtil.GetPrefixDigit("7", 3, "*"));
		// The byte count is scaled by 1024: 1536/1024 = 1.5 gives '1.5KB', and 2097152/1048576 = 2
		// gives '2MB' with no decimal. Blank input gives ''.
		assertEquals("1023B", StringUtil.TransFileSize("1023"));
		assertEquals("1.5KB", StringUtil.TransFileSize("1536"));
		assertEquals("2MB", StringUtil.TransFileSize("2097152"));
		assertEquals("", StringUtil.TransFileSize(" "));
	}

	@Test
	public void htmlAndIcons()
	{
		assertEquals("a&nbsp;&lt;b&gt;&quot;<br>", StringUtil.TransHtmlChar("a <b>\"\n"));
		// '&' is escaped too, so text that is already escaped is escaped again.
		assertEquals("&amp;lt;", StringUtil.TransHtmlChar("&lt;"));
		assertEquals("Icon01", StringUtil.GetFileAssociatePng(".JPG"));
		assertEquals("Icon08", StringUtil.GetFileAssociatePng(".jsp"));
		assertEquals("Icon13", StringUtil.GetFileAssociatePng(".css"));
		assertEquals("Icon99", StringUtil.GetFileAssociatePng(".xyz"));
		assertEquals("", StringUtil.GetFileAssociatePng(null));
	}
}
