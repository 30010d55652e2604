/*
 * Packages the captured image of the device named in args[0] into an object with orientation,
 * width, height and a BitmapData copy, then releases the device's image. Null is returned when
 * ctx.v is false, when the device id is unknown, or when any step throws.
 */
package com.elsarix.extension.camera.functions.device;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREImageUtils;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.controller.ICameraDevice;
import com.elsarix.extension.camera.utils.Errors;

@SuppressWarnings("ALL")
public class CaptureImageResultFunction implements FREFunction
{
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            CameraContext ctx = (CameraContext) context;
            if (ctx.v)
            {
                String deviceId = args[0].getAsString();
                ICameraDevice device = ctx
                        .controller()
                        .getDevice(deviceId);

                if (device != null)
                {
                    result = FREObject.newObject("Object", null);
                    // Orientation and size are read before the release below, so they describe the
                    // same capture as the data property.
                    result.setProperty("orientation",               FREObject.newObject(device.getCapturedImageOrientation()));
                    result.setProperty("width",                     FREObject.newObject(device.getCapturedImageWidth()));
                    result.setProperty("height",                    FREObject.newObject(device.getCapturedImageHeight()));
                    result.setProperty("data",                      FREImageUtils.bitmapToFREBitmapData(device.getCapturedImage()));
                    // Released only after the data property has been set, because the conversion
                    // reads the bitmap.
                    device.releaseCapturedImage();
                }
            }
        }
        catch (Exception e)
        {
            // Drops a partly built object so the caller never gets one that is missing properties.
            result = null;
            Errors.handleException(e);
        }

        return result;
    }

}
