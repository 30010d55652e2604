/*
 * Builds an ActionScript array with one plain object per camera device that the controller
 * reports. Each object carries the id, name, position, orientation, torch and flash flags and view
 * angles, plus arrays of preview and capture modes converted by CameraFREUtils.freModeFromMode.
 * When ctx.v is false the device list stays empty, so an empty array is returned. On an exception,
 * Errors.handleException receives it and the method returns whatever result held at that point:
 * null if the failure came before the array was created, otherwise a partly filled array.
 */
package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.CameraFREUtils;
import com.elsarix.extension.camera.controller.CameraDeviceInfo;
import com.elsarix.extension.camera.utils.Errors;

import java.util.ArrayList;

/**
 * Get the properties of the available devices
 */
@SuppressWarnings("unused")
public class GetAvailableDevicesFunction implements FREFunction
{

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREArray result = null;

        try
        {
            // The cast assumes the function is registered on a CameraContext; any other context
            // throws ClassCastException, which the catch below handles.
            CameraContext ctx = (CameraContext) context;

            // An empty default list means the array is still created, with length zero, when ctx.v
            // is false.
            ArrayList<CameraDeviceInfo> devices = new ArrayList<CameraDeviceInfo>();
            if (ctx.v)
            {
                devices = ctx
                        .controller()
                        .getAvailableDevices();
            }

            // The array length is fixed to the device count, and slot i receives device i in the
            // controller's order.
            result = FREArray.newArray( devices.size() );
            for (int i = 0; i < devices.size(); i++)
            {
                CameraDeviceInfo deviceInfo = devices.get(i);

                // The "Object" type with no constructor arguments gives a plain dynamic object,
                // and the properties are then added to it by name.
                FREObject device = FREObject.newObject("Object", null);
                device.setProperty("id",           FREObject.newObject(deviceInfo.id));
                device.setProperty("name",         FREObject.newObject(deviceInfo.name));
                device.setProperty("position",     FREObject.newObject(deviceInfo.position));
                device.setProperty("orientation",  FREObject.newObject(deviceInfo.orientation));
                device.setProperty("hasTorch",     FREObject.newObject(deviceInfo.hasTorch));
                device.setProperty("hasFlash",     FREObject.newObject(deviceInfo.hasFlash));

                device.setProperty("horizontalViewAngle",  FREObject.newObject(deviceInfo.horizontalViewAngle));
                device.setProperty("verticalViewAngle",    FREObject.newObject(deviceInfo.verticalViewAngle));

                // Modes keep the order of the device info lists, and each is converted to its own
                // ActionScript object.
                FREArray previewModes = FREArray.newArray(deviceInfo.previewModes.size());
                for (int j = 0; j < deviceInfo.previewModes.size(); j++)
                {
                    previewModes.setObjectAt(j, CameraFREUtils.freModeFromMode(deviceInfo.previewModes.get(j)));
                }
                device.setProperty("previewModes", previewModes);

                FREArray cameraModes = FREArray.newArray(deviceInfo.cameraModes.size());
                for (int j = 0; j < deviceInfo.cameraModes.size(); j++)
                {
                    cameraModes.setObjectAt(j, CameraFREUtils.freModeFromMode(deviceInfo.cameraModes.get(j)));
                }
                device.setProperty("cameraModes", cameraModes);

                result.setObjectAt(i, device);
            }
        }
        catch (Exception e)
        {
            Errors.handleException(context, e);
        }

        return result;
    }

}
