// Stand-in for Google Mobile Ads (not served here): the reward for watching a video.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
