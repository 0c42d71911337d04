/*
 * Runs the AppLauncher test class through JUnit, prints each failure's header, message and stack
 * trace to standard error, and exits with 0 when every test passed, otherwise 1.
 */
package com.app.lorderex.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric outside of a test run: mvn -q test-compile exec:exec@run-app */
public final class RunApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
