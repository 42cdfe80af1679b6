/*
 * Shows the income and expense screen by inflating its layout, with no further behaviour.
 */
package com.ixderen.expensemanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Income_Expense extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income__expense);
    }
}
