/*
 * Serves GET requests from HttpCacheModel when it holds bytes for the URL, and otherwise passes
 * the request on down the OkHttp chain. A cache hit is wrapped in a synthetic JSON response with
 * status 299 and message "cache", so the network is never reached.
 */
package com.app.model.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ApiCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request request = chain.request();
        if(request.method().equals("GET")) {
            // Any exception from the cache lookup is printed, and the request then falls through
            // to the network instead of failing the call.
            try {
                byte[] data = HttpCacheModel.getInstance().hit(request.url().toString());
                if(data != null)
                {
                    return cachedResponse(data, request);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return (chain.proceed(request));
    }

    private Response cachedResponse(final byte[] data, final Request request)
    {
        final Source source = Okio.source(new ByteArrayInputStream(data));
        ResponseBody body = new  ResponseBody(){

            @Override
            public MediaType contentType() {
                return MediaType.parse("application/json");
            }

            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public BufferedSource source() {
                return Okio.buffer(source);
            }
        };

        Response.Builder builder = new Response.Builder();
        // 299 lies inside OkHttp's 2xx success range, so callers see a successful response that
        // can still be told apart from a real network 200.
        builder.code(299);
        builder.request(request);
        builder.body(body);
        builder.protocol(Protocol.HTTP_1_1);
        builder.message("cache");
        return builder.build();
    }

}
