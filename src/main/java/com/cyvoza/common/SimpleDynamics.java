/*
 * Dynamics subclass that moves position by velocity and decays velocity by a fixed friction factor
 * each update.
 */
package com.cyvoza.common;

public class SimpleDynamics extends Dynamics {

    private float mFrictionFactor;

    public SimpleDynamics(float pFrictionFactor) {
        mFrictionFactor = pFrictionFactor;
    }

    @Override
    protected void onUpdate(int deltaTimeMS) {
        // Velocity is per second, so deltaTimeMS is divided by 1000; 500 for 16 ms adds 8.
        mPosition += mVelocity * deltaTimeMS / 1000.0F;
        // Friction applies once per update whatever its length; 0.9 keeps 90% of velocity.
        mVelocity *= mFrictionFactor;
    }
}
