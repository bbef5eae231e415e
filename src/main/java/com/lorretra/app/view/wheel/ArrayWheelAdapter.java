/*
 * Exposes an array to WheelView as strings made by toString(); a null array counts as empty, and a
 * null element or an index outside 0..length-1 yields null, which both getMaximumLength() and
 * WheelView.onDraw skip.
 */
package com.lorretra.app.view.wheel;

/**
 * Wheel adapter backed by an array; each item is shown through its toString().
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	// items
	private final T[] items;

	/**
	 * Constructor
	 *
	 * @param items
	 *            the items shown by the wheel
	 */
	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		// Scans every item on each call; WheelView.onMeasure multiplies the result by a character
		// width, so it is a count of characters, not pixels.
		for (int i = 0; i < getItemsCount(); i++) {
			String item = getItem(i);
			if (item != null && item.length() > max) {
				max = item.length();
			}
		}
		return max;
	}
}
