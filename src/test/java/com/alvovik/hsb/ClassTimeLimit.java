package com.alvovik.hsb;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Ends a test JVM (one test class each) that runs past its time, the pom's test.class.timeout in
 * seconds: prints the test that was running and every thread's stack to the JVM's own error
 * stream, which surefire shows, then halts, so that surefire reports the timeout and the build
 * ends. surefire's own forkedProcessTimeoutInSeconds asks such a fork to end, and the fork stays.
 */
public class ClassTimeLimit extends RunListener {

    private volatile Description running;

    @Override
    public void testRunStarted(Description description) {
        final long seconds = Long.getLong("test.class.timeout", 0);
        if (seconds <= 0) {
            return;
        }
        Thread watchdog = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(seconds * 1000);
                } catch (InterruptedException e) {
                    return;
                }
                PrintStream err = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
                err.println("FAILED: " + running + " still running after " + seconds + " s; the threads:");
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    err.println("\"" + thread.getKey().getName() + "\"");
                    for (StackTraceElement frame : thread.getValue()) {
                        err.println("\tat " + frame);
                    }
                }
                Runtime.getRuntime().halt(1);
            }
        }, "class-time-limit");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    @Override
    public void testStarted(Description description) {
        running = description;
    }
}
