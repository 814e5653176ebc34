package com.mm.cloud.account.reset;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.regex.Pattern;

/**
 * Stand-in for the password-reset server (the real one is not rebuilt here). It listens on this
 * machine only and answers POST /account/reset {"code", "app"} from the code it is sent: a reset
 * code in the form device serial (8 to 32 letters or digits), ':', 6-digit security code is
 * accepted ({"result":1}); any other code is refused with a message ({"result":0,"message"}).
 */
public class ResetServerStub implements HttpHandler
{
  private static final Pattern RESET_CODE = Pattern.compile("[A-Za-z0-9]{8,32}:[0-9]{6}");
  private final HttpServer server;

  private ResetServerStub(int port) throws IOException
  {
    this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    this.server.createContext("/account/reset", this);
    this.server.start();
  }

  /** Starts the server on the port (0: any free port). */
  public static ResetServerStub start(int port) throws IOException
  {
    return new ResetServerStub(port);
  }

  /** The address to give the app's "reset.server" setting. */
  public String getAddress()
  {
    return "http://127.0.0.1:" + this.server.getAddress().getPort();
  }

  public void stop()
  {
    this.server.stop(0);
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException
  {
    JSONObject answer = new JSONObject();
    try
    {
      InputStream in = exchange.getRequestBody();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int n;
      while ((n = in.read(buffer)) > 0)
        body.write(buffer, 0, n);
      String code = new JSONObject(body.toString("UTF-8")).optString("code", "");
      if (RESET_CODE.matcher(code).matches())
      {
        answer.put("result", 1);
      }
      else
      {
        answer.put("result", 0);
        answer.put("message", "invalid reset code");
      }
    }
    catch (JSONException e)
    {
      throw new IOException(e);
    }
    byte[] bytes = answer.toString().getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }
}
