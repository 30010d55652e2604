/*
 * Returns the controller's authorisation status string for the type named in args[0], or "unknown"
 * when ctx.v is false.
 */
package com.elsarix.extension.camera.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.utils.Errors;
import com.elsarix.extension.camera.utils.Logger;

@SuppressWarnings("ALL")
public class AuthorisationStatusFunction implements FREFunction
{
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            CameraContext ctx = (CameraContext) context;
            String authType = "unknown";
            if (ctx.v)
            {
                // The argument is read as the type name and then replaced by the controller's
                // answer; a missing argument throws and is caught.
                authType = args[0].getAsString();
                authType = ctx.controller().authorisationStatus(authType);
                Logger.d(TAG, "status=%s", authType);
            }
            result = FREObject.newObject(authType);
        }
        catch (Exception e)
        {
            // On failure result stays null, so the caller receives null rather than a status
            // string.
            Errors.handleException(e);
        }

        return result;
    }

    private static final String TAG = "AuthorisationStatusFunction";

}
