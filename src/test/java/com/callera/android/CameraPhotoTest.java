/*
 * Checks CameraPhoto inside a Robolectric-hosted MainActivity, covering registration, file naming,
 * result handling, deletion and storage locations. Each test gets a new activity and resets
 * CameraPhoto's static location. Tests then pair the two helpers in order. takePhoto calls
 * CameraPhoto with a recording callback and returns the camera intent started for a result. answer
 * plays the camera app on that intent. Any setLocation or setFolders call must come before
 * takePhoto to affect where that photo goes.
 */
package com.callera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.haxe.extension.Extension;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.Ralvivex.cnc.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraPhotoTest
{
	private MainActivity activity;
	/**
	 * Each callback is recorded as its function name, a space and its first argument only.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void start() throws Exception
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The static location would otherwise keep a value set by an earlier test, and the
		// default-location checks expect it unset. The field accepts null, so it holds a reference
		// type.
		java.lang.reflect.Field location = CameraPhoto.class.getDeclaredField("location");
		location.setAccessible(true);
		location.set(null, null);
	}

	/** Takes a photo as the Haxe side would; returns the camera intent that the activity started. */
	private IntentForResult takePhoto(String name)
	{
		CameraPhoto.takePhoto((function, args) -> { calls.add(function + " " + args[0]); return null; }, name);
		// This gives null if CameraPhoto started no activity for a result.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Answers as the camera app: writes the photo, then the result code. */
	private File answer(IntentForResult request, int resultCode) throws Exception
	{
		File photo = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The bytes are written before the result arrives, because a non-OK result must find a
		// file to delete.
		try (FileOutputStream out = new FileOutputStream(photo)) { out.write(new byte[] {1, 2, 3}); }
		// The result goes through the activity's onActivityResult, which hands it to each
		// registered extension, CameraPhoto included.
		shadowOf(activity).receiveResult(request.intent, resultCode, null);
		return photo;
	}

	@Test
	public void startRegistersCameraPhotoSoThatResultsReachIt() throws Exception
	{
		assertSame(activity, Extension.mainActivity);
		assertSame(activity, Extension.mainContext);
		File photo = answer(takePhoto("start"), Activity.RESULT_OK);
		// With no location set, exactly one callback arrives, carrying the absolute path of the
		// file the camera wrote.
		assertEquals(List.of("photoTaken " + photo.getAbsolutePath()), calls);
	}

	@Test
	public void photoWithNameGoesToThatFileAndIsReported() throws Exception
	{
		// Location 2 is the app's files directory, as locationsAndFoldersChooseWherePhotosGo also
		// shows.
		CameraPhoto.setLocation(2);
		IntentForResult request = takePhoto("holiday");
		File expected = new File(activity.getFilesDir(), "holiday.jpg");
		assertEquals("android.media.action.IMAGE_CAPTURE", request.intent.getAction());
		assertEquals(0, request.requestCode);
		// The output is a file Uri built from the location directory plus name + ".jpg".
		assertEquals(Uri.fromFile(expected), request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		answer(request, Activity.RESULT_OK);
		assertEquals(List.of("photoTaken " + expected.getAbsolutePath()), calls);
		assertTrue(expected.exists());
	}

	@Test
	public void photoWithoutNameIsNamedAfterTheTime() throws Exception
	{
		// An empty name and a null name must both fall back to a timestamp name.
		for (String name : new String[] {"", null})
		{
			String before = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
			String file = answer(takePhoto(name), Activity.RESULT_OK).getName();
			String after = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
			assertTrue(file, file.matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg"));
			// Lexicographic order works because the pattern is zero-padded and runs from the
			// largest unit down. If before ends in 10-00-05 and the file in 10-00-05.jpg, the file
			// has the same prefix and is longer, so it compares greater. The upper bound appends
			// ".jpg" so a file made in the same second as after still passes.
			assertTrue(file, file.compareTo(before) >= 0 && file.compareTo(after + ".jpg") <= 0);
		}
	}

	@Test
	public void cancelledOrFailedCaptureDeletesTheFileWithoutCallback() throws Exception
	{
		assertFalse(answer(takePhoto("cancelled"), Activity.RESULT_CANCELED).exists());
		// Any code other than RESULT_OK counts as failure: RESULT_CANCELED is 0 and
		// RESULT_FIRST_USER is 1. Both lead to deletion with no callback.
		assertFalse(answer(takePhoto("failed"), Activity.RESULT_FIRST_USER).exists());
		assertEquals(List.of(), calls);

		File last = answer(takePhoto("kept"), Activity.RESULT_OK);
		// deleteLastFile removes the file of the most recent successful capture.
		CameraPhoto.deleteLastFile();
		assertFalse(last.exists());
	}

	@Test
	public void locationsAndFoldersChooseWherePhotosGo() throws Exception
	{
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		assertEquals(dcim, answer(takePhoto("default"), Activity.RESULT_OK).getParentFile());
		File[] places = {dcim, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			activity.getFilesDir(), activity.getCacheDir(), Environment.getExternalStorageDirectory(), dcim};
		// The mapping is: 0 is DCIM, 1 is Pictures, 2 is the files directory, 3 is the cache
		// directory and 4 is the external storage root. An unknown value, such as 7, falls back to
		// DCIM.
		int[] locations = {0, 1, 2, 3, 4, 7};
		for (int i = 0; i < locations.length; i++)
		{
			CameraPhoto.setLocation(locations[i]);
			assertEquals(places[i], answer(takePhoto("at" + i), Activity.RESULT_OK).getParentFile());
		}

		CameraPhoto.setLocation(3);
		CameraPhoto.setFolders("a/b");
		File folders = new File(activity.getCacheDir(), "a/b");
		// setFolders creates the directories right away, under the location that is current when
		// it is called.
		assertTrue(folders.isDirectory());
		assertEquals(folders, answer(takePhoto("inside"), Activity.RESULT_OK).getParentFile());
	}
}
