/*
 * Stand-in for the Android-Image-Cropper library's CropImageView (com.theartofdev.edmodo.cropper),
 * which no package registry here serves. This app only uses its CropShape, so only that is here.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * Shape of the crop: RECTANGLE keeps the cropped area as it is, OVAL keeps the ellipse inside
     * it and makes the corners transparent.
     */
    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
