// Stand-in for youth Banner's click listener (com.youth.banner, not served here).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
