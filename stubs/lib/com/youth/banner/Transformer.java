// Stand-in for youth Banner's page transformer choices (com.youth.banner, not served here): Default is the
// plain slide, so its transformer leaves pages where the pager puts them.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
