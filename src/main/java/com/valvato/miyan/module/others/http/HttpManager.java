/*
 * Downloads a URL to a file with OkHttp and reports progress through a static Handler. download
 * installs an interceptor that wraps the response body so every read posts a progress message. It
 * then enqueues the call and writes the body either straight to the target file or to a temp file
 * named after the URL, resuming that temp file with a Range header. postProgress turns each update
 * into a Message, and dispatchMessage, running on the Handler's thread, calls the
 * ProgressListener. It also routes result messages to a ResultCallback. The client, call, listener
 * and request builders are static, so each new download replaces the previous one's state.
 */
package com.valvato.miyan.module.others.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.platform.Platform;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class HttpManager {

	private static OkHttpClient client;

	/**
	 * The most recently enqueued download; isFinished reads it.
	 */
	private static Call call;

	/**
	 * When true, download builds its client from createTrustAllClientBuilder instead of a default
	 * builder.
	 */
	private static boolean trustAllCerts;
	private static ProgressListener progressListener;
	
	private static final int WHAT_PARSER_JSON = 1;
	private static final int WHAT_ERROR = 2;
	private static final int WHAT_DOWNLOAD = 3;

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * every listener and callback runs on that thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HttpManager.dispatchMessage(msg);
		};
	};
	
	private static final Request.Builder requestBuilder = new Request.Builder();
	/**
	 * This builder is reused across downloads and keeps earlier headers, which is why the
	 * non-resume branch removes RANGE explicitly.
	 */
	private static final Request.Builder rangeRequestBuilder = new Request.Builder();
	
	public interface ResultCallback {

		public void onStart(int requestCode, Object tag);

		public void onSuccess(int requestCode, Object tag, String result);

		public void onFailure(int requestCode, Object tag);
	}

	/**
	 * Carries a request code, a tag object, the response text and the callback to notify, all
	 * inside msg.obj.
	 */
	private static class RequestResult implements Serializable {
		private int code;
		private Object data;
		private String content;
		private ResultCallback callback;

		public int getCode() {
			return code;
		}

		public Object getData() {
			return data;
		}

		public String getContent() {
			return content;
		}

		public ResultCallback getCallback() {
			return callback;
		}
	}

	/**
	 * Returns a builder whose X509TrustManager checks do nothing and whose hostname verifier
	 * returns true. If building the SSLContext throws, the exception is printed and a plain
	 * builder is returned.
	 */
	private static OkHttpClient.Builder createTrustAllClientBuilder() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		try {
			TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {

				@Override
				public void checkClientTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} };
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, trustManagers, new SecureRandom());
			SSLSocketFactory ssl = sslContext.getSocketFactory();
			builder.sslSocketFactory(ssl, (X509TrustManager) trustManagers[0]);
			builder.hostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder;
	}

	public static boolean isFinished() {
		// True when no call exists yet or the call was canceled; a call that completed without
		// being canceled still gives false.
		return call != null ? call.isCanceled() : true;
	}

	public static void download(String request, File saveFile, boolean saveOnDisk, final ProgressListener progressListener) {
		Log.i("HttpManager", "request url: " + request);
		Log.i("HttpManager", "saveFile: " + saveFile);

		HttpManager.progressListener = progressListener;
		if (request == null || request.trim().length() == 0 || !request.toLowerCase().startsWith("http")) {
			postProgress(HttpManager.progressListener, 0, 0, 0, true, false);
			return;
		}
		
		Interceptor downloadInterceptor = new Interceptor() {   
		    @Override
		    public Response intercept(Chain chain) throws IOException {
		        // Rewrapping the body makes byteStream() in onResponse read through the counting
		        // source below.
		        final Response response = chain.proceed(chain.request());
		        return response.newBuilder()
		                .body(new ResponseBody() {
		                	BufferedSource bufferedSource;   
		                	@Override
		                    public MediaType contentType() {
		                        return response.body().contentType();
		                    }

		                    @Override
		                    public long contentLength() {
		                        return response.body().contentLength();
		                    }

		                    @Override
		                    public BufferedSource source() {
		                    	// Created once so that repeated source() calls share one buffer
		                    	// and one byte counter.
		                    	if (bufferedSource == null) {
		                    		bufferedSource = Okio.buffer(wrapSource(response.body().source()));
		                    	}
		                        return bufferedSource;
		                    }
		                    
		                    // reports the download progress while the body is being read
		                    private Source wrapSource(Source source) {
		                    	ForwardingSource forwardingSource = new ForwardingSource(source) {
		                    		long totalBytesRead = 0L;
									@Override
		                    		public long read(Buffer sink, long byteCount) throws IOException {  
		                    			
		                    			long bytesRead = super.read(sink, byteCount);
		                    			// End of stream (-1) adds nothing and is posted as
		                    			// finished with success. A 100-byte body read as 60, then
		                    			// 40, then -1 posts (60,100,60), (100,100,40), then
		                    			// (100,100,0,finished). The count covers only this
		                    			// response, not bytes already in a resumed temp file.
		                    			long readLength = bytesRead != -1 ? bytesRead : 0;
		                    			totalBytesRead += readLength;
		                    			postProgress(progressListener, totalBytesRead, response.body().contentLength(), readLength, bytesRead == -1, true);
		                    			
		                                return bytesRead; 
		                            } 
		                    	};
		                    	
		                    	return forwardingSource;
		                    }
		                })
		                .build();
		    }
		};
		
		
		OkHttpClient.Builder clientBuilder = null;
		if (trustAllCerts) {
			clientBuilder = createTrustAllClientBuilder();
		} else {
			clientBuilder = new OkHttpClient.Builder();
		}
		
		clientBuilder.addInterceptor(downloadInterceptor);
		client = clientBuilder.build();
		
		// The same URL always gives the same digest, so a later download of it finds and resumes
		// the same temp file, e.g. "video.mp4.<digest>".
		final String urlMd5 = md5(request) ;
		
		final File tempFile = new File(saveFile.getParentFile(), saveFile.getName() + "." + urlMd5);
		
		Request httpRequest = null;
		// The Range start is the current temp length: a temp file holding 4096 bytes sends
		// "bytes=4096-".
		if (saveOnDisk && tempFile.exists()) {
			String rangeStart = tempFile.length() + "";
			httpRequest = rangeRequestBuilder.url(request).header("RANGE", "bytes=" + rangeStart + "-").get().build();
		} else {
			httpRequest = rangeRequestBuilder.url(request).removeHeader("RANGE").get().build();
		}
		
		call = client.newCall(httpRequest);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				
				postProgress(progressListener, 0, 0, 0, true, false);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Any non-2xx status closes the response and ends the download as a failure.
				if (!response.isSuccessful()) {
					response.close();
					postProgress(progressListener, 0, 0, 0, true, false);
					return;
				}
				// May be -1 when the server sends no length.
				long total = response.body().contentLength();
				InputStream in = null;
				long readed = 0;
				int len = -1;
				byte[] buf = new byte[50 * 1024];
				try {
					
					in = response.body().byteStream();
					saveFile.getParentFile().mkdirs();
					// The old target is deleted so the renamed temp file or the freshly written
					// stream replaces it.
					saveFile.delete();
					
					if (saveOnDisk) {
						tempFile.getParentFile().mkdirs();
						if (!tempFile.exists()) {
							tempFile.createNewFile();
						}

						RandomAccessFile writeFile = new RandomAccessFile(tempFile, "rwd");
						// Any status other than 206 means the server sent the whole body, so the
						// partial data is cleared. Writing then continues at the end of the temp
						// file; "rwd" makes each write synchronous.
						if (response.code() != 206) {
							writeFile.setLength(0);
						}
						writeFile.seek(tempFile.length());

						while ((len = in.read(buf)) != -1) {
							writeFile.write(buf, 0, len);
						}
						
						// The temp file is moved onto the target only after its whole body has
						// been written.
						tempFile.renameTo(saveFile);
						
						writeFile.close();
					}else{
						saveFile.createNewFile();
						
						FileOutputStream out = new FileOutputStream(saveFile);
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
							readed += len;
						}
						out.flush();
						out.close();
					}
					in.close();
					
				} catch (Exception e) {
					e.printStackTrace();
					
					// Failure reports the bytes counted so far; in the temp-file branch readed
					// stays 0. Success is never posted here; the interceptor posts it when the
					// stream reaches its end.
					postProgress(progressListener, readed, total, 0, true, false);
				} 
			}
		});
	}
	
	
	/**
	 * Nothing is posted without a listener. Interim updates (cancel=false) are also dropped when
	 * isFinished() is true, while final updates always pass. The cancel flag is stored under
	 * "finished".
	 */
	private static void postProgress(ProgressListener progressListener, long currentLength, long contentLength, long readLength, boolean cancel, boolean success) {
		if (progressListener == null || (isFinished() && !cancel)) {
			return;
		}
		Message msg = handler.obtainMessage();
		msg.obj = progressListener;
		msg.what = WHAT_DOWNLOAD;
		msg.getData().putLong("currentLength", currentLength);
		msg.getData().putLong("contentLength", contentLength);
		msg.getData().putLong("readLength", readLength);
		msg.getData().putBoolean("finished", cancel);
		msg.getData().putBoolean("success", success);
		handler.sendMessage(msg);
	}

	
	/**
	 * Result messages (what 1 or 2) call onStart and then onSuccess or onFailure. Download
	 * messages call onProgress only when both lengths are positive, then onFinished if the update
	 * is final.
	 */
	private static void dispatchMessage(Message msg) {
		switch (msg.what) {
		case WHAT_PARSER_JSON: 
		case WHAT_ERROR:
			RequestResult requestResult = (RequestResult) msg.obj;
			ResultCallback callback = requestResult.getCallback();
			String resultContent = requestResult.getContent();

			Log.i("HttpManager", "result content: " + resultContent);
			if (callback != null) {
				callback.onStart(requestResult.getCode(), requestResult.getData());
				switch (msg.what) {
				case WHAT_PARSER_JSON:
					
					callback.onSuccess(requestResult.getCode(), requestResult.getData(), resultContent);
					
					break;
				case WHAT_ERROR:
					Log.i("HttpManager", "result error");
					
					callback.onFailure(requestResult.getCode(), requestResult.getData());
					
					break;
				}
			}
			break;

		case WHAT_DOWNLOAD:
			ProgressListener progressListener = (ProgressListener) msg.obj;
			if (progressListener != null) {
				long contentLength = msg.getData().getLong("contentLength");
				long currentLength = msg.getData().getLong("currentLength");
				long readLength = msg.getData().getLong("readLength");
				boolean finished = msg.getData().getBoolean("finished");
				boolean success = msg.getData().getBoolean("success");
				if (contentLength > 0 && currentLength > 0) {
					progressListener.onProgress(contentLength, currentLength, readLength);
				}
				if (finished) {
					Log.i("HttpManager", "download success:" + success);
					progressListener.onFinished(success);
				}
			}
			break;

		default:
			break;
		}
	}

	public interface ProgressListener {
		public void onProgress(long total, long current, long readed);
		public void onFinished(boolean success);
	}
	
	
	/**
	 * Appends each digest byte as its signed decimal value, so 0xFD becomes "-3". Returns the
	 * input unchanged if MD5 is unavailable. The string is encoded with the platform default
	 * charset.
	 */
	private static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return string;
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			hex.append(b + "");
		}

		return hex.toString();
	}
}
