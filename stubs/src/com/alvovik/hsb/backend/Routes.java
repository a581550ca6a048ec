// Stand-in for the app's backend server: the one table of area handlers.
package com.alvovik.hsb.backend;

/**
 * Every area handler of the backend stand-in. Add a line for a new area here.
 */
final class Routes {

    private Routes() {
    }

    static Handler[] all() {
        return new Handler[] {
                new FilesHandler(),
                new StartHandler(),
                new HomeHandler(),
                new PaperHandler(),
                new SnsHandler(),
                new YellowPageHandler(),
                new SettingsHandler(),
                new UserHandler(),
                new NewsHandler(),
                new WeiboHandler(),
                new ProfileHandler(),
        };
    }
}
