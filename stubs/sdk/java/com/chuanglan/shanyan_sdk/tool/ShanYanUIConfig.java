// Stand-in for ShanYan's auth page settings (com.chuanglan.shanyan_sdk.tool, not served on Maven Central):
// the builder keeps what it is given; the stand-in shows no auth page.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShanYanUIConfig {
    public interface CustomViewListener {
        void onClick(Context context, View view);
    }

    private final Map<String, Object> values;
    private final List<View> customViews;

    private ShanYanUIConfig(Builder b) {
        values = Collections.unmodifiableMap(new HashMap<>(b.values));
        customViews = Collections.unmodifiableList(new ArrayList<>(b.customViews));
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder put(String key, Object... v) {
            values.put(key, v.length == 1 ? v[0] : Arrays.asList(v));
            return this;
        }

        public Builder setNavText(String text) { return put("navText", text); }
        public Builder setNumberSize(int size) { return put("numberSize", size); }
        public Builder setLogBtnImgPath(Drawable d) { return put("logBtnImg", d); }
        public Builder setLogBtnTextColor(int color) { return put("logBtnTextColor", color); }
        public Builder setLogBtnTextSize(int size) { return put("logBtnTextSize", size); }
        public Builder setLogBtnTextBold(boolean bold) { return put("logBtnTextBold", bold); }
        public Builder setLogBtnWidth(int dp) { return put("logBtnWidth", dp); }
        public Builder setLogBtnHeight(int dp) { return put("logBtnHeight", dp); }
        public Builder setAppPrivacyOne(String name, String url) { return put("privacyOne", name, url); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("privacyTwo", name, url); }
        public Builder setAppPrivacyColor(int base, int link) { return put("privacyColor", base, link); }
        public Builder setPrivacyText(String a, String b, String c, String d, String e) { return put("privacyText", a, b, c, d, e); }
        public Builder setPrivacySmhHidden(boolean hidden) { return put("privacySmhHidden", hidden); }
        public Builder setPrivacyOffsetX(int x) { return put("privacyOffsetX", x); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setCheckBoxWH(int w, int h) { return put("checkBoxWH", w, h); }
        public Builder setcheckBoxOffsetXY(int x, int y) { return put("checkBoxOffsetXY", x, y); }
        public Builder setCheckBoxMargin(int l, int t, int r, int b) { return put("checkBoxMargin", l, t, r, b); }
        public Builder setPrivacyCustomToastText(String text) { return put("privacyToast", text); }
        public Builder setUncheckedImgPath(Drawable d) { return put("uncheckedImg", d); }
        public Builder setCheckedImgPath(Drawable d) { return put("checkedImg", d); }

        public Builder addCustomView(View view, boolean finishOnClick, boolean landscape, CustomViewListener listener) {
            customViews.add(view);
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
