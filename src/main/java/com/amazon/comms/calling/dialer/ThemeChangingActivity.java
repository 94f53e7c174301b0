/*
 * Base Activity that picks a light or dark dialer theme from the theme manager's recommendation
 * and recreates itself when that recommendation changes. The recommendation is read in onCreate
 * after super.onCreate and kept in currentTheme. A listener re-checks it on each change while the
 * activity is resumed. Because onPause removes that listener, onResume checks again to catch any
 * change made while paused.
 */
package com.amazon.comms.calling.dialer;

import amazon.fluid.util.ThemeManager;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.comms.log.CommsLogger;

public class ThemeChangingActivity extends Activity {

    private CommsLogger                               log               = CommsLogger.getLogger( ThemeChangingActivity.class );
    private int                                       currentTheme;
    private ThemeManager                              themeManager;
    private ThemeManager.OnRecommendedThemeChangedListener recommendedThemeListener = new ThemeManager.OnRecommendedThemeChangedListener() {
        @Override
        public void onRecommendedThemeChanged() {
            checkAndUpdateTheme();
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        themeManager = new ThemeManager( this );
        themeManager.addRecommendedThemeChangedListener( recommendedThemeListener );
        currentTheme = themeManager.getRecommendedTheme();

        // Only the light recommendation maps to the light dialer theme; any other value falls
        // through to dark.
        if (currentTheme == R.style.Theme_Fluid_Light) {
            setTheme( R.style.Theme_Fluid_Dialer_Light );
            log.i( "set the light theme" );
        } else {
            setTheme( R.style.Theme_Fluid_Dialer_Dark );
            log.i( "set the dark theme" );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the theme changed, the activity is recreated and the listener is not re-added here;
        // otherwise the listener removed in onPause is registered again.
        if (!checkAndUpdateTheme()) {
            themeManager.addRecommendedThemeChangedListener( recommendedThemeListener );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        themeManager.removeRecommendedThemeChangedListener( recommendedThemeListener );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        themeManager.removeRecommendedThemeChangedListener( recommendedThemeListener );
    }

    private boolean checkAndUpdateTheme() {
        boolean result = false;
        // currentTheme holds the recommendation read at creation, so any later difference triggers
        // recreate.
        if (currentTheme != themeManager.getRecommendedTheme()) {
            log.i( "theme changed and recreate the dialer activity" );
            recreate();
            result = true;
        }
        return result;
    }
}
