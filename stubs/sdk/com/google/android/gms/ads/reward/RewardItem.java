// Stand-in for the AdMob SDK's RewardItem; the app reads none of its members.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
