/*
 * Holds the result of a sign-in as four strings: user id, user name, email and an email-exists
 * value. It has the same fields as GetRegistered without Active, and the two share no base type.
 */
package com.ralrero.models;

public class GetSignnedIn {
	private String UserID;
	private String UserName;
	private String EmailID;
	private String EmailIDExists;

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
}
