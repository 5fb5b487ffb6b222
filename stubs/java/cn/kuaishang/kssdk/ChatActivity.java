/*
 * Stand-in for the Kuaishang customer-service chat screen: a plain screen, no chat service.
 */
package cn.kuaishang.kssdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("在线客服（替身，未连接客服服务）");
        setContentView(text);
    }
}
