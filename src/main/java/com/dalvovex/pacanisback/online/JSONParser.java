/*
 * Sends one URL-encoded POST form to a server and parses the whole reply as a JSON object. The
 * call blocks while connecting and while reading, each limited to 10 s.
 */
package com.dalvovex.pacanisback.online;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts a form and reads the JSON answer. Returns null on a network or parse failure. The system
 * property "pacanisback.server" (e.g. http://127.0.0.1:8765) replaces the scheme and host of the
 * url, keeping its path.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
        try {
            String server = System.getProperty("pacanisback.server");
            if (server != null)
                url = server + new URL(url).getPath();
            // Pairs are joined as name=value with &; a null value still sends the name with an
            // empty value, e.g. a=1&b=.
            StringBuilder body = new StringBuilder();
            for (NameValuePair p : params) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
                if (p.getValue() != null) body.append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = con.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            InputStream is = con.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1 at end of stream, so the whole body is buffered before
            // parsing.
            for (int n; (n = is.read(buf)) > 0; ) answer.write(buf, 0, n);
            is.close();
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
