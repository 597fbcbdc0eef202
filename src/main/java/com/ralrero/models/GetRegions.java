/*
 * Pairs a region's identifier with its display name; both are plain strings stored and returned
 * unchanged.
 */
package com.ralrero.models;

public class GetRegions {
	private String RegionID;
	private String RegionName;

	public String getRegionID() {
		return RegionID;
	}

	public void setRegionID(String regionId) {
		RegionID = regionId;
	}

	public String getRegionName() {
		return RegionName;
	}

	public void setRegionName(String regionName) {
		RegionName = regionName;
	}
}
