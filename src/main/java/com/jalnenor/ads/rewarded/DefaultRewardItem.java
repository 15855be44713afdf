/*
 * The constant reward behind RewardItem.DEFAULT_REWARD; every instance reports an amount of one.
 */
package com.jalnenor.ads.rewarded;

/* package */ final class DefaultRewardItem implements RewardItem {
    @Override
    public final String getType() {
        return "";
    }

    @Override
    public final int getAmount() {
        return 1;
    }
}
