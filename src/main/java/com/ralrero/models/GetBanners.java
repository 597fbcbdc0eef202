/*
 * Describes one banner: a message, an image file name, and a link with its type and id. Every
 * field starts as null, and all access goes through plain getters and setters.
 */
package com.ralrero.models;

public class GetBanners {
	private String Message;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	private String FileName;
	private String Link;
	private String LinkType;

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

	public String getLinkType() {
		return LinkType;
	}

	public void setLinkType(String linkType) {
		LinkType = linkType;
	}
	
	public String getLinkID() {
		return LinkID;
	}

	public void setLinkID(String linkID) {
		LinkID = linkID;
	}

	private String LinkID;
}
