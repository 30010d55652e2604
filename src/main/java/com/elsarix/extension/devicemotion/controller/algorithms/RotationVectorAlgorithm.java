/*
 * Turns Android rotation-vector sensor readings into orientation events in one of three shapes:
 * euler angles (format ids 0 and 3), a quaternion (1) or a 16-value rotation matrix (2). register
 * checks support and stores the options. It then attaches this object as listener to the
 * rotation-vector sensor picked by reference frame, plus the gravity sensor for the euler ids;
 * unregister detaches it again. Each callback either caches gravity or converts the rotation
 * vector, optionally remaps it for the current screen rotation, and dispatches the result through
 * the extension context. register has to run before rotation events arrive, since onSensorChanged
 * reads the options it stores.
 */
package com.elsarix.extension.devicemotion.controller.algorithms;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.Surface;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.devicemotion.DeviceMotion;
import com.elsarix.extension.devicemotion.DeviceMotionExtension;
import com.elsarix.extension.devicemotion.controller.DeviceMotionOptions;
import com.elsarix.extension.devicemotion.events.AccuracyEvent;
import com.elsarix.extension.devicemotion.events.DeviceMotionEvent;

public class RotationVectorAlgorithm implements IAlgorithm
{
    public static final String TAG = RotationVectorAlgorithm.class.getSimpleName();

    /**
     * Context used for the activity, the sensor service and event dispatch; both sensor callbacks
     * check it for null before using it.
     */
    private IExtensionContext _extContext;

    /**
     * Set by register and cleared by unregister, so unregister uses it to tell whether there is a
     * listener to remove.
     */
    private SensorManager _sensorManager;

    /**
     * Stored only after the support check passes; onSensorChanged reads formatId and autoOrient
     * from it on every rotation event.
     */
    private DeviceMotionOptions _options;


    //	Algorithm
    //
    private final float[] _rotationMatrixFromVector = new float[16];
    /**
     * _rotationMatrixFromVector holds the raw matrix in device axes, and this array holds the
     * screen-adjusted copy passed to getOrientation or dispatched; both use the 16-value 4x4 form
     * that the SensorManager matrix calls accept.
     */
    private final float[] _rotationMatrix = new float[16];
    private float[] _valuesFiltered = {0, 0, 0, 0};
    /**
     * Quaternion in w, x, y, z order as written by getQuaternionFromVector; with autoOrient it is
     * replaced by a fresh array from multiplyQuat on each event.
     */
    private float[] _q = {0, 0, 0, 0};
    /**
     * Latest gravity reading, only read by the euler branch; until the first gravity event it
     * stays zero, so the face-down check (z < 0) does not trigger.
     */
    private float[] _gravity = {0, 0, 0};


    public RotationVectorAlgorithm( IExtensionContext extContext )
    {
        // Only keeps the context; no sensor is touched until register is called.
        _extContext = extContext;
        _gravity[2] = 0;
        _gravity[1] = 0;
        _gravity[0] = 0;
    }


    /**
     * Format ids 0 to 3 are checked here; any other id reports false. The euler formats also need
     * a gravity sensor for the face-down check.
     */
    public static boolean isSupported( Context context, String format )
    {
        // Each call looks up the sensor service from the given context, so it can run before any
        // instance exists.
        SensorManager sensorManager = (SensorManager)context.getSystemService( Context.SENSOR_SERVICE );

        Boolean supported = false;
        switch (DeviceMotionOptions.formatFromString( format ))
        {
            case 0:
            {
                // The euler result is adjusted using the gravity z component, so without a gravity
                // sensor this id is reported unsupported.
                supported = (sensorManager.getDefaultSensor( Sensor.TYPE_ROTATION_VECTOR ) != null
                        && sensorManager.getDefaultSensor( Sensor.TYPE_GRAVITY ) != null);
            }
            break;

            case 1: // quaternion
            case 2: // rotation matrix
            {
                // The quaternion and matrix outputs come from the rotation vector alone, so
                // gravity is not required for them.
                supported = (sensorManager.getDefaultSensor( Sensor.TYPE_ROTATION_VECTOR ) != null);
            }
            break;

            case 3:
            {
                supported = (sensorManager.getDefaultSensor( Sensor.TYPE_ROTATION_VECTOR ) != null
                        && sensorManager.getDefaultSensor( Sensor.TYPE_GRAVITY ) != null);
            }
            break;
        }
        return supported;
    }


    @Override
    public boolean register( DeviceMotionOptions options )
    {
        debug( "register( %s )", options.toString() );

        try
        {
            // The check comes before any field is written, so a rejected format leaves earlier
            // options and sensor manager as they were.
            if (!isSupported( _extContext.getActivity(), options.format ))
            {
                return false;
            }

            // Options are stored before any listener is registered, so the first event already
            // finds them.
            _options = options;
            _sensorManager = (SensorManager)_extContext.getActivity().getSystemService( Context.SENSOR_SERVICE );

            Sensor sensor;
            switch (_options.formatId)
            {
                case 0:
                case 3:
                {
                    // Gravity is registered only for the euler ids, because only that branch of
                    // onSensorChanged reads it.
                    sensor = _sensorManager.getDefaultSensor( Sensor.TYPE_GRAVITY );
                    _sensorManager.registerListener( this, sensor, _options.rate );
                }
                // fall through: euler output also needs the rotation vector

                case 1: // quaternion
                case 2: // rotation matrix
                {
                    // The game rotation vector does not use the magnetometer, so its yaw has an
                    // arbitrary origin; any other frame string, including an unknown one, gets the
                    // magnetic-north rotation vector.
                    switch (_options.referenceFrame)
                    {
                        case "y_arbitrary_z_vertical":
                        {
                            sensor = _sensorManager.getDefaultSensor( Sensor.TYPE_GAME_ROTATION_VECTOR );
                        }
                        break;

                        case "y_magneticnorth_z_vertical":
                        default:
                        {
                            sensor = _sensorManager.getDefaultSensor( Sensor.TYPE_ROTATION_VECTOR );
                        }
                        break;
                    }
                    // Both sensors are registered at the same requested rate.
                    _sensorManager.registerListener( this, sensor, _options.rate );
                }
                break;
            }

            return true;
        }
        catch (Exception e)
        {
            // Any exception during lookup or registration is reported through FREUtils and the
            // call returns false.
            FREUtils.handleException( DeviceMotionExtension.context, e );
        }

        return false;
    }


    @Override
    public boolean unregister()
    {
        debug( "unregister()" );

        // unregisterListener(this) removes this listener from every sensor it was attached to;
        // clearing the field makes a second call a no-op, and the method returns true in either
        // case.
        if (_sensorManager != null)
        {
            _sensorManager.unregisterListener( this );
            _sensorManager = null;
        }

        return true;
    }


    @Override
    public void onAccuracyChanged( Sensor sensor, int accuracy )
    {
        // Accuracy changes are forwarded for whichever sensor reports them, gravity included.
        debug( "onAccuracyChanged( [%d], %d )", sensor.getType(), accuracy );

        if (_extContext != null)
            _extContext.dispatchEvent( "accuracy:changed", AccuracyEvent.formatAccuracyForEvent( accuracy ) );
    }


    @Override
    public void onSensorChanged( SensorEvent event )
    {
        try
        {
            // Without a context no event can be dispatched, so the reading is dropped.
            if (_extContext == null)
            {
                debug( "ERROR::No Valid Context Found" );
                return;
            }

            switch (event.sensor.getType())
            {
                case Sensor.TYPE_GRAVITY:
                {
                    // Gravity is only cached for the next rotation event; it produces no event of
                    // its own.
                    _gravity[0] = event.values[0];
                    _gravity[1] = event.values[1];
                    _gravity[2] = event.values[2];
                }
                break;

                case Sensor.TYPE_ROTATION_VECTOR:
                case Sensor.TYPE_GAME_ROTATION_VECTOR:
                case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
                {
                    switch (_options.formatId)
                    {
                        case 0:
                        case 3: // euler
                        {
                            // A new array per event, filled by getOrientation with azimuth, pitch
                            // and roll in radians.
                            float[] euler = new float[3];

                            // The raw matrix goes into a separate array so remapCoordinateSystem
                            // can write its output into _rotationMatrix.
                            SensorManager.getRotationMatrixFromVector( _rotationMatrixFromVector, event.values );
                            if (_options.autoOrient)
                            {
                                // The display rotation is read on every event, so turning the
                                // screen takes effect without registering again.
                                int rotation = _extContext.getActivity().getWindowManager().getDefaultDisplay().getRotation();
                                // Each case swaps or negates the device x and y axes so the matrix
                                // is expressed in the rotated screen's axes; for example
                                // ROTATION_90 maps screen x to device y and screen y to device
                                // minus x.
                                switch (rotation)
                                {
                                    case Surface.ROTATION_270:
                                    {
                                        SensorManager.remapCoordinateSystem( _rotationMatrixFromVector, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, _rotationMatrix );
                                    }
                                    break;

                                    case Surface.ROTATION_180:
                                    {
                                        SensorManager.remapCoordinateSystem( _rotationMatrixFromVector, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, _rotationMatrix );
                                    }
                                    break;

                                    case Surface.ROTATION_90:
                                    {
                                        SensorManager.remapCoordinateSystem( _rotationMatrixFromVector, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, _rotationMatrix );
                                    }
                                    break;

                                    case Surface.ROTATION_0:
                                    default:
                                    {
                                        // Upright or unknown rotation copies the matrix unchanged,
                                        // so getOrientation always reads _rotationMatrix.
                                        System.arraycopy( _rotationMatrixFromVector, 0, _rotationMatrix, 0, _rotationMatrixFromVector.length );
                                    }
                                    break;
                                }
                            } else
                            {
                                System.arraycopy( _rotationMatrixFromVector, 0, _rotationMatrix, 0, _rotationMatrixFromVector.length );
                            }

                            // getOrientation yields azimuth and roll in -π..π but pitch only in
                            // -π/2..π/2, which is why the face-down case below rebuilds the
                            // values.
                            SensorManager.getOrientation( _rotationMatrix, euler );

                            //	Invert the pitch
                            //
                            float[] iosEuler = {euler[0], euler[1], euler[2]};
                            iosEuler[1] = -iosEuler[1];

                            //	Android doesn't calculate values beyond 90deg
                            //	We detect where values would be if device was flipped - (i.e. gravity.z < 0)
                            //
                            if (_gravity[2] < 0)
                            {
                                // Roll is shifted by π and wrapped back into range: roll 0.3 gives
                                // -2.84 and stays, roll -0.5 gives -3.64, which is below -π and
                                // becomes 2.64.
                                iosEuler[2] = (float)(iosEuler[2] - Math.PI);
                                if (iosEuler[2] < -Math.PI)
                                    iosEuler[2] = (float)(iosEuler[2] + 2 * Math.PI);

                                // Pitch is mirrored about π/2 to reach the range past 90 degrees:
                                // an inverted pitch of 0.2 becomes 2.94.
                                iosEuler[1] = (float)(Math.PI - iosEuler[1]);

                                // Azimuth gets the same π shift and wrap as roll.
                                iosEuler[0] = (float)(iosEuler[0] - Math.PI);
                                if (iosEuler[0] < -Math.PI)
                                    iosEuler[0] = (float)(iosEuler[0] + 2 * Math.PI);
                            }

                            // One euler event is dispatched per rotation reading, whether or not
                            // the face-down adjustment ran.
                            _extContext.dispatchEvent( "devicemotion:update:euler", DeviceMotionEvent.formatEulerForEvent( iosEuler ) );

                        }
                        break;

                        case 2: // rotation matrix
                        {
                            // Unlike the euler branch there is no raw copy: the matrix is built
                            // straight into _rotationMatrix and remapped there, and ROTATION_0
                            // leaves it untouched.
                            SensorManager.getRotationMatrixFromVector( _rotationMatrix, event.values );
                            if (_options.autoOrient)
                            {
                                int rotation = _extContext.getActivity().getWindowManager().getDefaultDisplay().getRotation();
                                switch (rotation)
                                {
                                    case Surface.ROTATION_270:
                                    {
                                        SensorManager.remapCoordinateSystem( _rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, _rotationMatrix );
                                    }
                                    break;

                                    case Surface.ROTATION_180:
                                    {
                                        SensorManager.remapCoordinateSystem( _rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, _rotationMatrix );
                                    }
                                    break;

                                    case Surface.ROTATION_90:
                                    {
                                        SensorManager.remapCoordinateSystem( _rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, _rotationMatrix );
                                    }
                                    break;

                                    case Surface.ROTATION_0:
                                    default:
                                    {

                                    }
                                    break;
                                }
                            }

                            // All 16 entries of the 4x4 matrix are handed to the event formatter.
                            _extContext.dispatchEvent( "devicemotion:update:rotationmatrix", DeviceMotionEvent.formatRotationMatrixForEvent( _rotationMatrix ) );
                        }
                        break;

                        case 1: // quaternion
                        {
                            // Overwrites all four entries of _q on every event, so the sign flips
                            // and rotation applied last time do not build up.
                            SensorManager.getQuaternionFromVector( _q, event.values );// float values to float quaternion

                            if (_options.autoOrient)
                            {
                                int rotation = _extContext.getActivity().getWindowManager().getDefaultDisplay().getRotation();
                                double angle = 0;
                                // The angle is the screen turn about the z axis: ROTATION_90 gives
                                // -π/2, ROTATION_270 gives +π/2, ROTATION_180 gives π and upright
                                // gives 0.
                                switch (rotation)
                                {
                                    case Surface.ROTATION_90:
                                    {
                                        angle = -Math.PI / 2.0;
                                    }
                                    break;

                                    case Surface.ROTATION_270:
                                    {
                                        angle = +Math.PI / 2.0;
                                    }
                                    break;

                                    case Surface.ROTATION_180:
                                    {
                                        angle = Math.PI;
                                    }
                                    break;

                                    case Surface.ROTATION_0:
                                    default:
                                        break;
                                }

                                // Unit quaternion for a turn of angle about z, with w =
                                // cos(angle/2) and z = sin(angle/2): ROTATION_90 gives about
                                // {0.7071, 0, 0, -0.7071}, and upright gives {1, 0, 0, 0}, so the
                                // product leaves _q unchanged.
                                float[] rot = {(float)Math.cos( angle / 2.0 ), 0, 0, (float)Math.sin( angle / 2.0 )};
                                // multiplyQuat returns a new array, so _q is replaced rather than
                                // updated in place. The screen rotation is applied before the y/z
                                // sign flip.
                                _q = multiplyQuat( _q, rot );
                            }

                            //	Flip y and z
                            _q[1] = -_q[1];
                            _q[2] = -_q[2];
                            // The quaternion is dispatched with the screen rotation and the y/z
                            // sign flip already applied.
                            _extContext.dispatchEvent( "devicemotion:update:quaternion", DeviceMotionEvent.formatQuaternionForEvent( _q ) );
                        }
                    } // switch
                }
                break;
            }
        }
        catch (Exception e)
        {
            // Exceptions from a callback are reported through FREUtils instead of propagating into
            // the sensor framework.
            FREUtils.handleException( DeviceMotionExtension.context, e );
        }
    }

    /**
     * Hamilton product q1 × q2 with w at index 0, written into a new array so neither input is
     * modified; quaternion products do not commute, so swapping the arguments gives a different
     * rotation.
     */
    float[] multiplyQuat( float[] q1, float[] q2 )
    {
        float[] q3 = new float[4];
        q3[0] = q1[0] * q2[0] - q1[1] * q2[1] - q1[2] * q2[2] - q1[3] * q2[3];
        q3[1] = q1[0] * q2[1] + q1[1] * q2[0] + q1[2] * q2[3] - q1[3] * q2[2];
        q3[2] = q1[0] * q2[2] + q1[2] * q2[0] - q1[1] * q2[3] + q1[3] * q2[1];
        q3[3] = q1[0] * q2[3] + q1[3] * q2[0] + q1[1] * q2[2] - q1[2] * q2[1];
        return q3;
    }


    private void debug( String format, Object... args )
    {
        LogUtil.d( DeviceMotion.ID, TAG, format, args );
    }

}
