/* Stand-in for MPAndroidChart (not served here): a small pie chart that draws its slices and reports a tapped slice. Not the maker's code. */
package com.github.mikephil.charting.data;

public class Entry {
    private final float value;
    private final Object data;

    public Entry(float value, Object data) {
        this.value = value;
        this.data = data;
    }

    public float getValue() {
        return value;
    }

    public Object getData() {
        return data;
    }
}
