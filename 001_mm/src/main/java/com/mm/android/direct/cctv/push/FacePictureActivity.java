/*
 * Shows an image file, whose path comes in the "PicPath" intent extra, in a GestureImageView,
 * decoding it at reduced size when it is very large. onCreate reads the path, binds the views and
 * their listeners, then decodes and displays the bitmap; a click on the view with the gesture id
 * finishes the activity.
 */
package com.mm.android.direct.cctv.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.widget.GestureImageView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class FacePictureActivity extends BaseActivity implements View.OnClickListener,com.mm.android.direct.commonmodule.widget.GestureImageView.OnGestureClickListener{

    private LinearLayout gestureParent;
    private GestureImageView pictureView;

    private String picPath;
    private Bitmap bitmap;

    private void readPicPath() {
        picPath = getIntent().getStringExtra("PicPath");
    }

    /**
     * The decoded bitmap is kept in a field; when decoding yields null, nothing is set on the
     * view.
     */
    private void showPicture(String path) {
        bitmap = decodeSampledBitmap(path);
        if (bitmap != null) {
            pictureView.setBitmap(bitmap);
        }
    }

    /**
     * A null path returns null. The first pass decodes bounds only, to read the size. Above
     * 10485760 pixels, inSampleSize 2 halves each side: 4000×3000 = 12,000,000 is decoded as
     * 2000×1500. Other exceptions are logged and the current bitmap value is returned.
     */
    private Bitmap decodeSampledBitmap(String path) {
        Bitmap bitmap = null;
        if (path != null) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(path, opts);

                // Width or height of -1 means the bounds could not be read, so the full decode is
                // skipped and null is returned.
                if ((opts.outWidth != -1) && (opts.outHeight != -1)) {
                    if (opts.outWidth * opts.outHeight > 10485760) {
                        opts.inSampleSize = 2;
                    }
                    opts.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, opts);
                }
            } catch (OutOfMemoryError e) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(path, opts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    private void initViews() {
        gestureParent = (LinearLayout) findViewById(R.id.gesture_parent);
        gestureParent.setOnClickListener(this);
        pictureView = (GestureImageView) findViewById(R.id.gesture);
        pictureView.setOnGestureClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_face_picture);
        readPicPath();
        initViews();
        showPicture(picPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gesture:
            finish();
            break;
        default:
            break;
        }

    }

}
