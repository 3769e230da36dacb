package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

/** Stand-in for the VK SDK's image to attach to a post. */
public class VKUploadImage {
    public Bitmap mImageData;

    public VKUploadImage(Bitmap data, VKImageParameters params) {
        mImageData = data;
    }
}
