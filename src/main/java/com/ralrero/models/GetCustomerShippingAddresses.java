/*
 * Carries one customer shipping address as ten string fields plus a boolean selection flag,
 * exposed through matching getter and setter pairs. No method validates, trims, parses or combines
 * values; each getter returns exactly what its setter last stored, or the field's default if that
 * setter was never called.
 */
package com.ralrero.models;

public class GetCustomerShippingAddresses {
    /**
     * Every value here, IDs and MobileNo included, is a String that stays null until set, so
     * readers must check for null and do any numeric parsing or formatting themselves.
     */
    private String ShippingAddressID, CustomerName, CountryCode, CountryName, RegionID, RegionName, Address, LandMark, ShippingNote, MobileNo;
    /**
     * A primitive, so a new instance starts unselected (false) rather than null, and only
     * setChecked changes it.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Plain overwrite with no side effects: repeated calls with the same value change nothing, and
     * no other field reacts to the flag.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getShippingAddressID() {
        return ShippingAddressID;
    }

    public void setShippingAddressID(String shippingAddressID) {
        ShippingAddressID = shippingAddressID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getRegionID() {
        return RegionID;
    }

    public void setRegionID(String regionID) {
        RegionID = regionID;
    }

    public String getRegionName() {
        return RegionName;
    }

    public void setRegionName(String regionName) {
        RegionName = regionName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getLandMark() {
        return LandMark;
    }

    public void setLandMark(String landMark) {
        LandMark = landMark;
    }

    public String getShippingNote() {
        return ShippingNote;
    }

    public void setShippingNote(String shippingNote) {
        ShippingNote = shippingNote;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }
}
