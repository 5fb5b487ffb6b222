package com.ixmero.riverway.common;

import android.webkit.WebChromeClient;

//网页公共的WebChromeClient，页面各自的处理由子类重写
public class CommonWebChromeClient extends WebChromeClient {
}
