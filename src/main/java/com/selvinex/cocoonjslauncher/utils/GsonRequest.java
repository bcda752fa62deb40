package com.selvinex.cocoonjslauncher.utils;

import com.a.a.m;
import com.a.a.o;
import com.a.a.p;
import com.a.a.t;
import com.a.a.u;
import com.a.a.v;
import com.google.gson.aa;
import com.google.gson.j;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends p<T> {

    private final j gson = new j();
    private final Class<T> clazz;
    private final v<T> listener;
    private final Map<String,String> headers;


    /**
     * Make a GET request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     * @param headers Map of request headers
     */
    public GsonRequest(String url, Class<T> clazz, Map<String,String> headers, v<T> listener, u errorListener){
        // 0 selects GET; there is no request body.
        super(0, url, errorListener);

        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }


    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A null map falls back to the default headers instead of sending none.
        return this.headers != null ? this.headers : super.getHeaders();
    }

    @Override
    protected t<T> parseNetworkResponse(m response) {

        t<T> result = null;
        try {
            // The body is decoded with the charset from the response headers before Gson parses
            // it.
            String json = new String(
                    response.b,
                    com.a.a.a.j.a(response.c));
            // Wraps the parsed object with cache metadata derived from the same response.
            result = t.a(
                    gson.a(json, clazz),
                    com.a.a.a.j.a(response));
        } catch (UnsupportedEncodingException e) {
            // Both charset and JSON syntax errors become a parse error delivered to the error
            // listener.
            result =  t.a(new o(e));
        } catch (aa e) {
            result =  t.a(new o(e));
        }
        return result;
    }

}
