/*
 * Supplies a fixed user name and password to JavaMail whenever a session asks for credentials,
 * building a new PasswordAuthentication on each request.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class EmailAuthenticator extends Authenticator {
	private String m_user = "";
	private String m_pass = "";

	public EmailAuthenticator(String user, String pass) {
		m_user = user;
		m_pass = pass;
	}

	public PasswordAuthentication getPasswordAuthentication() {
		PasswordAuthentication auth = new PasswordAuthentication(m_user,
				m_pass);
		return auth;
	}
}
