package com.zaldetec.babyfood.view.sonview.my;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyfood.R;

// 联系我们: the title it is given and the QR code.
public class ContactmeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.icon_gzhqr);
        setContentView(imageView);
    }

    // The image the view shows, or null when it shows none.
    public static Bitmap saveBitmapFile(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }
}
