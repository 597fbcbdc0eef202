/*
 * Holds the result of a registration as five strings: user id, user name, email, an email-exists
 * value and an active value. The flags are kept as text, so callers compare the strings
 * themselves; nothing here converts them.
 */
package com.ralrero.models;

public class GetRegistered {
	private String UserID;
	private String UserName;
	private String EmailID;
	private String EmailIDExists;
	private String Active;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userId) {
		UserID = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getEmailID() {
		return EmailID;
	}

	public void setEmailID(String emailId) {
		EmailID = emailId;
	}

	public String getEmailIDExists() {
		return EmailIDExists;
	}

	public void setEmailIDExists(String emailIdExists) {
		EmailIDExists = emailIdExists;
	}

	public String getActive() {
		return Active;
	}

	public void setActive(String active) {
		Active = active;
	}
}
