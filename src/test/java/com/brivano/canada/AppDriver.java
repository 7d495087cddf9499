/*
 * start makes sure the stub server is running, takes MainActivity through its whole start-up and
 * returns only once the radio list shows at least one name. waitFor is the polling loop every test
 * relies on: it advances the paused main looper by 20 ms, checks the condition, and otherwise
 * sleeps briefly in real time so background threads can deliver results. It gives up with an
 * AssertionError after about ten seconds. listedNames reads only rows currently laid out.
 */
package com.brivano.canada;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import res.ViewIds;
import stubapi.StubApiServer;

/** Drives MainActivity under Robolectric as the host does: starts it, runs its looper, reads its screen. */
public class AppDriver {

    public static MainActivity start() {
        StubApiServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !listedNames(activity).isEmpty());
        return activity;
    }

    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, because background work runs on real threads that looper time
        // alone would not bound.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling comes before the check, so waitFor(() -> true) still runs the looper for 20
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                // The real sleep lets background threads finish while the main looper stays
                // paused.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static List<String> listedNames(MainActivity activity) {
        RecyclerView list = activity.findViewById(ViewIds.radio_list);
        List<String> names = new ArrayList<>();
        // Only attached children are read, so rows off screen or without a visible radioName are
        // left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(ViewIds.radioName);
            if (name != null && name.getVisibility() == View.VISIBLE) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Detaches the windows of the test's activities, so work that ends after the test lays out no old window. */
    public static void closeActivities() {
        // Every lifecycle stage is checked, so stopped or destroyed activities that are still
        // attached are covered too.
        for (Stage stage : Stage.values()) {
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                // Decor views that are already detached are skipped.
                if (a.getWindow().getDecorView().isAttachedToWindow()) {
                    a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
                }
            }
        }
    }
}
