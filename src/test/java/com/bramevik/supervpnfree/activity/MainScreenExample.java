/*
 * Prints the visible text of the main screen, walking the view tree depth first from the decor
 * view. It needs a backend already listening on 8080, since it does not extend TestHost and so
 * starts none itself.
 */
package com.bramevik.supervpnfree.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Starts the app as Android does against the backend on port 8080 and prints the main screen's texts.
// Run: java stubs/server/backend/Backend.java 8080 & mvn -q test -Dtest=MainScreenExample
@RunWith(RobolectricTestRunner.class)
public class MainScreenExample {
    @Test
    public void printMainScreen() throws Exception {
        print(TestHost.mainScreen().getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden group hides all its children, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
