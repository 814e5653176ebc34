/*
 * Posts the reset code and app name as a JSON body on a worker thread, then reads the reply body
 * whether the status is a success or an error. It takes result and message from that body. The
 * message is kept in a field so onPostExecute can pass it to the listener on the UI thread. Any IO
 * or JSON failure gives result 0.
 */
package com.mm.cloud.account.reset;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a scanned password-reset code to the password-reset server and tells the listener its
 * answer: 1 when the reset was accepted, else 0 with the server's message.
 */
public class ResetPasswordTask extends AsyncTask<String, Void, Integer>
{
  /** The setting that names the password-reset server. */
  public static final String SERVER_SETTING = "reset.server";
  /**
   * Used when the system property named by SERVER_SETTING is not set; /account/reset is appended
   * to it.
   */
  private static final String DEFAULT_SERVER = "http://127.0.0.1:8765";

  private final String appName;
  private final String code;
  private final OnResetResultListener listener;
  /**
   * Written by doInBackground and read in onPostExecute; it starts empty so a reply without a
   * message gives "".
   */
  private String message = "";

  public ResetPasswordTask(OnResetResultListener listener, String code, String appName)
  {
    this.listener = listener;
    this.code = code;
    this.appName = appName;
  }

  /**
   * The params are ignored; the code and app name come from the constructor.
   */
  @Override
  protected Integer doInBackground(String... params)
  {
    HttpURLConnection connection = null;
    try
    {
      JSONObject request = new JSONObject();
      request.put("code", this.code);
      request.put("app", this.appName);
      URL url = new URL(System.getProperty(SERVER_SETTING, DEFAULT_SERVER) + "/account/reset");
      connection = (HttpURLConnection)url.openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      // setDoOutput must be set before getOutputStream, or the request body cannot be sent.
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      OutputStream out = connection.getOutputStream();
      out.write(request.toString().getBytes("UTF-8"));
      out.close();
      // Status 400 and above puts the reply on the error stream, where getInputStream would throw,
      // so a rejected reset still yields the server's JSON message.
      InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int n;
      while ((n = in.read(buffer)) > 0)
        body.write(buffer, 0, n);
      in.close();
      // A body that is not JSON throws JSONException, which is handled like a network failure
      // below.
      JSONObject answer = new JSONObject(body.toString("UTF-8"));
      this.message = answer.optString("message", "");
      // A reply without result counts as 0, the rejected case.
      return answer.optInt("result", 0);
    }
    catch (IOException | JSONException e)
    {
      // On failure the exception's text becomes the listener's message.
      this.message = e.getMessage();
      return 0;
    }
    finally
    {
      // connection is still null when the failure came before openConnection, for example while
      // building the URL.
      if (connection != null)
        connection.disconnect();
    }
  }

  /**
   * Runs on the UI thread after doInBackground returns, so the listener may update views.
   */
  @Override
  protected void onPostExecute(Integer result)
  {
    this.listener.onResetResult(result, this.message);
  }

  public interface OnResetResultListener
  {
    void onResetResult(int result, String message);
  }
}
