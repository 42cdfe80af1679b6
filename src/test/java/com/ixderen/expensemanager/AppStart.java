/*
 * Starts whichever activity the manifest marks as the launcher, follows each intent started by a
 * finishing screen, and stops at the first screen that stays. It then prints that screen's visible
 * text and draws its decor view into a PNG.
 */
package com.ixderen.expensemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (outside the default test pattern: mvn test -Dtest=AppStart): the stub server
 * runs in-process, the manifest's launcher activity starts under Robolectric, the screen it leads
 * to is printed as text and written to target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is resolved from the launch intent's component name, so the test follows
        // whatever activity the manifest declares.
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        settle();
        Intent next;
        // Stops at a screen that is not finishing or that started nothing. For a logged-out user,
        // MainActivity finishes after starting SignIn, and the loop ends on SignIn.
        while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // NATIVE graphics mode makes draw produce real pixels. The bitmap takes the decor view's
        // laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, together with all
     * its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with no text prints its hint in brackets, so empty input boxes still show
            // up in the output.
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
