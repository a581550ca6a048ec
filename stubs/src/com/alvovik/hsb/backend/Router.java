// Stand-in for the app's backend server: maps request paths to the handlers of the config keys.
package com.alvovik.hsb.backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app builds each address as url_api_server + the value of a key of res/raw/config (and the
 * yellow pages from res/raw/yp_config). Handlers bind keys, and the router reads the same files to
 * know the path of each key, so a path changed in the config needs no change here.
 */
public final class Router {

    /** Key prefix of the yellow pages' keys (yp_config). */
    public static final String YP = "yp:";

    final Properties config;

    final Properties ypConfig;

    final String host;

    final int port;

    /** Path of url_api_server, e.g. "/". */
    final String basePath;

    /** Path of yp_config's url_api_server, e.g. "/yp/". */
    final String ypBasePath;

    private final Map<String, String> keyByPath = new LinkedHashMap<String, String>();

    private final Map<String, Handler> handlerByKey = new LinkedHashMap<String, Handler>();

    private final Map<String, Handler> handlerByPrefix = new LinkedHashMap<String, Handler>();

    Router(File configFile, File ypConfigFile) throws IOException {
        config = load(configFile);
        URI api = URI.create(config.getProperty("url_api_server").trim());
        host = api.getHost();
        port = api.getPort() > 0 ? api.getPort() : 80;
        basePath = api.getPath().length() == 0 ? "/" : api.getPath();
        for (String name : config.stringPropertyNames()) {
            keyByPath.put(basePath + config.getProperty(name).trim(), name);
        }
        if (ypConfigFile.isFile()) {
            ypConfig = load(ypConfigFile);
            String ypPath = URI.create(ypConfig.getProperty("url_api_server").trim()).getPath();
            ypBasePath = ypPath.length() == 0 ? "/" : ypPath;
            for (String name : ypConfig.stringPropertyNames()) {
                keyByPath.put(ypBasePath + ypConfig.getProperty(name).trim(), YP + name);
            }
        } else {
            ypConfig = new Properties();
            ypBasePath = "/yp/";
        }
    }

    /** Binds a key of res/raw/config. */
    public void add(String configKey, Handler handler) {
        if (config.getProperty(configKey) == null) {
            throw new IllegalArgumentException("No key " + configKey + " in res/raw/config");
        }
        bind(configKey, handler);
    }

    /** Binds a key of res/raw/yp_config (request.key is then "yp:" + key; replies are encoded). */
    public void addYp(String ypConfigKey, Handler handler) {
        bind(YP + ypConfigKey, handler);
    }

    /** Binds every path that starts with prefix (e.g. "/files/"), for files and pages. */
    public void addPrefix(String prefix, Handler handler) {
        if (handlerByPrefix.containsKey(prefix)) {
            throw new IllegalStateException("Two handlers for " + prefix);
        }
        handlerByPrefix.put(prefix, handler);
    }

    /** The config key of a path, or null. */
    String keyOf(String path) {
        return keyByPath.get(path);
    }

    Handler handlerOfKey(String key) {
        return key == null ? null : handlerByKey.get(key);
    }

    /** The longest bound prefix of the path, or null. */
    String prefixOf(String path) {
        String best = null;
        for (String prefix : handlerByPrefix.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best;
    }

    Handler handlerOfPrefix(String prefix) {
        return handlerByPrefix.get(prefix);
    }

    private void bind(String key, Handler handler) {
        if (handlerByKey.containsKey(key)) {
            throw new IllegalStateException("Two handlers for " + key);
        }
        handlerByKey.put(key, handler);
    }

    private static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }
}
