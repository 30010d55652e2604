/*
 * Tests the permissions extension through the functions it offers to ActionScript, run on a
 * Robolectric activity. Each test configures permissions or opens a system screen with call, then
 * acts out the system's answer through Robolectric shadows and checks both the returned values and
 * the status events. Permission answers go through answerGranted, which grants the last requested
 * permissions and then feeds a result back to the activity. Screens started for a result are
 * closed by closeStarted, which checks the started action before handing back the result. setUp
 * starts a new PermissionsExtension before every test.
 */
package com.elsarix.extension.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.DocumentsContract;
import android.provider.Settings;

import com.elsarix.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class PermissionsTest extends AirHost
{
	private static final String CAMERA = Manifest.permission.CAMERA;
	private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

	@Before
	public void setUp()
	{
		start( new PermissionsExtension() );
	}

	/**
	 * Answers the last permission request as if the user allowed every permission in it.
	 */
	private void answerGranted()
	{
		ShadowActivity.PermissionsRequest request = shadowOf( activity ).getLastRequestedPermission();
		// The status checks and the event status that follow depend on this grant, because the
		// result array alone does not grant anything to the application.
		shadowOf( activity.getApplication() ).grantPermissions( request.requestedPermissions );
		// A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, with one
		// entry for each requested permission.
		int[] results = new int[request.requestedPermissions.length];
		activity.onRequestPermissionsResult( request.requestCode, request.requestedPermissions, results );
		idle();
	}

	/** Checks the screen started for a result, closes it and returns the events. */
	private List<String> closeStarted( String action, int resultCode, Intent data )
	{
		// getNextStartedActivityForResult consumes the started intent, so each call to
		// closeStarted handles the next started screen in order.
		ShadowActivity.IntentForResult started = shadowOf( activity ).getNextStartedActivityForResult();
		assertEquals( action, started.intent.getAction() );
		// receiveResult delivers the result to the activity's onActivityResult with the request
		// code the intent was started with.
		shadowOf( activity ).receiveResult( started.intent, resultCode, data );
		return events();
	}

	/**
	 * The status covers the whole configured list, so with neither permission granted it is
	 * not_determined. Once AUDIO should get a rationale it becomes should_explain, and granting
	 * CAMERA alone keeps it should_explain because AUDIO is still missing. Only after AUDIO is
	 * granted as well does it become authorised and hasAuthorisation turn true.
	 */
	@Test
	public void statusFollowsTheConfiguredPermissions()
	{
		call( "setPermissions", (Object)new String[] { CAMERA, AUDIO } );
		assertEquals( "not_determined", call( "authorisationStatus" ).getAsString() );
		assertFalse( call( "hasAuthorisation" ).getAsBool() );
		shadowOf( activity.getPackageManager() ).setShouldShowRequestPermissionRationale( AUDIO, true );
		assertEquals( "should_explain", call( "authorisationStatus" ).getAsString() );
		shadowOf( activity.getApplication() ).grantPermissions( CAMERA );
		assertEquals( "should_explain", call( "authorisationStatus" ).getAsString() );
		shadowOf( activity.getApplication() ).grantPermissions( AUDIO );
		assertEquals( "authorised", call( "authorisationStatus" ).getAsString() );
		assertTrue( call( "hasAuthorisation" ).getAsBool() );
	}

	/**
	 * The request asks for the configured permissions in their configured order, and the answer
	 * arrives as a single authorisation:changed event whose JSON carries the new status and the
	 * extension id.
	 */
	@Test
	public void requestAuthorisationAsksForTheListAndDispatchesTheAnswer()
	{
		call( "setPermissions", (Object)new String[] { CAMERA, AUDIO } );
		assertTrue( call( "requestAuthorisation" ).getAsBool() );
		assertArrayEquals( new String[] { CAMERA, AUDIO }, shadowOf( activity ).getLastRequestedPermission().requestedPermissions );
		answerGranted();
		assertEquals( List.of( "authorisation:changed {\"status\":\"authorised\",\"id\":\"com.elsarix.Permissions\"}" ), events() );
	}

	/**
	 * The ForPermission functions act on the permission passed in rather than on the configured
	 * list: AUDIO is checked and requested while only CAMERA is configured, and AUDIO is the only
	 * permission in the request.
	 */
	@Test
	public void onePermissionIsCheckedAndRequestedAlone()
	{
		call( "setPermissions", (Object)new String[] { CAMERA } );
		assertEquals( "not_determined", call( "authorisationStatusForPermission", AUDIO ).getAsString() );
		assertTrue( call( "requestAuthorisationForPermission", AUDIO ).getAsBool() );
		assertArrayEquals( new String[] { AUDIO }, shadowOf( activity ).getLastRequestedPermission().requestedPermissions );
		answerGranted();
		assertEquals( "authorised", call( "authorisationStatusForPermission", AUDIO ).getAsString() );
		// the event carries the status of the configured list, where the camera is still missing
		assertEquals( List.of( "authorisation:changed {\"status\":\"not_determined\",\"id\":\"com.elsarix.Permissions\"}" ), events() );
	}

	/**
	 * The path is passed to the picker as a file URI in EXTRA_INITIAL_URI. The chosen tree comes
	 * back in a permissions:open:document event whose JSON writes each slash as \/.
	 */
	@Test
	public void openDirectoryDispatchesTheChosenUri()
	{
		assertTrue( call( "openDirectory", "/sdcard/Download" ).getAsBool() );
		// peek leaves the intent in place, so the closeStarted call below can still take it.
		Intent picker = shadowOf( activity ).peekNextStartedActivityForResult().intent;
		assertEquals( Uri.parse( "file:///sdcard/Download" ), picker.getParcelableExtra( DocumentsContract.EXTRA_INITIAL_URI ) );
		Intent chosen = new Intent().setData( Uri.parse( "content://docs/tree/Download" ) );
		assertEquals( List.of( "permissions:open:document {\"uri\":\"content:\\/\\/docs\\/tree\\/Download\"}" ),
				closeStarted( Intent.ACTION_OPEN_DOCUMENT_TREE, Activity.RESULT_OK, chosen ) );

		// The empty path and the cancelled result are tested together, so this does not show which
		// of them leads to the empty uri.
		call( "openDirectory", "" );
		assertEquals( List.of( "permissions:open:document {\"uri\":\"\"}" ), closeStarted( Intent.ACTION_OPEN_DOCUMENT_TREE, Activity.RESULT_CANCELED, null ) );
	}

	/**
	 * canWrite is true until the WRITE_SETTINGS app op for this uid and package is set to
	 * MODE_IGNORED, so the result follows that app op. Closing the settings screen, even when
	 * cancelled, gives manage_settings_closed with an empty object.
	 */
	@Test
	public void manageSettingsScreenIsShownForThisPackage()
	{
		assertTrue( call( "canWrite" ).getAsBool() );
		shadowOf( (AppOpsManager)activity.getSystemService( Context.APP_OPS_SERVICE ) )
				.setMode( AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED );
		assertFalse( call( "canWrite" ).getAsBool() );
		assertTrue( call( "showManageSettingsScreen" ).getAsBool() );
		// As above, peek keeps the intent for closeStarted.
		Intent screen = shadowOf( activity ).peekNextStartedActivityForResult().intent;
		assertEquals( Uri.parse( "package:" + activity.getPackageName() ), screen.getData() );
		assertEquals( List.of( "manage_settings_closed {}" ), closeStarted( Settings.ACTION_MANAGE_WRITE_SETTINGS, Activity.RESULT_CANCELED, null ) );
	}

	/**
	 * Each of the two all-files screens has its own closed event, so a result is matched to the
	 * screen that was started.
	 */
	@Test
	public void allFilesAccessScreensDispatchTheirOwnClosedEvents()
	{
		assertTrue( call( "showManageAllFileAccessPermission" ).getAsBool() );
		assertEquals( List.of( "manage_all_files_access_permission_closed {}" ),
				closeStarted( Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, Activity.RESULT_OK, null ) );
		assertTrue( call( "showManageAppAllFileAccessPermission" ).getAsBool() );
		assertEquals( List.of( "manage_app_all_files_access_permission_closed {}" ),
				closeStarted( Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Activity.RESULT_OK, null ) );
	}

	/**
	 * A result for request code 7, which the extension never started, must give no event. canWrite
	 * is called first so the extension has already run a function before this other result
	 * arrives.
	 */
	@Test
	public void resultsOfOtherRequestsAreIgnored()
	{
		call( "canWrite" );
		activity.startActivityForResult( new Intent( "other" ), 7 );
		assertTrue( closeStarted( "other", Activity.RESULT_OK, null ).isEmpty() );
	}
}
