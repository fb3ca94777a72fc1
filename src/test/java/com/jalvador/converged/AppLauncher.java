package com.jalvador.converged;

import android.app.Activity;
import android.view.View;
import com.jalvador.android.youraccount.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/**
 * Starts the app (README: "Start the app"): the local stand-in server, then the manifest's launcher activity in
 * Robolectric, the app's host here. Skips onboarding as a user would, prints the text of the screen reached and
 * saves its screenshot to target/screenshot.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 8089));
        try {
            Activity screen = AppDriver.launch();
            if (screen.getClass().getSimpleName().equals("OnboardingActivity")) {
                View skip = screen.findViewById(R.id.skipBtn);
                skip.setEnabled(true);
                skip.performClick();
                screen = AppDriver.follow(screen);
            }
            AppDriver.idle(2000);
            File png = new File("target/screenshot.png");
            AppDriver.screenshot(screen, png);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            System.out.println(AppDriver.screenText(screen));
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
