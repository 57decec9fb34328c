/*
 * Runs StreamFile's file helpers (Clean, CopyFile, DelFile, DelFileBeforeDate) on a small temp
 * tree. It then drives each download helper through DownServlet in an embedded Jetty server and
 * compares status, content type, Content-Disposition and bytes. NAME has Chinese characters and a
 * space, to test how the file name is encoded in the header. DATA is compared byte for byte
 * wherever a copy or download ends.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamFileTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String NAME = "报表 1.bin";
	static final byte[] DATA = new byte[3000];
	/**
	 * Since 13 and 256 share no factor, n*13 cast to byte steps through all 256 byte values, and
	 * 3000 bytes cover them several times.
	 */
	static
	{
		for (int n = 0; n < DATA.length; n++)
			DATA[n] = (byte) (n * 13);
	}

	/**
	 * Each call makes a fresh folder holding a.txt and sub/deeper/b.txt, so the nested case is
	 * always present.
	 */
	File tree() throws Exception
	{
		File root = tmp.newFolder();
		new File(root, "sub/deeper").mkdirs();
		Files.write(new File(root, "a.txt").toPath(), DATA);
		Files.write(new File(root, "sub/deeper/b.txt").toPath(), DATA);
		return root;
	}

	@Test
	public void cleanDelAndCopy() throws Exception
	{
		File root = tree();
		// Clean empties the folder but keeps it, and a second Clean on the empty folder must also
		// succeed.
		StreamFile.Clean(root.getPath());
		assertTrue(root.isDirectory());
		assertEquals(0, root.list().length);
		StreamFile.Clean(root.getPath());
		assertTrue(root.isDirectory());

		root = tree();
		File copy = new File(root, "copy.txt");
		StreamFile.CopyFile(new File(root, "a.txt"), copy);
		assertArrayEquals(DATA, Files.readAllBytes(copy.toPath()));
		// false deletes the contents and keeps root; true removes root as well.
		StreamFile.DelFile(root, false);
		assertTrue(root.isDirectory());
		assertEquals(0, root.list().length);
		StreamFile.DelFile(root, true);
		assertFalse(root.exists());
	}

	@Test
	public void delFileBeforeDateKeepsNewerFiles() throws Exception
	{
		File root = tree();
		File old = new File(root, "sub/deeper/b.txt");
		// b.txt is dated three days back, while the cutoff is yesterday to the hour, so only b.txt
		// is older than the cutoff.
		old.setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
		String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd HH")
				.format(new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		StreamFile.DelFileBeforeDate(root, yesterday);
		assertFalse(old.exists());
		assertTrue(new File(root, "a.txt").exists());
	}

	/** The servlet a caller would write: each path calls one of StreamFile's downloads. */
	public static class DownServlet extends HttpServlet
	{
		/**
		 * Static because the test sets it before starting the server and the servlet reads it on
		 * each request.
		 */
		static File dir;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp)
		{
			try
			{
				String path = req.getPathInfo();
				// The in-memory copy of DATA that Show and ShowSignal send.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bytes.write(DATA);
				if ("/down".equals(path))
				{
					// Down returns false when the named file is not in dir, and the servlet
					// answers 404 then.
					if (!StreamFile.Down(req, resp, dir.getPath(), req.getParameter("name")))
						resp.sendError(404);
				}
				else if ("/writer".equals(path))
					StreamFile.DownByPrintWriter(req, resp, new FileInputStream(new File(dir, NAME)), NAME);
				else if ("/stream".equals(path))
					StreamFile.DownByOutputStream(req, resp, new FileInputStream(new File(dir, NAME)), NAME);
				else if ("/show".equals(path))
					StreamFile.Show(resp, NAME, "application/pdf", bytes);
				else
					StreamFile.ShowSignal(resp, NAME, "ignored", bytes);
			}
			catch (Exception ex)
			{
				// doGet here declares no checked exceptions, so failures are rethrown unchecked to
				// the container.
				throw new RuntimeException(ex);
			}
		}
	}

	static byte[] readAllQuietly(InputStream in) throws java.io.IOException
	{
		try
		{
			return readAll(in);
		}
		catch (Exception ex)
		{
			throw new java.io.IOException(ex);
		}
	}

	/**
	 * Reads one byte at a time until −1, then closes the stream, for both the checks and the
	 * downloads.
	 */
	static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n;
		while (-1 != (n = in.read()))
			out.write(n);
		in.close();
		return out.toByteArray();
	}

	@Test
	public void downloadsInAServletContainer() throws Exception
	{
		DownServlet.dir = tmp.getRoot();
		Files.write(new File(tmp.getRoot(), NAME).toPath(), DATA);
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// Binds to loopback only, with the port chosen at start() and read back by getLocalPort().
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new DownServlet()), "/file/*");
		server.setHandler(context);
		server.start();
		try
		{
			String base = "http://127.0.0.1:" + connector.getLocalPort() + "/file/";
			// The expected file name in Content-Disposition is the URLEncoder UTF-8 form, so the
			// space becomes "+".
			String encoded = URLEncoder.encode(NAME, "UTF-8");
			// Each case is a path, a content-type prefix and a disposition. Any path not listed in
			// the servlet goes to ShowSignal, which must send text/xml inline even though
			// "ignored" was passed as the type.
			String[][] cases = { { "down?name=" + encoded, "application/octet-stream", "attachment" },
					{ "writer", "application/octet-stream", "attachment" },
					{ "stream", "application/octet-stream", "attachment" },
					{ "show", "application/pdf", "attachment" }, { "signal", "text/xml;charset=utf-8", "inline" } };
			for (String[] c : cases)
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(base + c[0]).openConnection();
				assertEquals(c[0], 200, conn.getResponseCode());
				// Lower-casing and removing spaces lets "text/xml; charset=UTF-8" match the
				// expected prefix.
				assertTrue(c[0], conn.getContentType().toLowerCase().replace(" ", "").startsWith(c[1]));
				assertEquals(c[0], c[2] + "; filename=\"" + encoded + "\"", conn.getHeaderField("Content-Disposition"));
				assertArrayEquals(c[0], DATA, readAll(conn.getInputStream()));
			}
			HttpURLConnection missing = (HttpURLConnection) new URL(base + "down?name=none.bin").openConnection();
			// A name with no file behind it goes through Down's false result to a 404.
			assertEquals(404, missing.getResponseCode());
		}
		finally
		{
			server.stop();
		}
	}
}
