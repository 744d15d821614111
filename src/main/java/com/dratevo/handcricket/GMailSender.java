package com.dratevo.handcricket;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a mail with attached files over SMTP, logged in as the given user. It goes to Gmail's
 * server unless the system properties mail.smtp.host, mail.smtp.port and mail.smtp.ssl.enable
 * point it at another one.
 */
public class GMailSender {

	private final String user;
	private final String password;
	private final Multipart multipart = new MimeMultipart();

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * Attaches the file at path under its own name, with label as its description.
	 */
	public void addAttachment(String path, String label) throws IOException, MessagingException {
		MimeBodyPart attachment = new MimeBodyPart();
		attachment.attachFile(path);
		attachment.setDescription(label);
		multipart.addBodyPart(attachment);
	}

	/**
	 * Sends body and the attached files from sender to the comma-separated recipients.
	 */
	public void sendMail(String subject, String body, String sender, String recipients)
			throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "465"));
		props.put("mail.smtp.ssl.enable", System.getProperty("mail.smtp.ssl.enable", "true"));
		props.put("mail.smtp.auth", "true");

		MimeBodyPart text = new MimeBodyPart();
		text.setText(body);
		multipart.addBodyPart(text, 0);

		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(sender));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject);
		message.setContent(multipart);
		Transport.send(message, user, password);
	}
}
