// Stand-in for the app's backend server: one area's endpoints (one class per area, listed in Routes).
package com.alvovik.hsb.backend;

/**
 * An area of the backend. register() binds the config keys (res/raw/config, or yp_config with
 * Router.addYp) or raw paths it answers; handle() is called with request.key set to that key.
 */
public interface Handler {

    void register(Router router);

    Reply handle(Request request) throws Exception;
}
