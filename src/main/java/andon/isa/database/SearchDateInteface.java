/*
 * Holder that pairs a sensor number string and a name with a Drawable image. It is filled through
 * its only constructor, which takes all three values, and setters can change them afterwards. It
 * does not implement Serializable.
 */
package andon.isa.database;

import android.graphics.drawable.Drawable;

public class SearchDateInteface {
	private String sensor_Number;
	private Drawable sensor;
	private String sensor_Name;

	public SearchDateInteface(String sensor_Number, Drawable sensor,
			String sensor_Name) {
		super();
		this.sensor_Number = sensor_Number;
		this.sensor = sensor;
		this.sensor_Name = sensor_Name;
	}

	public String getSensor_Number() {
		return sensor_Number;
	}

	public void setSensor_Number(String sensor_Number) {
		this.sensor_Number = sensor_Number;
	}

	public Drawable getSensor() {
		return sensor;
	}

	public void setSensor(Drawable sensor) {
		this.sensor = sensor;
	}

	public String getSensor_Name() {
		return sensor_Name;
	}

	public void setSensor_Name(String sensor_Name) {
		this.sensor_Name = sensor_Name;
	}

}
