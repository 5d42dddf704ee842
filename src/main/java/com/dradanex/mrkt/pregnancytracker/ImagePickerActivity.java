/*
 * Lets a caller pick a gallery image, crop it with UCrop and get back the cropped file's Uri in
 * the extra "path". onCreate reads crop settings from the launching intent into fields and, when
 * "image_picker_option" is 1, opens the gallery with request code 1. onActivityResult passes the
 * chosen Uri to cropImage, which picks a destination in the cache dir, turns the fields into UCrop
 * options and starts the crop. The crop result returns to onActivityResult, which ends with
 * RESULT_OK and the output Uri, or with RESULT_CANCELED through cancel.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

public class ImagePickerActivity extends AppCompatActivity {
    public static final String TAG = ImagePickerActivity.class.getSimpleName();

    /**
     * Defaults apply when the launching intent has no matching extra; the aspect ratio and the max
     * size only reach the crop when their flag is true.
     */
    public boolean aspectRatioLocked = false;
    public boolean maxSizeSet = false;

    public int aspectRatioX = 16;
    public int aspectRatioY = 9;

    public int maxWidth = 1000;
    public int maxHeight = 1000;

    public int compressionQuality = 80;

    /**
     * Every back-out and failure path ends here, so the caller gets RESULT_CANCELED with an empty
     * intent and no "path" extra.
     */
    public final void cancel() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        Intent intent = getIntent();

        if (intent == null) {
            Toast.makeText(getApplicationContext(), "Invalid Selection", Toast.LENGTH_LONG).show();
            return;
        }

        // get configuration from intent
        aspectRatioX =
                intent.getIntExtra(
                        "aspect_ratio_x", aspectRatioX);
        aspectRatioY =
                intent.getIntExtra(
                        "aspect_ratio_Y", aspectRatioY);
        compressionQuality =
                intent.getIntExtra("compression_quality",
                        compressionQuality);

        aspectRatioLocked = intent.getBooleanExtra("lock_aspect_ratio", false);
        maxSizeSet = intent.getBooleanExtra("set_bitmap_max_width_height", false);

        maxWidth = intent.getIntExtra("max_width", maxWidth);
        maxHeight = intent.getIntExtra("max_height", maxHeight);

        // -1 marks a missing option; only 1 opens a picker, and its request code 1 is the one
        // onActivityResult sends on to cropImage.
        int pickerType = intent.getIntExtra("image_picker_option", -1);
        if (pickerType == 1) {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhoto, 1);
        }
    }

    /**
     * The output file takes the source's display name, so a source named "photo.jpg" is cropped to
     * cacheDir/photo.jpg and overwrites an earlier crop of the same name.
     */
    public final void cropImage(Uri filePath) {
        File cropFile;

        File cacheDir = this.getCacheDir();
        Cursor returnCursor =
                this.getContentResolver().query(filePath, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();

        // Wrapping the name in a File and taking getName keeps only the last path segment, so
        // "a/b.jpg" becomes "b.jpg".
        String filename = new File(returnCursor.getString(nameIndex)).getName();
        returnCursor.close();
        cropFile = new File(cacheDir, filename);
        // Names that still resolve outside the cache dir, such as "..", end the flow as cancelled.
        if (!isInsideDir(cacheDir, cropFile)) {
            cancel();
            return;
        }

        Uri destinationUri = Uri.fromFile(cropFile);

        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(compressionQuality);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimary));
        if (aspectRatioLocked)
            options.withAspectRatio(aspectRatioX, aspectRatioY);
        if (maxSizeSet)
            options.withMaxResultSize(maxWidth, maxHeight);
        // UCrop reports back to this activity's onActivityResult with request code
        // UCrop.REQUEST_CROP.
        UCrop.of(filePath, destinationUri).withOptions(options).start(ImagePickerActivity.this);
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symlinks, and requires the
     * directory path plus a trailing separator as prefix: with dir /data/cache, /data/cache/a.jpg
     * passes but /data/cache2/a.jpg does not. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                // image from the camera cache folder
                if (resultCode == Activity.RESULT_OK) {
                    File cameraDir = new File(getExternalCacheDir(), "camera");
                    if (!cameraDir.exists())
                        cameraDir.mkdirs();
                    File imageFile = new File(cameraDir, null);
                    Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
                    cropImage(imageUri);
                } else
                    cancel();
                break;
            case 1:
                // image picked from the gallery
                if (resultCode == Activity.RESULT_OK) {
                    Uri filePath = data.getData();
                    cropImage(filePath);
                } else
                    cancel();
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        cancel();
                        return;
                    }

                    final Uri resultUri = UCrop.getOutput(data);
                    Intent intent = new Intent();
                    // Callers read the cropped image's Uri as the Parcelable extra "path".
                    intent.putExtra("path", resultUri);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // A failed crop comes back with UCrop.RESULT_ERROR as its result code.
                    if (resultCode == UCrop.RESULT_ERROR) Log.e(TAG, "Crop error: " + UCrop.getError(data));
                    cancel();
                }
                break;
            case UCrop.RESULT_ERROR:
                final Throwable cropError = UCrop.getError(data);
                Log.e(TAG, "Crop error: " + cropError);
                cancel();
                break;
            // Any other request code also ends the activity as cancelled.
            default:
                cancel();
                break;
        }
    }
}
