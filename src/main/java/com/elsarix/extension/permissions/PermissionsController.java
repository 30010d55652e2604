/*
 * Wraps runtime-permission checks and system settings screens for the extension. A permission list
 * set through setPermissions is checked and requested through an Authorisation helper, which
 * reports results back through authorisationChanged so the combined status can be dispatched as an
 * event. The settings and document-tree methods start system activities with their own request
 * codes, and onActivityResult matches those codes to dispatch a closed or picked-document event.
 * An EnvironmentController is created on first use and released by dispose.
 */
package com.elsarix.extension.permissions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.auth.Authorisation;
import com.elsarix.core.auth.AuthorisationRequestListener;
import com.elsarix.core.auth.events.AuthorisationEvent;
import com.elsarix.core.utils.DebugUtil;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.permissions.environment.EnvironmentController;
import com.elsarix.extension.permissions.events.PermissionsEvent;
import com.elsarix.extension.permissions.events.SettingsEvent;
import com.elsarix.extension.permissions.util.Errors;
import com.elsarix.extension.permissions.util.Logger;

import java.io.File;
import java.util.Arrays;

@SuppressWarnings( "WeakerAccess" )
public class PermissionsController
        extends ActivityStateListener
        implements AuthorisationRequestListener
{
    private static final String TAG = PermissionsController.class.getSimpleName();

    /**
     * Each screen uses a distinct request code so onActivityResult can tell which screen has
     * closed.
     */
    public static final int RC_MANAGE_WRITE_SETTINGS                = 432212;
    public static final int RC_MANAGE_ALL_FILES_ACCESS_PERMISSION   = 432213;
    public static final int RC_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION   = 432214;

    public static final int RC_OPEN_DOCUMENT                        = 432990;

    // <editor-fold desc="------------------  Constructor  -----------------------">

    public PermissionsController( IExtensionContext extContext )
    {
        // The Authorisation helper gets this controller as its listener, so permission results
        // arrive in authorisationChanged.
        _extContext = extContext;
        _auth = new Authorisation( extContext, this );
        // Starts as an empty array rather than null, so the status calls work before
        // setPermissions is called.
        _permissions = new String[0];
    }

    /**
     * Releases the environment controller; a later environment() call creates a new one.
     */
    public void dispose()
    {
        if (_environment != null)
        {
            _environment.dispose();
            _environment = null;
        }
    }

    // <editor-fold desc="+   Permissions  ------------------------------------------------------------------------------------------------------------------------------------">

    public boolean setPermissions( String[] permissions )
    {
        Logger.d( TAG, "setPermissions( %s )", Arrays.toString( permissions ) );
        // The caller's array is kept as given and used by every later set-wide status check and
        // request.
        _permissions = permissions;
        return true;
    }

    public String authorisationStatus()
    {
        Logger.d( TAG, "authorisationStatus()" );
        // Order matters: granted is reported before the explain check, and anything neither
        // granted nor needing explanation becomes not_determined.
        if (_auth.hasPermissions( _permissions )) {
            return "authorised";
        }
        if (_auth.shouldExplainPermissions( _permissions )) {
            return "should_explain";
        }
        return "not_determined";
    }

    public boolean hasAuthorisation()
    {
        Logger.d( TAG, "hasAuthorisation()" );
        return _auth.hasPermissions( _permissions );
    }

    public boolean requestAuthorisation()
    {
        Logger.d( TAG, "requestAuthorisation()" );
        // Requests the whole stored set in one call; the outcome arrives later through
        // authorisationChanged.
        return _auth.requestPermissions( _permissions );
    }

    public String authorisationStatusForPermission( String permission )
    {
        Logger.d( TAG, "authorisationStatusForPermission( %s )", permission );
        // Same three-way decision as authorisationStatus, but for one permission independent of
        // the stored set.
        if (_auth.hasPermission( permission )) {
            return "authorised";
        }
        if (_auth.shouldExplainPermission( permission )) {
            return "should_explain";
        }
        return "not_determined";
    }

    public boolean requestAuthorisationForPermission( String permission )
    {
        Logger.d( TAG, "requestAuthorisationForPermission( %s )", permission );
        // Wraps the single permission in an array; the resulting event still reports the status of
        // the whole stored set.
        return _auth.requestPermissions( new String[]{ permission } );
    }

    @Override
    public void authorisationChanged( String[] permissions, int[] grantResults )
    {
        Logger.d( TAG, "authorisationChanged( %s )", TextUtils.join( ",", permissions ) );
        // The grant results are not read here; the status is recomputed from the stored permission
        // set and dispatched with the extension id.
        _extContext.dispatchEvent( "authorisation:changed", AuthorisationEvent.formatForEvent( this.authorisationStatus(), PermissionsExtension.ID ) );
    }

    @SuppressLint( "NewApi" )
    public boolean openDirectory( String path )
    {
        Logger.d( TAG, "openDirectory( %s )", path );
        boolean success = false;
        try
        {
            Intent intent = new Intent( Intent.ACTION_OPEN_DOCUMENT_TREE );
            // An initial folder is only set on API 26 and above and only for a non-empty path; on
            // those versions a null path throws inside the try, so the call returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                if (path.length() > 0)
                {
                    intent.putExtra( DocumentsContract.EXTRA_INITIAL_URI, Uri.fromFile( new File( path ) ) );
                }
            }
            // The picked tree comes back in onActivityResult under RC_OPEN_DOCUMENT; returning
            // true only means the picker was started.
            _extContext.getActivity().startActivityForResult( intent, PermissionsController.RC_OPEN_DOCUMENT );
            success = true;
        }
        catch (Exception e) {
            Errors.handleException( e );
        }
        return success;
    }

    // </editor-fold desc="+   Permissions  ------------------------------------------------------------------------------------------------------------------------------------">


    // <editor-fold desc="+   Settings  ------------------------------------------------------------------------------------------------------------------------------------">

    public boolean canWrite()
    {
        try {
            // Any exception from the check is reported and treated as no write access.
            return Settings.System.canWrite( _extContext.getActivity() );
        }
        catch (Exception e) {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean showManageSettingsScreen()
    {
        try {
            Activity activity = _extContext.getActivity();
            Intent intent = new Intent( Settings.ACTION_MANAGE_WRITE_SETTINGS );
            // The package URI opens the write-settings screen for this app rather than the general
            // list.
            intent.setData( Uri.parse( "package:" + activity.getPackageName() ) );
            activity.startActivityForResult( intent, PermissionsController.RC_MANAGE_WRITE_SETTINGS );
            return true;
        }
        catch (Exception e) {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean showManageAppAllFileAccessPermission()
    {
        Logger.d( TAG, "showManageAppAllFileAccessPermission()" );
        try {
            // Below API 30 nothing is launched and the method returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    Activity activity = _extContext.getActivity();
                    Intent intent = new Intent( Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION );
                    intent.setData( Uri.fromParts( "package", activity.getPackageName(), null ) );
                    activity.startActivityForResult( intent, PermissionsController.RC_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION );
                }
                catch (Exception e) {
                    // If the per-app screen cannot be opened, the general all-files-access list is
                    // shown instead, still under the per-app request code, so the same closed
                    // event follows.
                    e.printStackTrace();

                    Intent intent = new Intent( Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION );
                    // true is returned after either screen starts; if the fallback also throws,
                    // the outer catch reports it and the result is false.
                    _extContext.getActivity().startActivityForResult( intent, PermissionsController.RC_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION );
                }
                return true;
            }
            else {
                Logger.d( TAG, "showManageAppAllFileAccessPermission(): not required < API v30" );
            }
        }
        catch (Exception e) {
            Errors.handleException( e );
        }
        return false;
    }


    public boolean showManageAllFileAccessPermission()
    {
        Logger.d( TAG, "showManageAllFileAccessPermission()" );
        try {
            // Same version gate as the per-app variant, but this opens the general
            // all-files-access list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent intent = new Intent( Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION );
                _extContext.getActivity().startActivityForResult( intent, PermissionsController.RC_MANAGE_ALL_FILES_ACCESS_PERMISSION );
                return true;
            }
            else {
                Logger.d( TAG, "showManageAllFileAccessPermission(): not required < API v30" );
            }
        }
        catch (Exception e) {
            Errors.handleException( e );
        }
        return false;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Request codes not listed here are ignored, and the result code is only logged, never
        // used to decide which event is sent.
        switch (requestCode)
        {
            case RC_MANAGE_WRITE_SETTINGS:
            {
                Logger.d( TAG, "onActivityResult( %d, %d, %s ): MANAGE_WRITE_SETTINGS", requestCode, resultCode, (data != null ? DebugUtil.bundleToString( data.getExtras() ) : "null") );
                // The event only says the screen closed; callers have to query canWrite again to
                // learn the outcome.
                _extContext.dispatchEvent( "manage_settings_closed", SettingsEvent.formatForEvent() );
            }
            break;

            case RC_MANAGE_ALL_FILES_ACCESS_PERMISSION:
            {
                Logger.d( TAG, "onActivityResult( %d, %d, %s ): MANAGE_ALL_FILES_ACCESS_PERMISSION", requestCode, resultCode, (data != null ? DebugUtil.bundleToString( data.getExtras() ) : "null") );
                _extContext.dispatchEvent( "manage_all_files_access_permission_closed", SettingsEvent.formatForEvent() );
            }
            break;

            case RC_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION:
            {
                Logger.d( TAG, "onActivityResult( %d, %d, %s ): MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", requestCode, resultCode, (data != null ? DebugUtil.bundleToString( data.getExtras() ) : "null") );
                _extContext.dispatchEvent( "manage_app_all_files_access_permission_closed", SettingsEvent.formatForEvent() );
                break;
            }

            case RC_OPEN_DOCUMENT:
            {
                Logger.d( TAG, "onActivityResult( %d, %d, %s ): OPEN_DOCUMENT", requestCode, resultCode, (data == null ? "null" : DebugUtil.bundleToString( data.getExtras() )) );
                // A cancelled picker can return null data, so the URI is read only when data
                // exists.
                Uri uri = (data != null) ? data.getData() : null;
                Logger.d( TAG, "onActivityResult(): OPEN_DOCUMENT: uri = %s", (uri != null) ? uri.toString() : "null" );
                // A missing URI is dispatched as an empty string rather than null.
                _extContext.dispatchEvent( "permissions:open:document", PermissionsEvent.formatForEvent( (uri == null) ? "" : uri.toString() ) );
                break;
            }
        }
    }

    // </editor-fold desc="+  Settings  ------------------------------------------------------------------------------------------------------------------------------------">


    public EnvironmentController environment()
    {
        // Created on first call and reused afterwards until dispose clears it.
        if (_environment == null) {
            _environment = new EnvironmentController();
        }
        return _environment;
    }

    // </editor-fold desc="------------------  Constructor  -----------------------">

    // <editor-fold desc="------------------  Variables  -----------------------">

    private IExtensionContext   _extContext;
    /**
     * Permission set used by the set-wide calls; replaced wholesale by setPermissions.
     */
    private String[]            _permissions;
    private Authorisation       _auth;

    /**
     * Null until environment() is first called, and again after dispose.
     */
    private EnvironmentController   _environment;

    // </editor-fold desc="------------------  Variables  -----------------------">

}
