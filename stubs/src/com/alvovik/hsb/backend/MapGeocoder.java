// Stand-in for the Baidu map web service's reverse geocoder (http://api.map.baidu.com/geocoder/v2/):
// an HTTP server on 127.0.0.1:80; stubs/resources/hosts (jdk.net.hosts.file, set in pom.xml) points
// api.map.baidu.com at this machine.
package com.alvovik.hsb.backend;

import com.baidu.mapapi.LocationSetting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /geocoder/v2/?location=LAT,LON&output=json answers {"status":0,"result":{"location":{"lng","lat"},
 * "formatted_address"}}: the point asked for, with the address of the place the map stand-ins know
 * (stubs/resources/baidu-location.properties, see LocationSetting), as their GeoCoder does. A
 * location that is not "LAT,LON" answers status 2 without a result; a setting without an address,
 * status 3 without a result.
 */
final class MapGeocoder implements HttpHandler {

    static final String HOST = "127.0.0.1";

    static final int PORT = 80;

    private MapGeocoder() {
    }

    /** Starts the server; null (and one line on stderr) when the port cannot be bound. */
    static HttpServer start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            server.createContext("/geocoder/v2/", new MapGeocoder());
            server.start();
            return server;
        } catch (IOException e) {
            System.err.println("Map geocoder stand-in not started on " + HOST + ":" + PORT + ": " + e);
            return null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            body = reverseGeocode(parameter(exchange.getRequestURI().getRawQuery(), "location"))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JSONObject reverseGeocode(String location) throws JSONException {
        JSONObject reply = new JSONObject();
        String[] parts = location == null ? new String[0] : location.split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return reply.put("status", 2).put("message", "Parameter Invalid");
        }
        String address = LocationSetting.address();
        if (address == null) {
            return reply.put("status", 3).put("message", "No Result");
        }
        JSONObject point = new JSONObject().put("lng", lng).put("lat", lat);
        JSONObject result = new JSONObject().put("location", point).put("formatted_address", address);
        return reply.put("status", 0).put("result", result);
    }

    private static String parameter(String query, String name) throws IOException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }
}
