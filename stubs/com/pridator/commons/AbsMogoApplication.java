// Stand-in for the launcher's application base: holds the Application the host sets.
package com.pridator.commons;

import android.app.Application;

public abstract class AbsMogoApplication extends Application {
    private static Application app;

    public static Application getApp() {
        return app;
    }

    public static void setApp(Application application) {
        app = application;
    }
}
