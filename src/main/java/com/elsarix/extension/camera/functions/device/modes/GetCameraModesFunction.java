/*
 * Returns an ActionScript array of the capture modes of the device named in args[0], each
 * converted by CameraFREUtils.freModeFromMode, in the order that device.modes().getCameraModes()
 * lists them. An unknown device yields an empty array, while a false ctx.v or any exception yields
 * null.
 */
package com.elsarix.extension.camera.functions.device.modes;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.CameraFREUtils;
import com.elsarix.extension.camera.controller.CameraMode;
import com.elsarix.extension.camera.controller.ICameraDevice;
import com.elsarix.extension.camera.utils.Errors;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class GetCameraModesFunction implements FREFunction
{
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREArray result = null;

        try
        {
            CameraContext ctx = (CameraContext)context;
            if (ctx.v)
            {
                String deviceId = args[0].getAsString();
                ICameraDevice device = ctx
                        .controller()
                        .getDevice(deviceId);

                if (device != null)
                {
                    ArrayList<CameraMode> modes = device.modes().getCameraModes();
                    // Sized to the mode count so every slot from 0 to size-1 is filled by the loop
                    // below.
                    result = FREArray.newArray(modes.size());
                    for (int i = 0; i < modes.size(); i++)
                    {
                        FREObject mode = CameraFREUtils.freModeFromMode(modes.get(i));
                        result.setObjectAt(i, mode);
                    }
                }
                else
                {
                    // An unknown device id returns an empty array rather than null, so callers can
                    // still iterate it.
                    result = FREArray.newArray(0);
                }
            }
        }
        catch (Exception e)
        {
            // The exception is reported with the context, and result is returned as it stood,
            // which may be a partly filled array.
            Errors.handleException(context, e);
        }

        return result;
    }
}
