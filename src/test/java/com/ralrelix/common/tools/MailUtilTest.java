/*
 * Sends mail through MailUtil to a GreenMail SMTP server on a loopback port chosen by the system.
 * MailUtil takes its host, port, user, password and sender override from static fields, so smtp()
 * sets all of them before each test and stop() shuts the server down after it. The tests check
 * subject, body, recipient names, the sender, attachments and refusal of an empty subject or text.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailUtilTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	GreenMail greenMail;

	static final String[][] TO = { { "li@mail.test", "Li" }, { "wu@mail.test", "Wu" } };

	@Before
	public void smtp()
	{
		// Port 0 lets the system choose; getSmtp().getPort() reads the real port back into
		// MailUtil.m_nPort.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		// The login "sender"/"secret" must match m_strUserName and m_strPasword below.
		greenMail.setUser("sender@mail.test", "sender", "secret");
		MailUtil.m_strHostName = "127.0.0.1";
		MailUtil.m_nPort = greenMail.getSmtp().getPort();
		MailUtil.m_strUserName = "sender";
		MailUtil.m_strPasword = "secret";
		// An empty override makes the From address the one passed to SendMail.
		MailUtil.m_strForm = new String[0];
	}

	@After
	public void stop()
	{
		greenMail.stop();
	}

	@Test
	public void plainMailReachesEveryRecipient() throws Exception
	{
		// The Chinese subject and body check that non-ASCII text arrives unchanged.
		assertTrue(MailUtil.SendMail(TO, "sender@mail.test", "主题 subject", "正文 body"));
		MimeMessage[] got = greenMail.getReceivedMessages();
		// GreenMail keeps one received copy for each recipient, so two recipients give two
		// messages.
		assertEquals(2, got.length);
		assertEquals("主题 subject", got[0].getSubject());
		assertEquals("正文 body", String.valueOf(got[0].getContent()).trim());
		Address[] to = got[0].getRecipients(Message.RecipientType.TO);
		// Column 1 of each TO entry becomes the display name, and column 0 the address.
		assertEquals("Li", ((InternetAddress) to[0]).getPersonal());
		assertEquals("wu@mail.test", ((InternetAddress) to[1]).getAddress());
		assertEquals("sender@mail.test", ((InternetAddress) got[0].getFrom()[0]).getAddress());
	}

	@Test
	public void attachmentsOnlyOfFilesThatExistAndTheSenderName() throws Exception
	{
		File report = tmp.newFile("report.txt");
		Files.write(report.toPath(), "report".getBytes("UTF-8"));
		// A two-element override replaces the sender with this address and display name.
		MailUtil.m_strForm = new String[] { "boss@mail.test", "老板" };
		assertTrue(MailUtil.SendMail(new String[][] { TO[0] }, "sender@mail.test", "s", "t",
				new File[] { report, new File(tmp.getRoot(), "missing.txt") }));
		MimeMessage got = greenMail.getReceivedMessages()[0];
		InternetAddress from = (InternetAddress) got.getFrom()[0];
		assertEquals("老板", from.getPersonal());
		assertEquals("boss@mail.test", from.getAddress());
		Multipart parts = (Multipart) got.getContent();
		// Part 0 is the text body and part 1 is the single attachment.
		assertEquals(2, parts.getCount());
		assertEquals("t", String.valueOf(parts.getBodyPart(0).getContent()).trim());
		assertEquals(Part.ATTACHMENT, parts.getBodyPart(1).getDisposition());
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		assertEquals("report", String.valueOf(parts.getBodyPart(1).getContent()));
	}

	@Test
	public void emptySubjectOrTextIsRefused() throws Exception
	{
		// Each pair leaves one of subject or text empty, and both SendMail overloads must throw
		// NotSuitableException for it.
		String[][] args = { { "", "t" }, { "s", "" } };
		for (String[] a : args)
		{
			try
			{
				MailUtil.SendMail(TO, "sender@mail.test", a[0], a[1]);
				fail();
			}
			catch (NotSuitableException expected)
			{
			}
			try
			{
				MailUtil.SendMail(TO, "sender@mail.test", a[0], a[1], new File[0]);
				fail();
			}
			catch (NotSuitableException expected)
			{
			}
		}
		// No refused call may send anything.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
