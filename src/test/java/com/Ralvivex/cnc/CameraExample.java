/*
 * Runs one photo capture by hand, with its settings taken from the system properties in the
 * Javadoc command. Robolectric builds MainActivity, so the activity's start-up runs before
 * CameraPhoto is used. The test then plays the Haxe side, setting the location and folders, then
 * calling takePhoto, and plays the camera app, answering the started intent. It prints each step
 * instead of asserting.
 */
package com.Ralvivex.cnc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.callera.android.CameraPhoto;

/**
 * The start: Robolectric hosts the app as Android would, this class plays the Haxe side and the camera app.
 * mvn -q test -Dtest=CameraExample -Dname=holiday -Dlocation=2 -Dfolders=trips/2026 -Danswer=ok
 */
@RunWith(RobolectricTestRunner.class)
public class CameraExample
{
	@Test
	public void run() throws Exception
	{
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The Haxe side
		if (System.getProperty("location") != null)
			CameraPhoto.setLocation(Integer.parseInt(System.getProperty("location")));
		// Only properties that are present are applied; a non-numeric location makes parseInt
		// throw before any photo is taken.
		if (System.getProperty("folders") != null)
			CameraPhoto.setFolders(System.getProperty("folders"));
		// The default name is the empty string, and an empty name gets a timestamp file name, as
		// CameraPhotoTest checks.
		CameraPhoto.takePhoto((function, args) -> {
			System.out.println("Haxe callback: " + function + " " + java.util.Arrays.toString(args));
			return null;
		}, System.getProperty("name", ""));

		// The camera app
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The camera intent carries its destination as a file Uri in EXTRA_OUTPUT; if no activity
		// was started for a result, request is null and this line throws.
		File photo = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		System.out.println("Camera asked for " + request.intent.getAction() + ", request code " + request.requestCode);
		System.out.println("Destination: " + photo.getAbsolutePath());
		// The three bytes stand for the picture and are written before the result, so a cancel has
		// a real file to delete.
		try (FileOutputStream out = new FileOutputStream(photo)) { out.write(new byte[] {1, 2, 3}); }
		// Only the exact answer "cancel" cancels; an absent or other answer gives RESULT_OK.
		boolean cancel = "cancel".equals(System.getProperty("answer"));
		System.out.println("Camera answers " + (cancel ? "RESULT_CANCELED" : "RESULT_OK"));
		shadowOf(activity).receiveResult(request.intent, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);

		// This is true after RESULT_OK and false after a cancel, since a cancelled capture deletes
		// the file.
		System.out.println("Photo file there at the end: " + photo.exists());
	}
}
