// Stand-in for FlyVerify's UiSettings (the look of the one-tap sign-in page); the stand-in shows
// no such page, so the builder keeps nothing.
package cn.fly.verify.datatype;

import android.graphics.drawable.Drawable;

public class UiSettings {

    public static class Builder {
        /**
         * Every setter here ignores its argument and returns the same builder, so build gives a
         * UiSettings that holds none of these values, while FlyVerify's builder keeps them for its
         * sign-in page.
         */
        public Builder setImmersiveTheme(boolean v) { return this; }
        public Builder setImmersiveStatusTextColorBlack(boolean v) { return this; }
        public Builder setNavCloseImgId(int resId) { return this; }
        public Builder setLogoHidden(boolean v) { return this; }
        public Builder setSloganOffsetY(int v) { return this; }
        public Builder setSloganTextColor(int resId) { return this; }
        public Builder setSloganTextSize(int v) { return this; }
        public Builder setNumberColorId(int resId) { return this; }
        public Builder setNumberSizeId(int v) { return this; }
        public Builder setLoginBtnImgId(Drawable d) { return this; }
        public Builder setLoginBtnTextId(String s) { return this; }
        public Builder setLoginBtnTextColorId(int resId) { return this; }
        public Builder setLoginBtnTextSize(int v) { return this; }
        public Builder setLoginBtnWidth(int v) { return this; }
        public Builder setLoginBtnHeight(int v) { return this; }
        public Builder setSwitchAccHidden(boolean v) { return this; }
        public Builder setAgreementTextStart(String s) { return this; }
        public Builder setAgreementColorId(int resId) { return this; }
        public Builder setAgreementCmccText(String s) { return this; }
        public Builder setAgreementCuccText(String s) { return this; }
        public Builder setAgreementCtccText(String s) { return this; }
        public Builder setAgreementBaseTextColorId(int resId) { return this; }
        public Builder setAgreementTextAnd1(String s) { return this; }
        public Builder setCusAgreementNameId1(String s) { return this; }
        public Builder setCusAgreementUrl1(String s) { return this; }
        public Builder setCusAgreementColor1(int resId) { return this; }
        public Builder setAgreementTextAnd2(String s) { return this; }
        public Builder setCusAgreementNameId2(String s) { return this; }
        public Builder setCusAgreementUrl2(String s) { return this; }
        public Builder setCusAgreementColor2(int resId) { return this; }
        public Builder setAgreementTextEnd(String s) { return this; }
        public Builder setAgreementOffsetBottomY(int v) { return this; }
        public Builder setFadeAnim(boolean v) { return this; }

        public UiSettings build() {
            return new UiSettings();
        }
    }
}
