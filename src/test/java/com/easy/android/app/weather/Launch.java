/*
 * Starts MyWeather and then follows each screen in turn. For every intent a screen starts, it
 * builds that activity with the same intent so its extras arrive, prints the class name and
 * extras, and walks the view tree to print what is shown. The loop ends when the last screen built
 * starts nothing further.
 */
package com.easy.android.app.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher's part, run by the README's start command and not by the test command: starts
 * MyWeather, follows each activity that it starts and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Only MyWeather's name is printed, not its views, because it hands over to another screen
        // at once.
        Activity screen = Robolectric.buildActivity(MyWeather.class).setup().get();
        System.out.println("== " + screen.getClass().getSimpleName());
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            // The class named in the intent must be an Activity, or asSubclass throws.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("== " + type.getSimpleName() + " " + next.getExtras());
            print(screen.getWindow().getDecorView());
        }
    }

    /**
     * Walks the tree depth-first. A TextView prints its text, which includes buttons since they
     * extend TextView. An AdapterView prints its items joined by " | " inside brackets. Any other
     * ViewGroup recurses into its children, and all other views print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < list.getCount(); i++) {
                items.append(i == 0 ? "" : " | ").append(list.getItemAtPosition(i));
            }
            System.out.println("[" + items + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
