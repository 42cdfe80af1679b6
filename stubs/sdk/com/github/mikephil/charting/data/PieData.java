/* Stand-in for MPAndroidChart (not served here): a small pie chart that draws its slices and reports a tapped slice. Not the maker's code. */
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextSize(float size) {
    }
}
