/*
 * A reward with an amount and a type, and a shared DEFAULT_REWARD instance to fall back on.
 */
package com.jalnenor.ads.rewarded;

public interface RewardItem {
    RewardItem DEFAULT_REWARD = new DefaultRewardItem();

    int getAmount();

    String getType();
}
