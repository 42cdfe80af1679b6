/*
 * Shows the report names in a list and, when a row is tapped, opens the activity at the same
 * position in the reports array, then finishes itself. Back opens MainActivity rather than popping
 * the back stack.
 */
package com.ixderen.expensemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the three reports; a tap opens one and finishes this screen.
 */
public class Reports extends AppCompatActivity {

    public String items[] = {"Detailed Report", "Monthly Report", "Monthly Income/Expense Report"};
    /**
     * Parallel to items: position i of items labels reports[i], so both arrays must keep the same
     * length and order.
     */
    Class[] reports = {DetailedReport.class, Monthly_Report.class, Monthly_IN_EX_Report.class};
    ListView lv;
    ImageButton ibtnBack;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("Reports");
        ibtnBack = findViewById(R.id.ibtnBack);
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        lv = findViewById(R.id.lv);
        lv.setAdapter(new ArrayAdapter<>(this, R.layout.list_report, R.id.tv_item, items));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row's position. For example, tapping "Monthly Report" gives i =
                // 1, which starts Monthly_Report.
                startActivity(new Intent(Reports.this, reports[i]));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Reports.this, MainActivity.class));
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }
}
