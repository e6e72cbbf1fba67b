// Stand-in for the customer-chat service SDK's chat screen (the SDK is not served here): a plain
// screen showing the title, the client info and the stored messages, which it marks read.
package com.meiqia.meiqiasdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.meiqia.core.b;
import com.meiqia.core.g.h_2;
import com.meiqia.meiqiasdk.util.l_2;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(l_2.TITLE);
        if (title != null) {
            setTitle(title);
        }
        StringBuilder text = new StringBuilder();
        text.append(getIntent().getSerializableExtra(l_2.CLIENT_INFO));
        for (h_2 message : b.d(this).readAll()) {
            text.append('\n').append(message.f()).append(": ").append(message.d());
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
