/*
 * Carries one product review as four text values: reviewer name, review date, comments and a
 * comment message. Each setter stores its argument as given and each getter returns it, with no
 * validation, formatting or null handling.
 */
package com.ralrero.models;

public class GetProductReviews {
	private String ReviewedByCustomerName;
	private String ReviewedDate;
	private String ReviewComments;
	private String ReviewCommentsMessage;


	public String getReviewedByCustomerName() {
		return ReviewedByCustomerName;
	}

	public void setReviewedByCustomerName(String reviewedByCustomerName) {
		ReviewedByCustomerName = reviewedByCustomerName;
	}

	public String getReviewedDate() {
		return ReviewedDate;
	}

	public void setReviewedDate(String reviewedDate) {
		ReviewedDate = reviewedDate;
	}

	public String getReviewComments() {
		return ReviewComments;
	}

	public void setReviewComments(String reviewComments) {
		ReviewComments = reviewComments;
	}

	public String getReviewCommentsMessage() {
		return ReviewCommentsMessage;
	}

	public void setReviewCommentsMessage(String reviewCommentsMessage) {
		ReviewCommentsMessage = reviewCommentsMessage;
	}
}
