/*
 * Smooths sensor values in place, with a weight set by the time since the previous call; the
 * timing state is static, so every caller shares one clock.
 */
package com.elsarix.extension.devicemotion.controller.filters;

public class LowPassFilter
{

    final private static float timeConstant 	= 0.297f;
    private static float alpha = 0.25f;
    private static float dt = 0;
    private static long timestamp = System.nanoTime();
    private static long timestampLast = System.nanoTime();

    static public void lowPass( float[] values, float[] prevValues)
    {
        timestamp = System.nanoTime();

        // Find the sample period (between updates)
        // Convert from nanoseconds to seconds
        dt = ( timestamp - timestampLast) / 1000000000.f;

        timestampLast		= timestamp;
        // Alpha weights the previous output: for dt = 0.02 s, alpha = 0.297 / 0.317 ≈ 0.937, so
        // each new sample contributes about 6%.
        alpha = timeConstant / (dt + timeConstant);

        for (int i=0 ; (i<values.length) && (i<prevValues.length) ; i++ )
        {
            prevValues[i] = values[i] + alpha * (prevValues[i] - values[i]);
        }
    }
}
