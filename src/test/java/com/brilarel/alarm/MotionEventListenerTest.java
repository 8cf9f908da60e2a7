/*
 * Drives MotionEventListener directly with built sensor events and counts the shake and flip
 * callbacks it fires. listener() creates one with each check switched on or off and wires both
 * callbacks to this instance's counters. read() wraps raw values into a SensorEvent of the given
 * sensor type and hands it to onSensorChanged. The flip test needs the device flat, then face
 * down, with the accelerometer's z negative; the shake test needs strong readings that follow each
 * other quickly.
 */
package com.brilarel.alarm;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MotionEventListenerTest {

    /**
     * JUnit creates a new instance for each test method, so both counters start at zero in every
     * test.
     */
    int shakes;
    int flips;

    MotionEventListener listener(boolean shake, boolean flip) {
        MotionEventListener listener = new MotionEventListener(shake, flip);
        listener.setOnShakeListener(new MotionEventListener.OnShakeListener() {
            public void onShake() {
                shakes++;
            }
        });
        listener.setOnFlipListener(new MotionEventListener.OnFlipListener() {
            public void onFlip() {
                flips++;
            }
        });
        return listener;
    }

    static void read(MotionEventListener listener, int type, float... values) {
        listener.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(type)).setValues(values).build());
    }

    @Test
    public void flipNeedsFlatThenFaceDownWithScreenDown() {
        MotionEventListener listener = listener(false, true);
        // A negative z on the accelerometer comes first, so the orientation readings that follow
        // are taken with the screen facing down.
        read(listener, Sensor.TYPE_ACCELEROMETER, 0, 0, -9);
        // Lying face down without having been flat first is no flip.
        read(listener, Sensor.TYPE_ORIENTATION, 0, 170, 2);
        assertEquals(0, flips);
        // Flat, through the turn, face down: one flip, even with readings in between.
        for (float pitch : new float[] {3, 45, 90, 135, 175, 178}) {
            // For TYPE_ORIENTATION the values are azimuth, pitch and roll, so only the pitch moves
            // here, from 3 (flat) to 178 (face down).
            read(listener, Sensor.TYPE_ORIENTATION, 0, pitch, 2);
        }
        assertEquals(1, flips);
        // Face down with the screen still up (z positive) is no flip.
        read(listener, Sensor.TYPE_ACCELEROMETER, 0, 0, 9);
        // Pitch 0 makes the device flat again, so the only thing that can keep the next reading
        // from flipping is the positive z read just before.
        read(listener, Sensor.TYPE_ORIENTATION, 0, 0, 2);
        read(listener, Sensor.TYPE_ORIENTATION, 0, 170, 2);
        assertEquals(1, flips);
    }

    @Test
    public void shakeNeedsThreeQuickStrongMovements() throws Exception {
        MotionEventListener listener = listener(true, false);
        // These three readings on the x axis, two of them in the same direction, do not yet fire
        // onShake.
        read(listener, Sensor.TYPE_ACCELEROMETER, 15, 0, 0);
        read(listener, Sensor.TYPE_ACCELEROMETER, 15.5f, 0, 0);
        read(listener, Sensor.TYPE_ACCELEROMETER, -15, 0, 0);
        assertEquals(0, shakes);
        // The sleep is real time, not looper time; after it the readings counted so far no longer
        // count.
        Thread.sleep(250);
        // A pause drops the movements counted so far.
        read(listener, Sensor.TYPE_ACCELEROMETER, 15, 0, 0);
        read(listener, Sensor.TYPE_ACCELEROMETER, -15, 0, 0);
        assertEquals(0, shakes);
        // Counting from the pause, the fifth reading fires exactly one shake, while after two the
        // count was still zero.
        read(listener, Sensor.TYPE_ACCELEROMETER, 15, 0, 0);
        read(listener, Sensor.TYPE_ACCELEROMETER, -15, 0, 0);
        read(listener, Sensor.TYPE_ACCELEROMETER, 15, 0, 0);
        assertEquals(1, shakes);
    }
}
