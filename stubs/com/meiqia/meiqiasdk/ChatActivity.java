// Stand-in for the customer-chat service SDK's chat screen (the SDK is not served here): a plain
// screen showing the title, the client info and the stored messages, which it marks read; a photo
// message shows as a picture loaded through the loader set with d.g.a.f.d_2.e(...), when one is set.
package com.meiqia.meiqiasdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meiqia.core.b;
import com.meiqia.core.g.h_2;
import com.meiqia.meiqiasdk.util.l_2;

import d.g.a.f.d_2;
import d.g.a.f.e_2;

public class ChatActivity extends Activity {
    private static final int PHOTO_SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(l_2.TITLE);
        if (title != null) {
            setTitle(title);
        }
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        line(list, String.valueOf(getIntent().getSerializableExtra(l_2.CLIENT_INFO)));
        e_2 loader = d_2.loader();
        for (h_2 message : b.d(this).readAll()) {
            if (loader != null && "photo".equals(message.f())) {
                ImageView image = new ImageView(this);
                list.addView(image);
                loader.b(this, image, message.d(), 0, 0, PHOTO_SIZE, PHOTO_SIZE, null);
            } else {
                line(list, message.f() + ": " + message.d());
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private void line(LinearLayout list, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        list.addView(view);
    }
}
