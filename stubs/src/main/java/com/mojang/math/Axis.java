// Stand-in for Mojang's Axis (the host can't be had here): a rotation axis giving joml quaternions.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis XP = of(new Vector3f(1, 0, 0));
    Axis YP = of(new Vector3f(0, 1, 0));
    Axis ZP = of(new Vector3f(0, 0, 1));

    static Axis of(Vector3f axis) {
        return radians -> new Quaternionf().rotationAxis(radians, axis);
    }

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
