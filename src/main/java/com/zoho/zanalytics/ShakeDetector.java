/*
 * Turns accelerometer readings into shake gestures. Each reading above a g-force threshold counts
 * as one shake, and once enough counted shakes arrive close together the listener's onShake fires.
 * The threshold and the required count are static, so any change to them applies to every
 * detector.
 */
package com.zoho.zanalytics;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class ShakeDetector implements SensorEventListener
{

	private static final int SHAKE_SLOP_TIME_MS = 500;
	private static final int SHAKE_COUNT_RESET_TIME_MS = 2000;
	public static float	thresholdForShake = 2.5f;
	public static int	shakeCount = 3;

	public interface OnShakeListener {
		public void onShake();
	}
	
	private OnShakeListener mListener;
	private long mShakeTimestamp;
	private int mShakeCount;
	
	public void setOnShakeListener(OnShakeListener listener) 
	{
		this.mListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (this.mListener != null)
		{
			float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // gForce will be close to 1 when there is no movement.
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);
            // At rest gForce is about 1, while a reading of (20, 15, 9.81) gives about 2.74 and
            // counts. Shakes at 0, 600 and 1200 ms fire on the third; a gap over 2000 ms restarts
            // the count.
            if (gForce > thresholdForShake){
				long now = System.currentTimeMillis();
				// ignore shake events too close to each other (500ms)
				if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now)
					return;

				// reset the shake count after 2 seconds of no shakes
				if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now)
					mShakeCount = 0;

				mShakeTimestamp = now;
				mShakeCount++;

				if (mShakeCount >= shakeCount) {
					mShakeCount = 0;
					mListener.onShake();
				}
			}
          }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
