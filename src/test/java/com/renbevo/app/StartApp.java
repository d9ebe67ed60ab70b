/*
 * Starts the app under Robolectric as a run to watch rather than a test: it asserts nothing, so
 * only an exception makes it fail. The splash hands over to Home, and two seconds of idle time
 * pass. It then prints the toolbar title, the tab titles with the selected one in brackets, and
 * every visible non-empty text in the current page's fragment. Finally it draws Home's whole
 * window into a PNG file.
 */
package com.renbevo.app;

import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would, under Robolectric: App, then SplashActivity, which goes on to
 * Home. Prints what Home shows and saves a picture of it as target/home.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.install();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = Host.startNext(splash);
        // Two seconds of idle time let work that Home posts or delays finish before anything is
        // read.
        Host.idleFor(2000);

        System.out.println("Toolbar: " + ((Toolbar) home.findViewById(R.id.fancyToolbar)).getTitle());
        TabLayout tabs = home.findViewById(R.id.fancyTabLayout);
        StringBuilder tabTitles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // With tabs A, B and C and B selected, this builds "A [B] C ", with each title
            // followed by one space.
            tabTitles.append(i == tabs.getSelectedTabPosition() ? "[" + tabs.getTabAt(i).getText() + "] " : tabs.getTabAt(i).getText() + " ");
        }
        System.out.println("Tabs: " + tabTitles);
        ViewPager pager = home.findViewById(R.id.fancyViewPager);
        printTexts(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), "  ");

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree. A null view,
        // such as a fragment that has no view, prints nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent, so the output is a flat list in depth-first order.
                // Buttons and other TextView subclasses print as well.
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
