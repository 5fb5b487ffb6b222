/*
 * Stand-in for the Kuaishang customer-service SDK (cn.kuaishang.kssdk). A chat service is not
 * rebuilt: the intent opens the plain ChatActivity stand-in.
 */
package cn.kuaishang.kssdk.util;

import android.content.Context;
import android.content.Intent;

import cn.kuaishang.kssdk.ChatActivity;

public class KSIntentBuilder {
    private final Context context;

    public KSIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        return new Intent(context, ChatActivity.class);
    }
}
