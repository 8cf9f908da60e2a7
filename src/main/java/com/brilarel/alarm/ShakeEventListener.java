package com.brilarel.alarm;

/**
 * The shake half of MotionEventListener under its older name: shake on, flip off.
 */
public class ShakeEventListener extends MotionEventListener {
	public ShakeEventListener() {
		// true for shake, false for flip, as the class comment gives them.
		super(true, false);
	}
}
