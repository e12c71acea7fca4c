/* Stand-in for the Google Mobile Ads SDK (not rebuilt here): the reward a user earned. */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
