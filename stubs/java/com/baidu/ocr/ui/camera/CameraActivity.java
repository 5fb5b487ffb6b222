/*
 * Stand-in for Baidu OCR's camera screen (com.baidu.ocr.ui.camera.CameraActivity). A camera is a
 * device, so this is a plain screen naming what it was asked to take; back returns no picture.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("证件拍照（替身）：" + getIntent().getStringExtra(KEY_CONTENT_TYPE));
        setContentView(text);
    }
}
