/*
 * Supplies a wheel with the numbers from minValue to maxValue by index, where index 0 is minValue,
 * plus a character count for the wheel's width.
 */
package andon.isa.timewheel;

/**
 * Wheel adapter over the whole numbers minValue to maxValue, each formatted with an optional
 * String.format pattern such as "%02d".
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so 0 to 59 gives 60 items. If maxValue is below minValue the count is
		// zero or negative, and getItem returns null for every index.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// The widest number has the larger magnitude, and a negative minimum adds one for the
		// sign: -10 to 5 gives "10", so 2 + 1 = 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int length = Integer.toString(max).length();
		if (minValue < 0) {
			length++;
		}
		return length;
	}
}
