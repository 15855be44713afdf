/*
 * Pairs an integer key with a list of integer values and runs the key and each value through
 * validateValue during construction.
 */
package com.jalnenor.med;

import java.util.List;

public class MaxSegment
{
	private final int key;
	private final List<Integer> values;

	public MaxSegment(int key, List<Integer> values) {
		this.key = key;
		this.values = values;
		// Validation runs after both fields are assigned. Iterating a null list throws
		// NullPointerException, and so does unboxing a null element.
		validateValue(key);

		for (int value : values) {
			validateValue(value);
		}
	}

	public int getKey() {
		return key;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<Integer> getValues() {
		return values;
	}

	private void validateValue(int value) {
	}

	@Override
	public String toString() {
		return "MaxSegment{" +
				"key=" + key +
				", values=" + values +
				'}';
	}
}
