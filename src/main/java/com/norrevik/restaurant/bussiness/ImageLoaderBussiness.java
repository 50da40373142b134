/*
 * Wraps the Fresco image library: the constructor initializes it with the given context, and
 * setImageFresco loads a link into a SimpleDraweeView.
 */
package com.norrevik.restaurant.bussiness;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoaderBussiness {

    private static final String TAG = "ImageLoaderBussiness";

    public ImageLoaderBussiness(Context activity) {
        Fresco.initialize(activity);
    }

    public Bitmap getCache(String key) {
        Fresco.getImagePipeline();
        return null;
    }

    public void setImageFresco(String linkImage, SimpleDraweeView view) {
        try {
            // Null links, and strings without "http", clear the view instead of loading; any
            // exception while parsing or setting the URI also clears it.
            if (linkImage == null || !linkImage.contains("http")) {
                view.setImageURI("");
                return;
            }
            Uri imageUri = Uri.parse(linkImage);
            view.setImageURI(imageUri);
        } catch (Exception e) {
            e.printStackTrace();
            view.setImageURI("");
        }


    }
}
