/*
 * Single-method listener that receives one picked Image from the image picker.
 */
package com.mellaren.otp.app.activity.callback;

import com.esafirm.imagepicker.model.Image;

public interface PickPhotoCallBack {
    void callback(Image image);
}
