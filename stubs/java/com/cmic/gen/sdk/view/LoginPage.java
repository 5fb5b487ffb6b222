/*
 * Stand-in for China Mobile's one-click sign-in page: a plain dialog, shown in the activity that
 * inflated the auth content view, holding that view, a login button and the privacy check box
 * with its clause links.
 */
package com.cmic.gen.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class LoginPage extends Dialog {

    public LoginPage(GenAuthThemeConfig config, Runnable login, Runnable cancel) {
        super(config.authContentView.getContext(), android.R.style.Theme_Light_NoTitleBar);
        Context context = getContext();
        RelativeLayout root = new RelativeLayout(context);
        ViewGroup oldParent = (ViewGroup) config.authContentView.getParent();
        if (oldParent != null) {
            oldParent.removeView(config.authContentView);
        }
        root.addView(config.authContentView);

        Button loginButton = new Button(context);
        loginButton.setText("本机号码一键登录");
        loginButton.setTextColor(Color.WHITE);
        // The button is coloured with the clause colour because this stub ignores
        // setLogBtnImgPath, which the SDK uses for the button's image.
        loginButton.setBackgroundColor(config.clauseColor);
        CheckBox checkBox = new CheckBox(context);
        checkBox.setChecked(config.privacyState);
        TextView privacy = new TextView(context);
        privacy.setText(privacyText(config));
        privacy.setLinkTextColor(config.clauseColor);
        privacy.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayout privacyRow = new LinearLayout(context);
        privacyRow.addView(checkBox);
        privacyRow.addView(privacy);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.addView(loginButton);
        panel.addView(privacyRow);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(panel, params);
        setContentView(root);

        loginButton.setOnClickListener(v -> {
            if (!checkBox.isChecked()) {
                config.checkBoxListener.onLoginClick(context, new JSONObject());
                return;
            }
            config.loginClickListener.onLoginClickStart(context, new JSONObject());
            login.run();
            config.loginClickListener.onLoginClickComplete(context, new JSONObject());
        });
        setOnCancelListener(dialog -> cancel.run());
    }

    //去掉运营商条款的$$标记，并把各条款名称做成打开其地址的链接
    private static SpannableString privacyText(GenAuthThemeConfig config) {
        String text = config.privacyText.replace("$$", "");
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i + 1 < config.privacyClauses.length; i += 2) {
            String name = config.privacyClauses[i];
            String url = config.privacyClauses[i + 1];
            int start = TextUtils.isEmpty(name) ? -1 : text.indexOf(name);
            if (start < 0) {
                continue;
            }
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }, start, start + name.length(), 0);
        }
        return spannable;
    }
}
