/*
 * Volley request that decodes the body into a JSONArray while Volley parses the response, then
 * hands it to the listener on delivery; any decode failure goes to the error listener as a
 * ParseError.
 */
package com.zalrovan.appscode10;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * A request whose answer is a JSON array. It is sent as POST, so a caller's getParams() goes
 * in the form body; parameters already in the URL stay there.
 */
public class JPArrayVolley extends Request<JSONArray> {
    private final Response.Listener<JSONArray> mListener;

    public JPArrayVolley(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 when the header names
            // none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Cache headers are read so Volley can cache the parsed array under the response's
            // rules.
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        mListener.onResponse(response);
    }
}
