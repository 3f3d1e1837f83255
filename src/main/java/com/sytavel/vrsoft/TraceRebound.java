package com.sytavel.vrsoft;

import android.os.SystemClock;

/**
 * The path of a rebound: from one value to another over a duration, slowing towards the end. It
 * starts when it is made.
 */
public class TraceRebound {
    private final double mFrom;
    private final double mTo;
    private final int mDuration;
    private final long mStart;
    /**
     * Set only inside getValue, so it stays false until the value is read after the duration has
     * passed.
     */
    private boolean mFinish = false;

    public TraceRebound(double from, double to, int durationMs) {
        mFrom = from;
        mTo = to;
        mDuration = durationMs;
        mStart = SystemClock.uptimeMillis();
    }

    /**
     * The value at this moment; once the duration has passed it is exactly the end value.
     */
    public double getValue() {
        long elapsed = SystemClock.uptimeMillis() - mStart;
        // A zero or negative duration lands here on the first call, so the division below never
        // sees zero.
        if (elapsed >= mDuration) {
            mFinish = true;
            return mTo;
        }
        double rest = 1.0 - (double) elapsed / mDuration;
        // Eases out quadratically: from 0 to 40 over 700 ms, at 350 ms rest is 0.5, giving 40 - 40
        // * 0.25 = 30.
        return mTo - (mTo - mFrom) * rest * rest;
    }

    /**
     * True once getValue has reached the end value.
     */
    public boolean isFinish() {
        return mFinish;
    }
}
