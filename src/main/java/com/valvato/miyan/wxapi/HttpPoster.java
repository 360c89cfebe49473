/*
 * Sends one blocking POST over a single shared OkHttp client and returns the whole reply body as
 * raw bytes for the caller to decode. A non-2xx status becomes an IOException carrying the code.
 */
package com.valvato.miyan.wxapi;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步 POST 一段文本，返回应答的原始字节
 * entity 由 WxPayHelper.toXmlString 按 ISO8859-1 还原过，按 ISO-8859-1 编码即得原来的 UTF-8 字节
 */
public class HttpPoster {

    private static final OkHttpClient client = new OkHttpClient();

    public static byte[] post(String url, String entity) throws IOException {
        // The body bytes come from the ISO-8859-1 encoding, while the declared content type still
        // says utf-8.
        RequestBody body = RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), entity.getBytes("ISO-8859-1"));
        Request request = new Request.Builder().url(url).post(body).build();
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().bytes();
        } finally {
            // Runs on every path, including the error throw, so the connection is given back.
            response.close();
        }
    }
}
