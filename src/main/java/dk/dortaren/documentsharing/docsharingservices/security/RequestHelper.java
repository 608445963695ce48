/*
 * Posts a SOAP envelope as UTF-8 over HttpURLConnection and reads the whole response body, error
 * bodies included, as a UTF-8 string.
 */
package dk.dortaren.documentsharing.docsharingservices.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts SOAP requests over HTTP.
 */
public class RequestHelper {

    /**
     * Posts the SOAP envelope to the url with the given SOAP action and returns the response body,
     * a SOAP fault included.
     */
    public static String sendRequest(String url, String action, String xml) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // The action is sent in double quotes, the form that SOAP 1.1 uses for the SOAPAction
        // header.
        connection.setRequestProperty("SOAPAction", "\"" + action + "\"");
        // The output stream is closed before the response code is asked for, so the request body
        // is fully written first.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 and above, the error stream is read, so a fault sent with status 500
        // comes back as text and getInputStream does not throw.
        InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
        // getErrorStream gives null when the server sent no body.
        if (in == null) {
            throw new IOException("No response from " + url + ": HTTP " + connection.getResponseCode());
        }
        try (InputStream body = in) {
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            body.transferTo(response);
            return new String(response.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs whether reading succeeds or throws.
            connection.disconnect();
        }
    }
}
