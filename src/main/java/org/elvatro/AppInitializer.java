package org.elvatro;

import android.app.Application;

/**
 * Start-up work that needs the Application: the display metrics every dp conversion uses.
 */
public class AppInitializer {
    public AppInitializer(Application application) {
        DimensionUtils.applyConfiguration(application, application.getResources().getConfiguration());
    }
}
