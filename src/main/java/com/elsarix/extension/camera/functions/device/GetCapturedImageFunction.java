/*
 * Draws the captured bitmap of the device named in args[0] into the ActionScript BitmapData passed
 * as args[1], releases the device's image and returns a Boolean saying whether an image was
 * present.
 */
package com.elsarix.extension.camera.functions.device;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREImageUtils;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.controller.ICameraDevice;
import com.elsarix.extension.camera.utils.Errors;

public class GetCapturedImageFunction implements FREFunction
{
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            CameraContext ctx = (CameraContext) context;
            boolean hasImage = false;

            if (ctx.v)
            {
                String deviceId = args[0].getAsString();
                ICameraDevice device = ctx
                        .controller()
                        .getDevice(deviceId);

                if (device != null)
                {
                    Bitmap capturedImage = device.getCapturedImage();
                    // hasImage stays false when ctx.v is false, the device id is unknown or
                    // nothing has been captured, and the target is left untouched in each of these
                    // cases.
                    hasImage = capturedImage != null;

                    if (capturedImage != null)
                    {
                        // args[1] is used only when an image exists; if it is not a BitmapData the
                        // cast throws and the catch below handles it.
                        FREBitmapData bitmapData = (FREBitmapData)args[1];
                        FREImageUtils.drawBitmapToBitmapData(capturedImage, bitmapData);
                        // If drawing throws, this release is skipped, so the device keeps its
                        // image.
                        device.releaseCapturedImage();
                    }
                }
            }

            result = FREObject.newObject(hasImage);
        }
        catch (Exception e)
        {
            // On failure result stays null, which the caller must tell apart from a false result
            // meaning no image.
            Errors.handleException(context, e);
        }

        return result;
    }


}
