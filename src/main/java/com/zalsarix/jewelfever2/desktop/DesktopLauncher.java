/*
 * Starts the game in a desktop window, handing it a ConsoleAdControl as its AdControl. config()
 * builds the window settings on its own so GameDriver can start the same setup in tests.
 */
package com.zalsarix.jewelfever2.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.zalsarix.jewelfever2.android.MyGdxGame;

/**
 * Opens the game in a desktop window in place of the phone.
 */
public class DesktopLauncher {
    /**
     * GameDriver takes this configuration and changes only the preferences folder, so any change
     * here also applies to every test run.
     */
    public static Lwjgl3ApplicationConfiguration config() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        // Portrait 9:16, like a phone.
        config.setWindowedMode(540, 960);
        // The game counts whole milliseconds a frame, so the loop must not run faster than a
        // phone's display.
        config.setForegroundFPS(60);
        return config;
    }

    public static void main(String[] args) {
        new Lwjgl3Application(new MyGdxGame(new ConsoleAdControl()), config());
    }
}
