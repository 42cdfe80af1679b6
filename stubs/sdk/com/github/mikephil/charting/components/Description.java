/* Stand-in for MPAndroidChart (not served here): a small pie chart that draws its slices and reports a tapped slice. Not the maker's code. */
package com.github.mikephil.charting.components;

public class Description {
    public void setText(String text) {
    }
}
