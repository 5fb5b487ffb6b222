/*
 * Shows a result string in a scrollable dialog with a fixed title. setResult replaces the text and
 * shows the dialog only when it is hidden, so later results reuse the same window.
 */
package com.ixmero.riverway;

import android.app.Dialog;
import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

//显示一键登录等结果的对话框
public class ResultDialog extends Dialog {
    private final TextView resultText;

    public ResultDialog(Context context) {
        super(context);
        setTitle("结果");
        resultText = new TextView(context);
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        resultText.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(context);
        // The ScrollView wrapper lets long formatted JSON scroll instead of being cut off.
        scrollView.addView(resultText);
        setContentView(scrollView);
    }

    public void setResult(String result) {
        resultText.setText(result);
        if (!isShowing()) {
            show();
        }
    }
}
