/*
 * Volley GET request that turns the response body into an object of the given class with Gson.
 * Volley calls parseNetworkResponse on a worker thread, and on success deliverResponse passes the
 * object to the listener. Parse failures become ParseError results for the error listener.
 */
package com.selvinex.cocoonjslauncher.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final Map<String,String> headers;


    /**
     * Make a GET request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     * @param headers Map of request headers
     */
    public GsonRequest(String url, Class<T> clazz, Map<String,String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener){
        super(Method.GET, url, errorListener);

        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }


    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null headers map falls back to Volley's default headers.
        return this.headers != null ? this.headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        Response<T> result = null;
        try {
            // The charset comes from the Content-Type header; Volley uses ISO-8859-1 when none is
            // given.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The parsed cache headers let Volley's cache store and reuse the response. An empty
            // body parses to null and is still delivered as a success.
            result = Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result =  Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result =  Response.error(new ParseError(e));
        }
        return result;
    }

}
