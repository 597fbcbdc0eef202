package com.ralrero.models;

/**
 * Holds the result of checking a voucher or coupon code: a validity flag, the code, a coupon id, a
 * voucher amount, a type and a discount percentage. Only the flag is typed as a boolean; the
 * amount and percentage are strings that must be parsed before use.
 */
public class ValidateVoucherCouponCode {
	
	private boolean IsCodeValid;
	private String Code;
	private String CouponID;
	private String VoucherAmount;
	private String Type;
	private String CouponDiscountPercentage;
	
	
	
	/**
	 * Reports false until setIsCodeValid stores true, because an unset boolean field defaults to
	 * false.
	 */
	public boolean isIsCodeValid() {
		return IsCodeValid;
	}
	public void setIsCodeValid(boolean isCodeValid) {
		IsCodeValid = isCodeValid;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getCouponID() {
		return CouponID;
	}
	public void setCouponID(String couponID) {
		CouponID = couponID;
	}
	public String getVoucherAmount() {
		return VoucherAmount;
	}
	public void setVoucherAmount(String voucherAmount) {
		VoucherAmount = voucherAmount;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getCouponDiscountPercentage() {
		return CouponDiscountPercentage;
	}
	public void setCouponDiscountPercentage(String couponDiscountPercentage) {
		CouponDiscountPercentage = couponDiscountPercentage;
	}
	
	

}
