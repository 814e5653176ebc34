/*
 * Runs the camera preview and decodes QR codes from its frames. The camera is opened in onResume
 * and released in onPause, and the preview surface arrives separately through the SurfaceHolder
 * callbacks. startPreview runs once both exist, whichever comes second, which hasSurface and a
 * non-null camera track. Each frame goes to onPreviewFrame, which finishes with the text on the
 * first successful decode.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.io.IOException;

/**
 * Scans a QR code with the camera and returns its text as "result". Each preview frame is decoded
 * until one holds a code.
 */
public class CaptureActivity extends BaseActivity
  implements SurfaceHolder.Callback, Camera.PreviewCallback
{
  private Camera camera;
  private SurfaceHolder surfaceHolder;
  /**
   * Set by surfaceCreated and cleared by surfaceDestroyed; onResume reads it to know whether the
   * display is ready.
   */
  private boolean hasSurface = false;
  /**
   * One reader serves every frame, so it is reset after each decode attempt.
   */
  private final QRCodeReader reader = new QRCodeReader();

  private void startPreview()
  {
    try
    {
      // A failure to bind the display is only printed, and the preview is started anyway.
      this.camera.setPreviewDisplay(this.surfaceHolder);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    this.camera.startPreview();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.capture_layout);
    ImageView backView = (ImageView)findViewById(R.id.title_left_image);
    backView.setBackgroundResource(R.drawable.title_btn_back);
    backView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        setResult(RESULT_CANCELED);
        finish();
      }
    });
    ((TextView)findViewById(R.id.title_center)).setText(R.string.capture_title);
    this.surfaceHolder = ((SurfaceView)findViewById(R.id.capture_preview)).getHolder();
    this.surfaceHolder.addCallback(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    try
    {
      // Camera.open throws a RuntimeException when no camera is available or it is in use, and the
      // screen then closes with a message.
      this.camera = Camera.open();
    }
    catch (RuntimeException e)
    {
      showToast(R.string.capture_no_camera);
      finish();
      return;
    }
    // Frames reach onPreviewFrame only after the preview has started.
    this.camera.setPreviewCallback(this);
    if (this.hasSurface)
      startPreview();
  }

  @Override
  protected void onPause()
  {
    if (this.camera != null)
    {
      // The callback is cleared before release so that no frame is delivered for a released
      // camera.
      this.camera.setPreviewCallback(null);
      this.camera.stopPreview();
      this.camera.release();
      this.camera = null;
    }
    super.onPause();
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera)
  {
    // The size is read for each frame, so the luminance source always matches the current preview
    // size.
    Camera.Size size = camera.getParameters().getPreviewSize();
    // The luminance plane of the NV21 frame comes first: the decoder reads only that.
    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
    try
    {
      String text = this.reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
      // Stops further frames so that a later decode cannot set the result again while the screen
      // finishes.
      camera.setPreviewCallback(null);
      Intent intent = new Intent();
      intent.putExtra("result", text);
      setResult(RESULT_OK, intent);
      finish();
    }
    catch (ReaderException e)
    {
      // No code in this frame; the next one is tried.
    }
    finally
    {
      // Runs after both success and failure, so no reader state carries over to the next frame.
      this.reader.reset();
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    this.hasSurface = true;
    if (this.camera != null)
      startPreview();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    // onResume then waits for surfaceCreated before it starts the preview.
    this.hasSurface = false;
  }
}
