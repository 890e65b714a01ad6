/*
 * Volley Request that writes its own multipart/form-data body. getBody adds one part per
 * getParams() entry, then one file part per getByteData() entry, then the closing boundary, all
 * into a byte array. The boundary is fixed per instance and named in getBodyContentType, so the
 * header and the body agree. parseNetworkResponse hands the raw NetworkResponse on unparsed with
 * its cache headers, and deliverResponse gives it to the listener passed to the constructor.
 * Subclasses supply fields by overriding getParams and files by overriding getByteData.
 */
package com.elvetix.utils;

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
 * A request whose body is multipart/form-data: the fields of getParams() and the files of
 * getByteData(). The raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * Made once per instance from the clock, as "elvetix-" followed by the milliseconds at
     * construction.
     */
    private final String boundary = "elvetix-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /** Files to send, by field name; none unless a subclass gives some. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's getParams returns null unless overridden, which leaves the body with file
            // parts only.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writePartHeader(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"");
                    // String.valueOf writes a null value as the text "null"; each value ends with
                    // CRLF before the next delimiter.
                    write(out, String.valueOf(entry.getValue()) + LINE_END);
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> entry : files.entrySet()) {
                    DataPart part = entry.getValue();
                    writePartHeader(out, "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END + "Content-Type: " + part.getType());
                    // File bytes go in as they are, with no encoding.
                    out.write(part.getContent());
                    write(out, LINE_END);
                }
            }
            // The closing delimiter is written even when there are no parts, giving a body of that
            // single line.
            write(out, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            // On an IOException, the bytes written so far are still returned.
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private void writePartHeader(ByteArrayOutputStream out, String headers) throws IOException {
        // The two CRLFs end the header block: a part is "--boundary", its headers, a blank line,
        // then its content.
        write(out, TWO_HYPHENS + boundary + LINE_END + headers + LINE_END + LINE_END);
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /** One file of the body: its name and its bytes. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        /** The content type that the file name's ending tells. */
        public String getType() {
            // Judged by the name's ending alone, so "photo.png" gives "image/png"; an unknown
            // ending falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(fileName);
            return type != null ? type : "application/octet-stream";
        }
    }
}
