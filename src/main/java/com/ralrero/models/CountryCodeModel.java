/*
 * Describes one country entry: its code, currency, prefix, zip, flag and display name, each
 * through a plain getter and setter. Every field except CountryZip starts as an empty string, so
 * only getCountryZip can return null before its setter runs.
 */
package com.ralrero.models;

public class CountryCodeModel {
	private String CountryCode="";
	private String CountryCurrency="";
	private String CountryPrefix="";
	private String CountryZip;
	private String Flag="";
	private String CountryName="";
	
	
	public String getCountryCode() {
		return CountryCode;
	}
	public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}
	public String getCountryCurrency() {
		return CountryCurrency;
	}
	public void setCountryCurrency(String countryCurrency) {
		CountryCurrency = countryCurrency;
	}
	public String getCountryPrefix() {
		return CountryPrefix;
	}
	public void setCountryPrefix(String countryPrefix) {
		CountryPrefix = countryPrefix;
	}
	public String getCountryZip() {
		return CountryZip;
	}
	public void setCountryZip(String countryZip) {
		CountryZip = countryZip;
	}
	/**
	 * The Flag field is read and written under the CountryFlag accessor names.
	 */
	public String getCountryFlag() {
		return Flag;
	}
	public void setCountryFlag(String countryFlag) {
		Flag = countryFlag;
	}
	public String getCountryName() {
		return CountryName;
	}
	public void setCountryName(String countryName) {
		CountryName = countryName;
	}
	
	
}
