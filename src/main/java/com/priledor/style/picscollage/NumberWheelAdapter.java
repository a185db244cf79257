package com.priledor.style.picscollage;

public class NumberWheelAdapter implements WheelAdapter {

    // values range
    private int minValue;
    private int maxValue;

    /**
     * Default constructor. Use the range [0-9].
     */
    public NumberWheelAdapter() {
        this(0, 9);
    }

    /**
     * Constructor with range specified
     *
     * @param minValue minimum number
     * @param maxValue maximum number
     */
    public NumberWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Object getItem(int index) {
        // Out-of-range indices return 0, not a clamped value. For example, range 5–9 with index 7
        // gives 0.
        if (index >= 0 && index < size()) {
            return minValue + index;
        }
        return 0;
    }

    @Override
    public int size() {
        // The range is inclusive: 0–9 gives 10 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        // There is no range check. A non-Integer throws ClassCastException and null throws
        // NullPointerException.
        return (Integer) o - minValue;
    }

}
