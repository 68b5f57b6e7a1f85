// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the reward that a watched video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
