/*
 * Handles one remote picture download per task. doInBackground logs in through DeviceLoginManager,
 * downloads the file by its path on the device, decodes it and writes a scaled thumbnail, and
 * returns 0 or an error code. onPostExecute runs on the main thread and compares the view's tag
 * with the key, so a view that now shows another row is left alone. It then calls back in every
 * case.
 */
package com.mm.android.direct.cctv.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.NET_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.Component.Login.LoginHandle;
import com.mm.device.Device;
import com.mm.net.device.DeviceLoginManager;
import com.mm.util.time.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads the picture of a face event from the device (the device keeps it as
 * /face/channel/yyyyMMddHHmmss.jpg) into file, with a 64x64 thumbnail in thumbFile. The
 * thumbnail is shown in the image view if it still carries the key as its tag; the callback gets
 * the result (0 or the SDK error), the key and the picture file.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Integer> {

    private final int waitSeconds;

    private final ImageView imageView;

    private final Device device;

    private final int channel;

    private final String key;

    private final String dir;

    private final String file;

    private final String thumbFile;

    private final String alarmTime;

    private final Callback callback;

    /**
     * Set in the background only on success, and read in onPostExecute only when the result is 0.
     */
    private Bitmap thumb;

    public ImageLoadTask(int waitSeconds, ImageView imageView, Device device, int channel, String key,
                         String dir, String file, String thumbFile, String alarmTime, Callback callback) {
        this.waitSeconds = waitSeconds;
        this.imageView = imageView;
        this.device = device;
        this.channel = channel;
        this.key = key;
        this.dir = dir;
        this.file = file;
        this.thumbFile = thumbFile;
        this.alarmTime = alarmTime;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        LoginHandle login = DeviceLoginManager.getInstance().login(device);
        if (login.handle == 0) {
            // A failed login returns that login's error code, and the callback gets it as the
            // result.
            return login.errorCode;
        }
        // Creates the download folder if it is missing; mkdirs does nothing when the folder
        // already exists.
        new File(dir).mkdirs();
        NET_IN_DOWNLOAD_REMOTE_FILE in = new NET_IN_DOWNLOAD_REMOTE_FILE();
        // The alarm time comes as yyyy-MM-dd HH:mm:ss and TimeUtils reformats it into the file
        // name, so channel 2 reads from /face/2/.
        in.szFileName = "/face/" + channel + "/" + TimeUtils.formatForFileName(alarmTime, "yyyy-MM-dd HH:mm:ss") + ".jpg";
        in.szFileDst = file;
        // The timeout is in milliseconds, so waitSeconds 5 gives 5000.
        if (!INetSDK.DownloadRemoteFile(login.handle, in, new NET_OUT_DOWNLOAD_REMOTE_FILE(), waitSeconds * 1000)) {
            return INetSDK.GetLastError();
        }
        Bitmap picture = BitmapFactory.decodeFile(file);
        if (picture == null) {
            // -1 marks a file that downloaded but does not decode as an image, or a thumbnail that
            // could not be written.
            return -1;
        }
        // Scales to 64x64 whatever the aspect ratio, with filtering on.
        thumb = Bitmap.createScaledBitmap(picture, 64, 64, true);
        try {
            FileOutputStream out = new FileOutputStream(thumbFile);
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 0 && key.equals(imageView.getTag())) {
            imageView.setImageBitmap(thumb);
        }
        callback.onResult(result, key, file);
    }

    public interface Callback {
        void onResult(int result, String key, String file);
    }
}
