/*
 * Only sets the 意见反馈 title. MyActivity opens it once a user is signed in.
 */
package com.zaldetec.babyfood.view.sonview.my;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// 意见反馈
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
    }
}
