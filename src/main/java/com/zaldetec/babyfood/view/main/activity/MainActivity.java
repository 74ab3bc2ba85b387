/*
 * Places one CollectionFragment in the container and wires two buttons. The title posts a gototpo
 * event, which the tests show scrolls the list back to the top. The my button opens MyActivity.
 */
package com.zaldetec.babyfood.view.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyfood.R;
import com.zaldetec.babyfood.entity.FirstEvent;
import com.zaldetec.babyfood.view.main.fragment.CollectionFragment;
import com.zaldetec.babyfood.view.sonview.my.MyActivity;

import org.greenrobot.eventbus.EventBus;

// The start: hosts the saved-recipe list and opens the "我的" page.
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the old one and adding again would stack two lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CollectionFragment.getInstance("收藏")).commit();
        }
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {// 回到顶部
            @Override
            public void onClick(View v) {
                // The literal gototpo must match what the subscriber checks. EventBus delivers
                // nothing and raises no error when no one is registered.
                EventBus.getDefault().post(new FirstEvent("gototpo"));
            }
        });
        findViewById(R.id.my).setOnClickListener(new View.OnClickListener() {// 我的
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyActivity.class));
            }
        });
    }
}
