/*
 * Sends mail over SMTP through Apache Commons Email, either as plain text or with file
 * attachments. Both SendMail overloads read the same public static settings (host, port,
 * credentials and an optional sender pair), so these must be assigned before any call and are
 * shared by every caller in the JVM. Each call builds a fresh message, adds the recipients, sends
 * it, and either returns true or throws.
 */
package com.ralrelix.common.tools;

import java.io.File;

import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;

public class MailUtil {
	/**
	 * Empty by default and passed to setHostName as it is, so it must be assigned before SendMail
	 * is used.
	 */
	public static String m_strHostName = "";
	public static int m_nPort = 25;
	public static String m_strUserName = "";
	public static String m_strPasword = "";
	/**
	 * When it holds exactly two entries (address, display name), they replace the strFrom argument
	 * as sender. Any other length leaves strFrom in effect.
	 */
	public static String[] m_strForm = {};

	/**
	 * Each row of strArrayTo is read as {address, display name}, so every row needs at least two
	 * entries. An empty subject or body throws NotSuitableException before any connection is made.
	 * True is returned only after send() completes; otherwise an EmailException propagates.
	 */
	public static boolean SendMail(String[][] strArrayTo, String strFrom, String strSubject, String strContext) throws EmailException, NotSuitableException {
		if (!"".equals(strSubject) && !"".equals(strContext)) {
			SimpleEmail email = new SimpleEmail();
			email.setHostName(m_strHostName);
			email.setAuthentication(m_strUserName, m_strPasword);
			email.setFrom(strFrom);
			email.setSmtpPort(m_nPort);

			email.setCharset("UTF-8");
			for (int x = 0; x < strArrayTo.length; x++) {
				email.addTo(strArrayTo[x][0], strArrayTo[x][1]);
			}
			// This runs after setFrom(strFrom), so the configured sender pair overrides the
			// argument.
			if (2 == m_strForm.length) {
				email.setFrom(m_strForm[0], m_strForm[1]);
			}
			email.setSubject(strSubject);
			email.setMsg(strContext);
			email.send();

			return true;
		} else {
			throw new NotSuitableException("Subject Or Context Can't NULL!");
		}
	}

	/**
	 * Applies the same checks and settings as the plain overload, but builds a multipart message.
	 * fArray must be non-null. Entries whose file does not exist are skipped without notice, so
	 * the mail can still go out with fewer attachments or none.
	 */
	public static boolean SendMail(String[][] strArrayTo, String strFrom, String strSubject, String strContext, File[] fArray) throws EmailException, NotSuitableException {
		if (!"".equals(strSubject) && !"".equals(strContext)) {
			MultiPartEmail email = new MultiPartEmail();
			email.setHostName(m_strHostName);
			email.setAuthentication(m_strUserName, m_strPasword);
			email.setFrom(strFrom);
			email.setSmtpPort(m_nPort);
			email.setCharset("UTF-8");
			for (int x = 0; x < strArrayTo.length; x++) {
				email.addTo(strArrayTo[x][0], strArrayTo[x][1]);
			}
			if (2 == m_strForm.length) {
				email.setFrom(m_strForm[0], m_strForm[1]);
			}
			email.setSubject(strSubject);
			email.setMsg(strContext);

			if (fArray.length > 0) {
				EmailAttachment attachment = null;
				for (int x = 0; x < fArray.length; x++) {
					// only existing files are attached
					if (fArray[x].exists()) {
						attachment = new EmailAttachment();
						attachment.setPath(fArray[x].getPath());
						attachment.setDisposition(EmailAttachment.ATTACHMENT);
						// Description and attachment name both use the bare file name rather than
						// the full path.
						attachment.setDescription(fArray[x].getName());
						attachment.setName(fArray[x].getName());
						email.attach(attachment);
					}
				}
			}
			email.send();
			return true;
		} else {
			throw new NotSuitableException("Subject Or Context Can't NULL!");
		}
	}

	/**
	 * Manual test that sends one plain message using fixed settings.
	 */
	public static void main(String[] args) throws Exception {
		SimpleEmail email = new SimpleEmail();
		email.setHostName("smtp.139.com");
	    //邮件服务的验证
	    email.setAuthentication("mailuser","YOUR_PASSWORD");

		email.addTo("mailuser@mail.example", "John Doe");

		email.setCharset("UTF-8");
		email.setFrom("mailuser@mail.example", "Me");
		email.setSubject("Test余额不足，不能下发本次短信age");
		email.setMsg("");
		email.send();

		EmailAttachment attachment = new EmailAttachment();
		attachment.setPath("X:/commons-email-1.2.jar");
		attachment.setDisposition(EmailAttachment.ATTACHMENT);
		attachment.setDescription("Picture of John");
		attachment.setName("commons-email-1.2.jar");
		EmailAttachment attachment2 = new EmailAttachment();
		attachment2.setPath("X:/640.jpg");
		attachment2.setDisposition(EmailAttachment.ATTACHMENT);
		attachment2.setDescription("Picture of John");
		attachment2.setName("640.jpg");
	}
}
