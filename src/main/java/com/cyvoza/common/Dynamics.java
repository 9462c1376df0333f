package com.cyvoza.common;

/**
 * Base for a one-dimensional motion model (position and velocity) stepped by time, used to
 * continue a scroll after a fling; subclasses decide how velocity changes in onUpdate.
 */
public abstract class Dynamics {

    // A late frame is stepped as if only 50 ms had passed, so one slow frame does not throw the
    // position far ahead.
    private static final int MAX_TIMESTEP = 50;

    protected float mPosition;
    protected float mVelocity;

    private float mLastPosition;
    private long mLastTime;

    /**
     * Starts a new motion; now is the time base for the following update calls (uptime millis).
     */
    public void setState(float position, float velocity, long now) {
        mPosition = position;
        mLastPosition = position;
        mVelocity = velocity;
        mLastTime = now;
    }

    /**
     * Advances the motion to now; getDifference then gives how far this step moved.
     */
    public void update(long now) {
        // The gap is cast to int and then clamped to 0..50 ms, so onUpdate never gets a negative
        // or oversized step; e.g. an 80 ms gap is stepped as 50, and a clock earlier than the last
        // update gives 0.
        int deltaTimeMS = (int) (now - mLastTime);
        if (deltaTimeMS > MAX_TIMESTEP) {
            deltaTimeMS = MAX_TIMESTEP;
        }
        if (deltaTimeMS < 0) {
            deltaTimeMS = 0;
        }
        // Saved before onUpdate, so getDifference covers only this one step.
        mLastPosition = mPosition;
        onUpdate(deltaTimeMS);
        mLastTime = now;
    }

    /**
     * Movement of the last update; e.g. a position going from 10 to 25 gives 15.
     */
    public float getDifference() {
        return mPosition - mLastPosition;
    }

    /**
     * True once the speed (units per second) has dropped below the given tolerance.
     */
    public boolean isAtRest(float velocityTolerance) {
        return Math.abs(mVelocity) < velocityTolerance;
    }

    /**
     * deltaTimeMS is always between 0 and 50 here.
     */
    protected abstract void onUpdate(int deltaTimeMS);
}
