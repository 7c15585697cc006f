/*
 * Builds a multipart/form-data body by hand. getBody writes each string field from getParams
 * first, then each file from getByteData, both through writePart, and ends with the closing
 * delimiter. Every delimiter uses the boundary fixed when the request is made, which is the same
 * value getBodyContentType puts in the header. Subclasses supply the maps; the reply comes back to
 * the listener as the raw NetworkResponse.
 */
package com.example.app.bitcoinsfreeplay.epcoin.apihelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts getParams() as form fields and getByteData() as file parts in one multipart/form-data
 * body, and hands the raw NetworkResponse to the listener.
 */
public class VolleyMultiPartRequest extends Request<NetworkResponse> {
    /**
     * Fixed once per request from the clock, so the header and every delimiter in the body carry
     * the same value; if they differed, the server could not split the parts.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultiPartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // For key "ding_id" and value "DG-1", writePart emits
                    // "--volley-…\r\nContent-Disposition: form-data;
                    // name=\"ding_id\"\r\n\r\nDG-1\r\n". The disposition's own \r\n plus the one
                    // writePart adds make the blank line between part headers and content.
                    writePart(bos, "name=\"" + entry.getKey() + "\"\r\n",
                            entry.getValue().getBytes(StandardCharsets.UTF_8));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    // File parts also carry the filename and a fixed octet-stream content type;
                    // the disposition again ends in \r\n so the blank line still follows the
                    // headers.
                    writePart(bos, "name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().fileName
                            + "\"\r\nContent-Type: application/octet-stream\r\n", entry.getValue().content);
                }
            }
            // The trailing "--" marks the last boundary and ends the body after all field and file
            // parts.
            bos.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Whatever was written before the exception is still returned as the body.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void writePart(ByteArrayOutputStream bos, String disposition, byte[] content) throws IOException {
        bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n")
                .getBytes(StandardCharsets.UTF_8));
        bos.write(content);
        bos.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    /** File parts by field name; none unless a subclass gives them. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response, body and headers, is passed on; parseCacheHeaders only supplies the
        // cache entry Volley keeps for it.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on the main thread, so the listener may touch views directly.
        mListener.onResponse(response);
    }

    /**
     * One file part: a name sent in the filename attribute and the bytes sent as its content. The
     * fields are package-private and are read only by getBody.
     */
    public static class DataPart {
        final String fileName;
        final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
