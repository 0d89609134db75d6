package eu.weldaria.games.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class HttpRequest {
	
    private BufferedReader reader = null;
    private OutputStreamWriter writer = null;
    private String postBody = null;

    private TableStore sendRequest(final String urlString) {
        StringBuffer str = new StringBuffer();
        TableStore table = new TableStore();
        URLConnection connection;
        try {
            // Send the request
            URL url = new URL(urlString + "&c_b=" + System.currentTimeMillis());
            connection = url.openConnection();
            connection.setDoOutput(true);
            if (postBody != null) {
                writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(postBody);
                writer.flush();
            }

            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // The status line comes with a null key, which the Hashtables below refuse.
                if (entry.getKey() == null) continue;
                Log.w("DEBUG", "" + entry.getKey());

                table.headers.put(entry.getKey(), entry.getValue().toString());

                if (entry.getKey().equals("set-cookie")) {
                    table.cookies.put(entry.getKey(), entry.getValue().toString());
                }
            }

            // Get the response
            reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                str.append(line);
            }

        } catch (Exception error) { 
            Log.e("ERROR", "ERROR IN CODE:" + error.toString()); 
        }
        // Return the data from the server
        table.body = str.toString(); 
        return table;
    }

    public final TableStore get(String url) {
        TableStore table = new TableStore();
        URLConnection connection;

        StringBuffer str = new StringBuffer();

        try {
            URL url_ = new URL(url + "&c_b=" + System.currentTimeMillis());
            // Open a connection to the URL and initialize 
            connection = url_.openConnection();

            // And create a stream to read the response from the URL
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"), 8);

            // Read the response line by line
            String line;
            
            while((line = reader.readLine()) != null) {
                str.append(line);
            }
            table.body = str.toString();
        } // Handle any errors
        catch (Exception e) { 
            Log.e("HttpRequest", e.toString());
        }

        return table;
    }

    public final TableStore post(final String url, final Hashtable params) 
            throws UnsupportedEncodingException {
        StringBuffer buffer = new StringBuffer();
        Enumeration enume = params.keys();

        // Add each of the name/value pairs to the buffer separated by & so
        // the resulting message body will be variable_name=value&name2=value2
        while (enume.hasMoreElements()) {
            String key = (String) enume.nextElement();
            buffer.append(URLEncoder.encode(key, "UTF-8"));
            buffer.append("=");
            buffer.append(URLEncoder.encode((String) params.get(key), "UTF-8"));
            buffer.append("&");
        }

        // Set the message body of the post
        postBody = buffer.toString(); 

        // Send the request and return the server's response
        return sendRequest(url); 
    }

    public final void close() {
        // Attempt to close both connections if they exist
        try {
            if (reader != null) {
                reader.close();
                reader = null;
            }
            if (writer != null) {
                writer.close(); 
                writer = null;
            }
        } catch (IOException e) {}
    }

}
