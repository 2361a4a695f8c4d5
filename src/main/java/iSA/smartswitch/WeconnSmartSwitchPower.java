package iSA.smartswitch;

/**
 * One month of a smart switch's energy use, as the power statistics service reports it.
 */
public class WeconnSmartSwitchPower {
	private int year;
	private int month;
	private double power;

	public WeconnSmartSwitchPower(int year, int month, double power) {
		this.year = year;
		this.month = month;
		this.power = power;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public double getPower() {
		return power;
	}
}
