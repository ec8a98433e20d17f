// Stand-in for youth Banner's image loader contract (com.youth.banner, not served here): the app's loader
// (com.youth.banner.loader.ImageLoader and GlideImageLoader) creates each slide's view and loads a picture into it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
