// Stand-in for the esafirm image picker (not served): asks the system for one image
// (ACTION_GET_CONTENT, image/*) and copies the picked content to a readable file.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    public static final int RC_IMAGE_PICKER = 553;
    private static Activity lastActivity;
    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker single() {
        return this;
    }

    /**
     * showCamera and theme have no effect in this stub, while the esafirm picker applies them to
     * its own picker screen.
     */
    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker theme(int theme) {
        return this;
    }

    /**
     * Opens the system content chooser instead of the library's own gallery screen, and remembers
     * the activity so getImages can reach its cache and content resolver.
     */
    public void start() {
        lastActivity = activity;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null;
    }

    /** The picked content as a file: a file Uri as it is, other content copied to the cache. */
    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            images.add(new Image(uri.getPath()));
            return images;
        }
        try {
            File file = File.createTempFile("picked", ".img", lastActivity.getCacheDir());
            try (InputStream in = lastActivity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            images.add(new Image(file.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }
}
