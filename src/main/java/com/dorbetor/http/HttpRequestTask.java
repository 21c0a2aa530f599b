/*
 * Performs one HTTP GET or POST through HttpURLConnection and returns the response either as text
 * or as the path of a saved file. openConnection2 builds the request: for non-POST it appends the
 * params to the URL query, and for POST it form-encodes them into the body. doInBackground then
 * checks the status, reads the reply, and routes the result by the flag passed to execute. The
 * stream and connection fields are shared with onFinish, which closes whatever was opened. onError
 * reports failures by the same two routes.
 */
package com.dorbetor.http;

import android.net.Uri;

import defaultpackage.SuccessEvent;
import defaultpackage.FailureEvent;
import defaultpackage.BackgroundTask;
import defaultpackage.EventBus2;
import defaultpackage.RequestParams;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequestTask extends BackgroundTask {
  private HttpURLConnection connection;
  private ResponseCallback callback;
  /**
   * When true, results go out as SuccessEvent or FailureEvent on EventBus2; otherwise the callback
   * is called directly. Nothing is reported when callback is null.
   */
  private boolean postResult;

  /**
   * When non-null, the body is streamed into this file and its absolute path becomes the success
   * result; otherwise the body is read as text.
   */
  private File targetFile;


  private String url, requestBody;
  /**
   * In milliseconds: 60,000 (one minute) to connect and 180,000 (three minutes) per read.
   */
  private int connectTimeout = 60 * 1000;
  private int readTimeout = 3 * 60 * 1000;
  private HttpMethod method;
  private RequestParams params;
  private String userAgent = System.getProperty("http.agent");
  /**
   * Stays 0 until the status is read, so a failure before any reply is reported with code 0.
   */
  private int responseCode;
  /**
   * Kept in fields so onFinish can close them however doInBackground ends.
   */
  private FileOutputStream fileOutput;
  private InputStream inputStream;
  private BufferedReader reader;


  public HttpRequestTask(String url, HttpMethod method) {
    this.url = url;
    this.method = method;
  }

  public static int getResponseCode(HttpRequestTask task) {
    return task.responseCode;
  }

  public static ResponseCallback getCallback(HttpRequestTask task) {
    return task.callback;
  }

  public HttpRequestTask setParams(RequestParams params) {
    this.params = params;
    return this;
  }

  public HttpRequestTask setCallback(ResponseCallback callback) {
    this.callback = callback;
    return this;
  }

  /**
   * The flag must be stored before the task is handed to EventBus2, because doInBackground and
   * onError read it.
   */
  public void execute(boolean postResult) {
    this.postResult = postResult;
    EventBus2.execute(false, this);
  }

  @Override
  protected void doInBackground() throws Throwable {
    openConnection2();

    responseCode = connection.getResponseCode();
    // Accepts 2xx and 3xx only: 399 passes, while 404 or 500 throws and goes out the error route
    // with responseCode already set.
    if (responseCode < 200 || responseCode >= 400) {
      throw new IllegalStateException(
              "scCode must (mSC >= 200 && mSC < 400) current sc=" + responseCode);
    }

    String ret;
    if (targetFile != null) {
      // Download into a timestamped temp file, then rename it to the target
      File temp = new File(targetFile.getParent(),
              String.format("%d_%s", System.currentTimeMillis(), targetFile.getName()));

      fileOutput = new FileOutputStream(temp);
      inputStream = connection.getInputStream();
      connection.getInputStream();
      byte[] buffer = new byte[1024];
      int len = 0;

      while ((len = inputStream.read(buffer)) != -1) {
        fileOutput.write(buffer, 0, len);
      }
      fileOutput.flush();
      ret = targetFile.getAbsolutePath();

      temp.renameTo(targetFile);
    } else {
      inputStream = connection.getInputStream();
      // readLine drops line terminators, so "a\nb" comes back as "ab".
      reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
      String line;
      StringBuilder stringBuilder = new StringBuilder();

      while ((line = reader.readLine()) != null) {
        stringBuilder.append(line);
      }

      ret = stringBuilder.toString();
    }

    if (callback != null) {
      if (postResult) {
        EventBus2.post(new SuccessEvent(this, ret));
      } else {
        callback.onSuccess(responseCode, ret);
      }
    }
  }

  /**
   * Needs requestBody non-null; the stream is closed before doInBackground asks for the response
   * code.
   */
  private void writeBody() throws IOException {
    OutputStream outputStream = connection.getOutputStream();
    outputStream.write(requestBody.getBytes("UTF-8"));
    outputStream.close();
  }

  /**
   * An empty Uri.Builder is used only for its query encoding; for example, {a=1, b="x y"} becomes
   * "a=1&b=x%20y". Values pass through String.valueOf, so a null value becomes "null".
   */
  private void encodeParams() {
    if (params == null) {
      return;
    }

    Uri.Builder builder = new Uri.Builder();

    for (Map.Entry<String, Object> one : params.toMap().entrySet()) {
      builder.appendQueryParameter(one.getKey(), String.valueOf(one.getValue()));
    }
    Uri uri = builder.build();
    requestBody = uri.getEncodedQuery();
  }

  private void openConnection2() throws IOException {
    String url = this.url;

    if (params != null && method != HttpMethod.POST) {
      Uri.Builder builder = Uri.parse(this.url).buildUpon();

      for (Map.Entry<String, Object> one : params.toMap().entrySet()) {
        builder.appendQueryParameter(one.getKey(), String.valueOf(one.getValue()));
      }

      url = builder.toString();
    }

    connection = (HttpURLConnection) new URL(url).openConnection();

    connection.setRequestMethod(method.name());
    connection.setUseCaches(false);
    connection.setConnectTimeout(connectTimeout);
    connection.setReadTimeout(readTimeout);

    connection.setRequestProperty("Connection", "close");
    connection.setRequestProperty("Charset", "UTF-8");
    connection.setRequestProperty("User-Agent", userAgent);

    // setDoOutput must precede getOutputStream. A POST with no params sends no body.
    if (method == HttpMethod.POST) {
      connection.setDoOutput(true);
      encodeParams();
      if (requestBody != null) {
        writeBody();
      }
    }
  }

  @Override
  protected void onError(Throwable e) {
    if (callback != null) {
      if (postResult) {
        EventBus2.post(new FailureEvent(this, e));
      } else {
        callback.onFailure(responseCode, e);
      }
    }
  }

  @Override
  protected void onFinish() {
    // Any of these may still be null if an earlier step failed; closeQuietly skips nulls.
    closeQuietly(fileOutput);
    closeQuietly(reader);
    closeQuietly(inputStream);
    // connection is null if openConnection failed on a malformed URL.
    if (connection != null) {
      connection.disconnect();
    }
  }

  /**
   * Swallows close errors so that the remaining closes and the disconnect still run.
   */
  private void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }

    try {
      closeable.close();
    } catch (IOException t) {
    }
  }

  /**
   * The constant's name() is what is sent as the request method.
   */
  public enum HttpMethod {
    GET("GET"),
    POST("POST");

    private String value;

    HttpMethod(String value) {
      this.value = value;
    }
  }

  public interface ResponseCallback {
    void onSuccess(int statusCode, String responseString);

    void onFailure(int statusCode, Throwable error);
  }
}
