/*
 * Stand-in for China Mobile's one-click sign-in SDK (com.cmic.gen.sdk): the sign-in page's look.
 * A sign-in service is not rebuilt; the plain page (LoginPage) uses the content view, privacy
 * text, links and clause colour, check box state and the two listeners; the other setters
 * (layout details and images) are accepted and have no effect on it.
 */
package com.cmic.gen.sdk.view;

import android.view.View;

public class GenAuthThemeConfig {
    View authContentView;
    boolean privacyState;
    String privacyText = "";
    String[] privacyClauses = new String[0];
    int clauseColor;
    GenCheckBoxListener checkBoxListener;
    GenLoginClickListener loginClickListener;

    public static class Builder {
        private final GenAuthThemeConfig config = new GenAuthThemeConfig();

        public Builder setStatusBar(int color, boolean lightColor) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnImgPath(String imgPath) {
            return this;
        }

        public Builder setCheckTipText(String text) {
            return this;
        }

        public Builder setCheckBoxImgPath(String checkedImgPath, String uncheckedImgPath, int width, int height) {
            return this;
        }

        public Builder setGenCheckBoxListener(GenCheckBoxListener listener) {
            config.checkBoxListener = listener;
            return this;
        }

        public Builder setLogBtnClickListener(GenLoginClickListener listener) {
            config.loginClickListener = listener;
            return this;
        }

        //text中$$...$$为运营商条款，其后是最多四组条款名称和地址
        public Builder setPrivacyAlignment(String text, String name1, String url1, String name2, String url2,
                                           String name3, String url3, String name4, String url4) {
            config.privacyText = text;
            config.privacyClauses = new String[]{name1, url1, name2, url2, name3, url3, name4, url4};
            return this;
        }

        /**
         * Only the clause colour is kept in this stub; the SDK also applies the size, text colour,
         * centring and bold settings to the privacy text.
         */
        public Builder setPrivacyText(int size, int textColor, int clauseColor, boolean gravityCenter, boolean bold) {
            config.clauseColor = clauseColor;
            return this;
        }

        public Builder setPrivacyMargin(int left, int right) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setAuthContentView(View view) {
            config.authContentView = view;
            return this;
        }

        public GenAuthThemeConfig build() {
            return config;
        }
    }
}
