/*
 * Carries one flag telling whether the Arabic language is selected; the flag reads as false until
 * it is set.
 */
package com.ralrero.models;

public class OttoEventBusModel {

	private boolean isArabicLangauge;

	public boolean isArabicLangauge() {
		return isArabicLangauge;
	}

	public void setArabicLangauge(boolean isArabicLangauge) {
		this.isArabicLangauge = isArabicLangauge;
	}
}
