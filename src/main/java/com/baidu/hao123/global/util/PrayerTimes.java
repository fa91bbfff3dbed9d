/*
 * Computes a day's prayer times for a date and position from the sun's position, returns them as
 * formatted strings, and finds the next one due. getPrayerTimes stores latitude, longitude,
 * timezone and a Julian day on the shared singleton, and sunPosition, computeMidday and
 * computeTime read that state, so one call must finish before another starts. Each time is solved
 * in hours from a sun angle, shifted to local time, and corrected by the method parameters and the
 * high-latitude rule. getNextPrayer converts the strings to epoch milliseconds with toMillis and
 * picks the first one later than the calendar's time.
 */
package com.baidu.hao123.global.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class PrayerTimes {
	private PrayerTimes() {
		this.timeNames = new ArrayList();
		this.timeNames.add("Fajr");
		this.timeNames.add("Sunrise");
		this.timeNames.add("Dhuhr");
		this.timeNames.add("Asr");
		this.timeNames.add("Sunset");
		this.timeNames.add("Maghrib");
		this.timeNames.add("Isha");
		this.invalidTime = "-----";
		this.iterations = 1;
		this.tuneOffsets = new int[7];
		this.tuneOffsets[0] = 0;
		this.tuneOffsets[1] = 0;
		this.tuneOffsets[2] = 0;
		this.tuneOffsets[3] = 0;
		this.tuneOffsets[4] = 0;
		this.tuneOffsets[5] = 0;
		this.tuneOffsets[6] = 0;
		
		// Each array is read by index in getPrayerTimes: [0] is the Fajr angle; [1] chooses
		// whether [2] is a Maghrib angle (0) or minutes after sunset (1); [3] does the same for
		// [4] and Isha, which is then counted from Maghrib.
		this.methodParams = new HashMap();
		 
		/*     fa, ms, mv, is, iv */
		this.methodParams.put(this.methodSlot0, new double[]
		          {16, 0, 4, 0, 14});
		 
		this.methodParams.put(this.methodSlot1, new double[]
		          {18, 1, 0, 0, 18});
		  
		this.methodParams.put(this.methodSlot2, new double[]
		          {15, 1, 0, 0, 15});
		 
		this.methodParams.put(this.methodSlot3, new double[]
		          {18, 1, 0, 0, 17});
		 
		this.methodParams.put(this.methodSlot4, new double[]
		          {18.5, 1, 0, 1, 90});
		 
		this.methodParams.put(this.methodSlot5, new double[]
		          {19.5, 1, 0, 0, 17.5});
		 
		this.methodParams.put(this.methodSlot6, new double[]
		          {17.7, 0, 4.5, 0, 14});
		 
		this.methodParams.put(this.methodSlot7, new double[]
		          {18, 1, 0, 0, 17});
	}
	private static PrayerTimes instance;
	private HashMap methodParams;
	private ArrayList timeNames;
	private int calcMethod = 0;
	private int asrMethod = 0;
	private int dhuhrMinutes = 0;
	private int highLatMethod = 1;
	private int timeFormat = 0;
	private String invalidTime;
	
	private double julianDay;
	private double latitude;
	private double longitude;
	private double timezone;
		
	private int iterations;
	/**
	 * Minutes added to each of the seven times before formatting, in timeNames order.
	 */
	private int[] tuneOffsets;
	
	private int methodSlot0 = 0;
	private int methodSlot1 = 1;
	private int methodSlot2 = 2;
	private int methodSlot3 = 3;
	private int methodSlot4 = 4;
	private int methodSlot5 = 5;
	private int methodSlot6 = 6;
	private int methodSlot7 = 7;
	private int asrModeA = 0;
	private int asrModeB = 1;
	private int highLatNone = 0;
	private int highLatHalfNight = 1;
	private int highLatOneSeventh = 2;
	private int highLatAngle = 3;
	private int formatDefault = 0;
	private int format12h = 1;
	private int format24h = 2;
	private int formatRaw = 3;
	
	/**
	 * Wraps any angle into [0, 360): -30 gives -30 - 360 * floor(-0.083) = 330, and 725 gives 5.
	 */
	private static double fixAngle(double a) {
		a -= 360 * (Math.floor(a / 360));
		a = a < 0 ? a + 360 : a;
		return a;
	}

	private static double radToDeg(double a) {
		a = (a * 180) / Math.PI;
		return a;
	}
	
	private static double degToRad(double a) {
		a = (Math.PI * a) / 180 ;
		return a;
	}
	
	private static double fixHour(double a) {
		a -= 24 * (Math.floor(a / 24));
		a = a < 0 ? a + 24 : a;
		return a;
	}

	/**
	 * Creates the singleton on first use with default formatting, methodSlot3, Asr mode A and the
	 * angle-based high-latitude rule.
	 */
	public static PrayerTimes getInstance() {
		if (null == instance) {
			instance = new PrayerTimes();
			
			instance.timeFormat = instance.formatDefault;
			instance.calcMethod = instance.methodSlot3;
			instance.asrMethod = instance.asrModeA;
			instance.highLatMethod = instance.highLatAngle;
			
			int def[] = {0, 0, 0, 0, 0, 0, 0};
			for (int i = 0; i < def.length; i++) {
				instance.tuneOffsets[i] = def[i];
			}
		}
		return instance;
	}
	
	/**
	 * Takes a Julian day and returns {d, EqT}: computeTime uses d in degrees as the sun's
	 * declination, and computeMidday uses EqT in hours.
	 */
	private static double[] sunPosition(double jd) {
		double D = jd - 2451545.0;
		double g = PrayerTimes.fixAngle(357.529 + 0.98560028 * D);
		double q = PrayerTimes.fixAngle(280.459 + 0.98564736 * D);
		double L = PrayerTimes.fixAngle(q + 1.915 * Math.sin(PrayerTimes.degToRad(g)) + 0.020 * Math.sin(PrayerTimes.degToRad(2 * g)));

		double e = 23.439 - 0.00000036 * D;

		double RA = PrayerTimes.radToDeg(Math.atan2(Math.cos(PrayerTimes.degToRad(e)) * Math.sin(PrayerTimes.degToRad(L)), Math.cos(PrayerTimes.degToRad(L)))) / 15;
		RA = PrayerTimes.fixHour(RA);
		
		double d = PrayerTimes.radToDeg(Math.asin(Math.sin(PrayerTimes.degToRad(e)) * Math.sin(PrayerTimes.degToRad(L))));
		
		double EqT = q / 15 - RA;

		
		return new double[] {d, EqT}; 
	}
	
	/**
	 * t is a fraction of a day added to the stored Julian day; the result is the hour of midday,
	 * 12 minus EqT, wrapped into [0, 24).
	 */
	private double computeMidday(double t) {
		double[] sp = sunPosition(this.julianDay + t);
		double T = sp[1];
		return PrayerTimes.fixHour(12 - T);
	}
	
	/**
	 * Solves for the hour at which the sun reaches angle g, giving V hours from midday. Angles
	 * above 90 place the time V before midday, others V after. When the acos argument falls
	 * outside [-1, 1], the result is NaN, which is later shown as the invalid-time text or
	 * replaced by the high-latitude rule.
	 */
	private double computeTime(double g, double t) {
		double[] sp = sunPosition(this.julianDay + t);
		double d = sp[0];
		double z = computeMidday(t);
	    double beg = -Math.sin(PrayerTimes.degToRad(g)) - Math.sin(PrayerTimes.degToRad(d)) * Math.sin(PrayerTimes.degToRad(this.latitude));
	    double mid = Math.cos(PrayerTimes.degToRad(d)) * Math.cos(PrayerTimes.degToRad(this.latitude));
	    double V = PrayerTimes.radToDeg(Math.acos(beg/mid)) / 15;
		return g > 90 ? z - V : z + V;
	}

	/**
	 * Share of the night used by the high-latitude rule: for the angle rule it is angle / 60, so
	 * 18 gives 0.3.
	 */
	private double nightPortion(double a) {
		double val = 0.0;
		if (this.highLatMethod == this.highLatAngle) {
			val = a / 60.0;
		} else if (this.highLatMethod == this.highLatHalfNight) {
			val = 0.5;
		} else if (this.highLatMethod == this.highLatOneSeventh) {
			val = 0.14286;
		}
		return val;
	}
	
	/* 12-hour clock; the am/pm suffix is left out when omitAmPm is set */
	private String formatTime(double time, boolean omitAmPm) {
		String min;
		String hour;
		String ampm;
		
	    if (Double.isNaN(time))
	        return this.invalidTime;
	    
	    time = PrayerTimes.fixHour(time + 0.5 / 60);  // add 0.5 minutes to round
	    int hours = (int) Math.floor(time);
	    double minutes = Math.floor((time - hours) * 60);
	    
		if (hours >= 12) {
	        ampm = "pm";
		} else {
	        ampm = "am";
	    }
	    
	    // Maps 0 to 12 and 13 to 1. For example, 13.75 plus half a minute is 13.758, which gives
	    // hours 13, minutes floor(45.5) = 45 and hour12 1, so "01:45 pm".
	    int hour12 = (hours + 12 - 1) % 12 + 1;
	    hour = String.valueOf(hour12);
	    min = String.valueOf(Math.round(minutes));
	    
	    if (!omitAmPm) {
	    	if (hour12 >= 0 && hour12 <= 9 && minutes >= 0 && minutes <= 9){
		        return new StringBuilder("0").append(hour).append(":0").append(min).append(" ").append(ampm).toString();
	    	} else if (hour12 >= 0 && hour12 <= 9){
	    		return new StringBuilder("0").append(hour).append(":").append(min).append(" ").append(ampm).toString();
	    	} else if (minutes >= 0 && minutes <= 9) {
	    		return new StringBuilder(hour).append(":0").append(min).append(" ").append(ampm).toString();
	    	} else {
	    		return new StringBuilder(hour).append(":").append(min).append(" ").append(ampm).toString();
	    	}
	    } else {
	    	if (hour12 >= 0 && hour12 <= 9 && minutes >= 0 && minutes <= 9){
		        return new StringBuilder("0").append(hour).append(":0").append(min).toString();
	    	} else if (hour12 >= 0 && hour12 <= 9){
	    		return new StringBuilder("0").append(hour).append(":").append(min).toString();
	    	} else if (minutes >= 0 && minutes <= 9) {
	    		return new StringBuilder(hour).append(":0").append(min).toString();
	    	} else {
	    		return new StringBuilder(hour).append(":").append(min).toString();
	    	}
	    }		
	}
	
	/**
	 * Prefixes each time string with the date formatted in English and parses the result in the
	 * default time zone. The first entry that fails to parse, such as the invalid-time text, ends
	 * the loop, so the returned list can be shorter than the input.
	 */
	public static ArrayList toMillis(Date date, ArrayList prayer) {
		String day = new SimpleDateFormat("dd MMM, yyyy", new Locale("en")).format(date);
		ArrayList timeMillis = new ArrayList(prayer.size());
		SimpleDateFormat format = new SimpleDateFormat("dd MMM, yyyy HH:mm", new Locale("en"));
		int count = prayer.size();
		try {
			for (int i = 0; i < count; i++) {
				Date prayerTime = format.parse(new StringBuilder(day).append(" ").append((String) (prayer.get(i))).toString());
				timeMillis.add(prayerTime.getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeMillis;
	}

	public final ArrayList getPrayerTimes(Calendar cal, double latitude, double longitude) {
		int month;
		int year;
		ArrayList times;
		double A;
		double B;
		times = new ArrayList();
		Calendar calendar = Calendar.getInstance();
		// Taken from the current moment, not from cal. Fractional hours are kept, so
		// +5:30 (19800000 ms) gives 5.5.
		double timezone = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (60.0 * 60 * 1000);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		this.latitude = latitude;
		this.longitude = longitude;
		this.timezone = timezone;
		
		/* compute julian date */
		if (month <= 2) {
			// January and February count as months 13 and 14 of the previous year, as the
			// day-count formula below requires.
			year--;
			month += 12;
		}
		A = Math.floor(year / 100.0);
		B = Math.floor(A / 4) + (2 - A);
		// Example: 15 March 2024 gives A = 20 and B = 5 + (2 - 20) = -13, then 122 + 2461785 + 15
		// - 13 - 1524.5 = 2460384.5.
		this.julianDay = Math.floor(30.6001 * (month + 1)) + Math.floor(365.25 * (year + 4716)) + day + B - 1524.5;
		
		// Shifts by longitude as a fraction of a full turn; 90 degrees east subtracts 0.25 day.
		this.julianDay = this.julianDay - (longitude / (360 * 1));

		// Starting guesses in hours, one per timeNames entry; each pass divides them by 24 so they
		// become day fractions for sunPosition.
		double[] prayerTimes = {5.0, 6.0, 12.0, 13.0, 18.0, 18.0, 18.0};
		
		/* compute prayer times at given julian date */
		for (int i = 1; i <= this.iterations; i++) {
			for (int j = 0; j < 7; j++) {
				prayerTimes[j] /= 24.0;
			}
			
			// Fajr is solved at 180 - fa, which is above 90, so computeTime places it before
			// midday; sunrise also uses an angle above 90.
			double fa = ((double[]) this.methodParams.get(this.calcMethod))[0];
			double fajr = computeTime(180 - fa, prayerTimes[0]);
			double sunrise = computeTime(179.167, prayerTimes[1]);
			double dhuhr = computeMidday(prayerTimes[2]);
			// The factor is 1 or 2, from asrMethod. The Asr angle is -atan(1 / (factor + tan|lat -
			// d|)): latitude 30, d 10 and factor 1 give atan(1 / 1.364) = 36.2, so -36.2, which
			// lies after midday.
			double asr = this.asrMethod + 1;
			double asrTime = prayerTimes[3];
			double[] sp = sunPosition(this.julianDay + asrTime);
			double d = sp[0];
			double tmpA = Math.abs(this.latitude - d);
			double tmpValue = Math.tan(PrayerTimes.degToRad(tmpA));
			double tmpASR = asr + tmpValue;
			double tmpATAN = Math.atan2(1, tmpASR);
			double tmpATANAngle = PrayerTimes.radToDeg(tmpATAN);
			double asrMinus = -tmpATANAngle;
			
		
			// Maghrib and Isha are always solved as angles here; when the flags say minutes, they
			// are overwritten after the shift to local time.
			prayerTimes = new double[] {
				fajr, sunrise, dhuhr,
				computeTime(asrMinus, asrTime),
				computeTime(0.833, prayerTimes[4]),
				computeTime(((double[]) this.methodParams.get(this.calcMethod))[2], prayerTimes[5]),
				computeTime(((double[]) this.methodParams.get(this.calcMethod))[4], prayerTimes[6])
			};
		}

		for (int i = 0; i < prayerTimes.length; i++) {
			// Converts the results to local clock hours; timezone 3 at longitude 45 adds 3 - 3 =
			// 0.
			prayerTimes[i] += this.timezone - this.longitude / 15;
		}

		prayerTimes[2] += this.dhuhrMinutes / 60; //Dhuhr
		// With the flag set, Maghrib is sunset plus [2] minutes; for methodSlot3 that is 0, so
		// Maghrib equals sunset.
		if (((double[]) this.methodParams.get(this.calcMethod))[1] == 1) // Maghrib
			prayerTimes[5] = prayerTimes[4]
					+ ((double[]) this.methodParams.get(this.calcMethod))[2] / 60;
		if (((double[]) this.methodParams.get(this.calcMethod))[3] == 1) // Isha
			prayerTimes[6] = prayerTimes[5]
					+ ((double[]) this.methodParams.get(this.calcMethod))[4] / 60;

		// adjust times for higher latitudes
		if (this.highLatMethod != this.highLatNone){
			// The night runs from sunset to sunrise, wrapped: sunset 18 and sunrise 6 give
			// fixHour(-12) = 12 hours.
			double sunset = prayerTimes[4];
			double tmpValue = prayerTimes[1] - sunset;
			tmpValue = PrayerTimes.fixHour(tmpValue);
			double nightTime = tmpValue;
			double fa = ((double[]) this.methodParams.get(this.calcMethod))[0];
			tmpValue = nightPortion(fa);
			double portion = tmpValue;
			double fajrDiff = nightTime * portion;
			// Fajr is moved when it is NaN or earlier than the allowed span before sunrise. With
			// fa 18 and a 12-hour night the limit is 12 * 0.3 = 3.6 hours, so Fajr becomes 6 - 3.6
			// = 2.4.
			if (Double.isNaN(prayerTimes[0]) || (PrayerTimes.fixHour(prayerTimes[1] - prayerTimes[0]) > fajrDiff)){
				prayerTimes[0] = prayerTimes[1] - fajrDiff;
			}

			// Isha uses angle [4] when [3] is 0, or 18 when Isha is given in minutes, and is
			// limited to that span after sunset.
			tmpValue = nightPortion(((double[]) this.methodParams.get(this.calcMethod))[3] == 0
					? ((double[]) this.methodParams.get(this.calcMethod))[4] : 18.0);
			portion = tmpValue;
			double ishaDiff = nightTime * portion;
			if (Double.isNaN(prayerTimes[6]) || (PrayerTimes.fixHour(prayerTimes[6] - prayerTimes[4]) > ishaDiff)){
				prayerTimes[6] = prayerTimes[4] + ishaDiff;
			}
			// Maghrib likewise uses [2] or 4 and is limited to that span after sunset.
			double maghribAngle = ((double[]) this.methodParams.get(this.calcMethod))[1] == 0
					? ((double[]) this.methodParams.get(this.calcMethod))[2] : 4.0;
			tmpValue = nightPortion(maghribAngle);
			portion = tmpValue;
			double maghribDiff = nightTime * portion;
			if (Double.isNaN(prayerTimes[5]) || (PrayerTimes.fixHour(prayerTimes[5] - prayerTimes[4]) > maghribDiff)){
				prayerTimes[5] = prayerTimes[4] + maghribDiff;
			}
		}
		
		for (int i = 0; i < prayerTimes.length; i++) {
			// The cast keeps offsets under 60 minutes from being lost; 30 gives 0.5 hours.
			prayerTimes[i] += (double) this.tuneOffsets[i] / 60;
		}

		if (this.timeFormat == this.formatRaw) {
			int lenz = prayerTimes.length;
			for (int i = 0; i<lenz; i++) {
				String str = String.valueOf(prayerTimes[i]);
				times.add(str);
			}
		} else {
			for (int i = 0; i<7; i++) {
				if (this.timeFormat == this.format12h){
					times.add(this.formatTime(prayerTimes[i], false));
				} else if (this.timeFormat == this.format24h){
					times.add(this.formatTime(prayerTimes[i], true));
				} else {
					// 24-hour clock without suffix
					double time = prayerTimes[i];
					String str;
					if (Double.isNaN(time)) {
						str = this.invalidTime;
					} else {
						time = PrayerTimes.fixHour(time + 0.5 / 60);
						int hours = (int) Math.floor(time);
						double minutes = Math.floor((time - hours) * 60);
						// Pads single-digit hours and minutes with a zero; 5.25 becomes 05:15.
						if (hours >= 0 && hours <= 9 && minutes >= 0 && minutes <= 9) {
							str = "0" + hours + ":0" + Math.round(minutes);
						} else if (hours >= 0 && hours <= 9) {
							str = "0" + hours + ":" + Math.round(minutes);
						} else if (minutes >= 0 && minutes <= 9) {
							str = new StringBuilder(String.valueOf(hours)).append(":0").append(Math.round(minutes)).toString();
						} else {
							str = new StringBuilder(String.valueOf(hours)).append(":").append(Math.round(minutes)).toString();
						}
					}
					times.add(str);
				}
			}
		}

		// drop sunset
		times.remove(4);
		// Six entries remain (Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha), because index 4 held
		// sunset.
		return times;
	}
	
	/**
	 * Returns {index, time}: the position in the six-entry list of the first time later than the
	 * calendar's moment, and that formatted time string. If toMillis parsed fewer entries than
	 * there are times, the list length and an empty string are returned instead.
	 */
	public final String[] getNextPrayer(Calendar calendar, double latitude, double longitude) {
		String name = "";
		Date curDate = calendar.getTime();
		long curTime = curDate.getTime();
		ArrayList prayerTime = getPrayerTimes(calendar, latitude, longitude);
		
		ArrayList prayerTimeMillis = toMillis(curDate, prayerTime);
		if (prayerTimeMillis.size() < prayerTime.size()) {
			return new String[]{String.valueOf(prayerTime.size()), ""};
		}
		
		//the last one (Isha)
		int lastIdx = prayerTimeMillis.size() - 1;
		// Once Isha has passed, the caller's calendar is advanced one day and that day's times are
		// used; curTime still holds the original moment, so the first entry of the next day is
		// picked.
		if ((long)(Long)prayerTimeMillis.get(lastIdx) <= curDate.getTime()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			
			curDate = calendar.getTime();
			prayerTime = getPrayerTimes(calendar, latitude, longitude);

			prayerTimeMillis = toMillis(curDate, prayerTime);
		}
		
		int index = 0;
		// If no entry is later, index ends at the list size and the time string stays empty.
		while (index < prayerTimeMillis.size()) {
			if (curTime < (Long)prayerTimeMillis.get(index)){
				name = (String) prayerTime.get(index);
				break;
			}
			index++;
		}
		
		String idx = "";
		idx += index;
		return  new String[]{idx, name};
	}

}
