/*
 * Shows the recipe number from the rbid extra as plain text under the 食谱详情 title. A missing extra
 * prints as null after the label.
 */
package com.zaldetec.babyfood.view.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// 食谱详情
public class FooddetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("食谱详情");
        TextView textView = new TextView(this);
        textView.setText("食谱编号：" + getIntent().getStringExtra("rbid"));
        setContentView(textView);
    }
}
