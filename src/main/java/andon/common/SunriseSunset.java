package andon.common;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Sunrise and sunset of one day at one place, from the sunrise equation (mean anomaly, equation
 * of the center, ecliptic longitude, solar transit, declination and hour angle, with the usual
 * -0.833 degrees for refraction and the sun's radius). Accurate to about a minute.
 * The day is the calendar day of date in the zone UTC+timezone hours; latitude is north positive
 * and longitude east positive, in degrees. Where the sun does not set that day both times are a
 * day apart around the transit; where it does not rise both are the transit.
 */
public class SunriseSunset {

	private static final double J2000 = 2451545.0;
	private static final double UNIX_EPOCH_JD = 2440587.5;
	private static final double MS_PER_DAY = 86400000.0;

	private final Date sunrise;
	private final Date sunset;

	public SunriseSunset(double latitude, double longitude, Date date, double timezone) {
		// Noon of the wanted calendar day in the given zone, as an instant.
		int offsetMinutes = (int) Math.round(timezone * 60);
		Calendar local = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		local.setTimeInMillis(date.getTime() + offsetMinutes * 60000L);
		local.set(Calendar.HOUR_OF_DAY, 12);
		local.set(Calendar.MINUTE, 0);
		local.set(Calendar.SECOND, 0);
		local.set(Calendar.MILLISECOND, 0);
		long noonUtc = local.getTimeInMillis() - offsetMinutes * 60000L;
		double jdNoon = noonUtc / MS_PER_DAY + UNIX_EPOCH_JD;

		// Mean solar noon nearest that clock noon.
		double n = Math.round(jdNoon - J2000 + longitude / 360.0);
		double jStar = n - longitude / 360.0;
		double m = normalize(357.5291 + 0.98560028 * jStar);
		double mRad = Math.toRadians(m);
		double c = 1.9148 * Math.sin(mRad) + 0.0200 * Math.sin(2 * mRad) + 0.0003 * Math.sin(3 * mRad);
		double lambda = Math.toRadians(normalize(m + c + 180 + 102.9372));
		double transit = J2000 + jStar + 0.0053 * Math.sin(mRad) - 0.0069 * Math.sin(2 * lambda);
		double sinDec = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
		double cosDec = Math.cos(Math.asin(sinDec));
		double phi = Math.toRadians(latitude);
		double cosOmega = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDec) / (Math.cos(phi) * cosDec);

		double halfDay;
		if (cosOmega >= 1) {
			halfDay = 0;
		} else if (cosOmega <= -1) {
			halfDay = 0.5;
		} else {
			halfDay = Math.toDegrees(Math.acos(cosOmega)) / 360.0;
		}
		sunrise = toDate(transit - halfDay);
		sunset = toDate(transit + halfDay);
	}

	public Date getSunrise() {
		return sunrise;
	}

	public Date getSunset() {
		return sunset;
	}

	private static double normalize(double degrees) {
		double d = degrees % 360.0;
		return d < 0 ? d + 360.0 : d;
	}

	private static Date toDate(double julianDay) {
		return new Date(Math.round((julianDay - UNIX_EPOCH_JD) * MS_PER_DAY));
	}
}
