/*
 * Sends a string body by HTTP POST to a URL (HTTPS or plain HTTP) through HttpURLConnection and
 * returns the response text, or the literal "error" when the status is not 200. post opens the
 * connection and keeps it and its output stream in instance fields, then readResponse reads the
 * body and close releases the input, output and connection, so an instance serves one request at a
 * time. readStream and isNetworkAvailable are static helpers: the first turns a stream into UTF-8
 * text, the second tells whether any network is connected.
 */
package com.valvato.miyan.module.others.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

@Instrumented
public class HttpClient {
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout of each request.
	 */
	private final int timeout = 10000;
	/**
	 * Set by post and then read by readResponse and close; a second post on the same instance
	 * replaces it.
	 */
	private HttpURLConnection connection;
	private DataOutputStream output;
	private BufferedInputStream input;
	private String response;

	TrustManager[] trustManagers = new TrustManager[] {};
	/**
	 * Delegates to HttpsURLConnection's default verifier and is installed on every HTTPS
	 * connection that post opens.
	 */
	HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	
	

	public HttpClient() {
		
	}


	@SuppressLint("DefaultLocale")
	public String post(String strUrl, String data) throws IOException, TimeoutException, SocketTimeoutException {
		URL url = new URL(strUrl);
		String protocol = url.getProtocol().toLowerCase();
		if (protocol.equals("https")) {
			HttpsURLConnection httpsConnection = null;
			if (url instanceof URL) {   
	            httpsConnection = (HttpsURLConnection) HttpInstrumentation.openConnection(url);   
	        } else {  
	        	httpsConnection = (HttpsURLConnection) url.openConnection();   
	        }
			connection = httpsConnection;

			
            httpsConnection.setHostnameVerifier(hostnameVerifier);  
		} else {
			HttpURLConnection httpConnection = null;  
            if (url instanceof URL) {   
                httpConnection = (HttpURLConnection) HttpInstrumentation.openConnection(url);   
            } else {  
                httpConnection = (HttpURLConnection) url.openConnection();   
            }
			connection = httpConnection;
		}
		
       

		connection.setDoInput(true);
		// Output must be enabled before getOutputStream can be called for the request body.
		connection.setDoOutput(true);
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.connect();

		output = new DataOutputStream(connection.getOutputStream());
		// Null or empty data sends no bytes but still flushes; getBytes uses the platform default
		// charset.
		if (!TextUtils.isEmpty(data)) {
			output.write(data.getBytes());
		}
		output.flush();

		// readResponse also closes the streams and the connection before returning.
		return readResponse();
	}

	private String readResponse() throws TimeoutException,IOException {
		int responseCode = connection.getResponseCode();
		// Any other code, including 201 or 204, yields "error" and the body is never read;
		// exceptions from getResponseCode propagate to the caller of post.
		if (responseCode != 200) {
			response = "error";
		}else{
			input = new BufferedInputStream(connection.getInputStream());
			response = readStream(input);
		}
		close();
		return response;
	}
	
	/**
	 * Decodes UTF-8 line by line and ends every line with "\n", so "a\r\nb" becomes "a\nb\n". A
	 * read error returns "" and drops any text already read. The stream is not closed here.
	 */
	public static String readStream(InputStream inputStream){

		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuilder sb = new StringBuilder("");
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}

	/**
	 * Releases the input first, then the output, then the connection; each is null-checked because
	 * the input is only opened on a 200 response.
	 */
	private void close() throws IOException {
		if (input != null) {
			input.close();
		}		
		if (output != null) {
			output.close();
		}		
		if (connection != null) {
			connection.disconnect();
		}		
	}
	
	/**
	 * Returns true as soon as any reported network is CONNECTED. Returns false when there is no
	 * ConnectivityManager, the list is null, or no network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = false;

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == manager) {
			return isAvailable;
		}

		NetworkInfo[] infos = manager.getAllNetworkInfo();
		if (null != infos) {
			for (NetworkInfo info : infos) {
				if (NetworkInfo.State.CONNECTED == info.getState()) {
					isAvailable = true;
					break;
				}
			}
		}

		return isAvailable;
	}
}
