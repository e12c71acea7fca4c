package com.galtara.mladventure;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launches the game's activity with Robolectric as its host (create, start, resume,
 * shown), as the README's start command does. Run with -Dtest=StartGame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void launch() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("AppActivity started: " + controller.get().getGLSurfaceView());
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
