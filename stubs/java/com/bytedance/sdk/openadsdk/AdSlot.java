// Stand-in for the Pangle ad SDK's ad request (AdSlot): the slot id and, for template ads, the size asked for in dp.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String mCodeId;
    int mWidthDp;
    int mHeightDp;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(int widthDp, int heightDp) {
            mSlot.mWidthDp = widthDp;
            mSlot.mHeightDp = heightDp;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
