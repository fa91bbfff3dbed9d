/*
 * Holds one city entry (name, coordinates, address and a language string) and converts it to and
 * from a JSON object keyed cityName, lat, lng, address and langString. That JSON text is also
 * embedded in CardInfo grid items. Coordinates of -999 mark an entry without a position. The
 * selected flag and index live only in memory: they are neither serialized nor copied by copyFrom.
 */
package com.baidu.hao123.global.util;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationInfo{
	
	private String cityName;
	private double latitude = -999;
	private double longitude = -999;
	private String address = "";
	private String langString = "";
	private boolean selected = false;
	private int index = -1;

	public LocationInfo() {
		
	}
	
	public LocationInfo(String cityName, String address, String langString) {
		this.cityName = cityName;
		latitude = -999;
		longitude = -999;
		this.address = address;
		this.langString = langString;
	}

	/**
	 * Text that is not valid JSON yields an empty default entry rather than null, and the parse
	 * message is logged.
	 */
	public static LocationInfo fromJsonString(String jsonString) {
		JSONObject json;
		try {
			json = new JSONObject(jsonString);
		} catch (Exception e) {
			Logger.error("LocationUtils", e.getMessage());
			return new LocationInfo();
		}
		return fromJson(json);
	}

	/**
	 * All five keys are required: if any is missing or has the wrong type, the partly filled item
	 * is discarded and a fresh default entry is returned. A null argument also gives the default.
	 */
	public static LocationInfo fromJson(JSONObject json) {
		LocationInfo item = new LocationInfo();
		if (json != null) {
			try {
				item.cityName = json.getString("cityName");
				item.latitude = json.getDouble("lat");
				item.longitude = json.getDouble("lng");
				item.address = json.getString("address");
				item.langString = json.getString("langString");
			} catch (JSONException e) {
				Logger.error("LocationUtils", e.getMessage());
				return new LocationInfo();
			}
		}
		return item;
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cityName", cityName);
			json.put("lat", latitude);
			json.put("lng", longitude);
			json.put("address", address);
			json.put("langString", langString);
		} catch (JSONException e) {
			Logger.error("LocationUtils", e.getMessage());
		}
		return json;
	}
	
	/**
	 * Puts the JSON text in the last CardInfo argument and leaves the fourth empty;
	 * toSavedGridItem does the reverse, with its own colour and number.
	 */
	public final CardInfo toCurrentGridItem() {
		return new CardInfo("#1eb100", 1, 6, "", toJson().toString());
	}
	
	public final CardInfo toSavedGridItem() {
		return new CardInfo("#489bda", 1, 5, toJson().toString(), "");
	}
	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public final void setIndex(int index) {
		this.index = index;
	}
	
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public final boolean isSameCity(LocationInfo loc) {
		return cityName.equals(loc.cityName) && langString.equals(loc.langString);
	}
	
	public final int getIndex() {
		return index;
	}
	
	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public final void setAddress(String address) {
		this.address = address;
	}
	
	public final boolean isSameLocation(LocationInfo loc) {
		return latitude == loc.latitude && longitude == loc.longitude;
	}
	
	public final void copyFrom(LocationInfo loc) {
		cityName = loc.cityName;
		latitude = loc.latitude;
		longitude = loc.longitude;
		address = loc.address;
		langString = loc.langString;
	}
	
	public final void setLangString(String langString) {
		this.langString = langString;
	}
	
	public final boolean isSelected() {
		return selected;
	}
	
	public final String getLangString() {
		return langString;
	}
	
	public final void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	public final String getCityName() {
		return cityName;
	}
	
	public final double getLatitude() {
		return latitude;
	}
	
	public final double getLongitude() {
		return longitude;
	}
	
	/**
	 * Only latitude is checked, so an entry built by the three-argument constructor reports no
	 * location until setLatitude gives it a value other than -999.
	 */
	public final boolean hasLocation() {
		return !(latitude == -999);
	}
	
	public final boolean isCurrentLocation() {
		return langString == null || langString.equals("current_location");
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o == null || !(o instanceof LocationInfo)) {
			return false;
		}
		LocationInfo loc = (LocationInfo) o;
		// && binds tighter than ||, so two entries are equal when their city names match, or when
		// both latitude and longitude match exactly; the same name with different coordinates
		// still counts as equal.
		return cityName.equals(loc.cityName) || (latitude == loc.latitude) && (longitude == loc.longitude);
	}
}
