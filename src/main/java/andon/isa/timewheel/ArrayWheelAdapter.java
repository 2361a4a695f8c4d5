package andon.isa.timewheel;

/**
 * Wheel adapter over an array of items; each item is shown by its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;
	/** Width hint in characters, see getMaximumLength(). */
	private int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
