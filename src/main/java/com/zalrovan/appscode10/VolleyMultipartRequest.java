/*
 * Builds a multipart/form-data body by hand: each text parameter and then each file part is
 * written as a boundary-delimited section into one byte buffer, which the final boundary closes.
 * Subclasses supply the parts by overriding getParams and getByteData. Volley calls
 * getBodyContentType and getBody when sending, and the raw response goes to the listener unparsed.
 */
package com.zalrovan.appscode10;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: the text parts come from getParams(), the file parts from
 * getByteData(). The answer is handed over as the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Fixed per request instance, so the Content-Type header and the body always name the same
     * boundary; it ends with the creation time in milliseconds.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * Returns null here, which getBody treats as no file parts; the map's keys become the form
     * field names.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // A null map means no text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(bos, twoHyphens + boundary + lineEnd);
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
                    write(bos, "Content-Type: text/plain; charset=UTF-8" + lineEnd);
                    write(bos, lineEnd);
                    write(bos, entry.getValue() + lineEnd);
                }
            }

            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart dataPart = entry.getValue();
                    write(bos, twoHyphens + boundary + lineEnd);
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + dataPart.getFileName() + "\"" + lineEnd);
                    write(bos, "Content-Type: " + dataPart.getType() + lineEnd);
                    write(bos, lineEnd);
                    // The file bytes are written raw, with no encoding, so each DataPart's content
                    // must be non-null.
                    bos.write(dataPart.getContent());
                    write(bos, lineEnd);
                }
            }

            // The closing boundary carries trailing hyphens, which mark the end of the body.
            write(bos, twoHyphens + boundary + twoHyphens + lineEnd);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed through untouched; callers read the status, headers and bytes
        // themselves.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name and bytes.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] data) {
            this.fileName = fileName;
            this.content = data;
        }

        String getFileName() {
            return fileName;
        }

        byte[] getContent() {
            return content;
        }

        String getType() {
            // The MIME type is guessed from the file name's extension, for example photo.jpg gives
            // image/jpeg; unknown names fall back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(fileName);
            return type != null ? type : "application/octet-stream";
        }
    }
}
