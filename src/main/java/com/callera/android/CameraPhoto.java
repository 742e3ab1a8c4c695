/*
 * Lets Haxe code take a photo with the device's camera app through a Lime extension. takePhoto
 * stores the Haxe callback and file name in static fields, then on the UI thread builds the
 * destination file with createFile and starts the capture intent. When the camera app returns,
 * onActivityResult either reports the file's absolute path to Haxe as "photoTaken" or deletes the
 * file. setLocation and setFolders choose the target directory and should be called before
 * takePhoto; if neither was called, DCIM is used. All state is static, so a second takePhoto
 * before the result arrives replaces output and callback.
 */
package com.callera.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;

public class CameraPhoto extends Extension //We need to use the class "Extension" provided by Lime 
{
	/**
	 * Set on every takePhoto call and read later in onActivityResult, so results always go to the
	 * most recent caller.
	 */
	private static HaxeObject callback = null; //If you want to use callback to make the extension dispatch events or call functions to Haxe side.
	/**
	 * location is the root picked by setLocation, savePath is that root or a subfolder of it, and
	 * output is the file the camera writes into.
	 */
	private static File output, location, savePath;
	private static String filename = "";
	/**
	 * Matched in onActivityResult so that only results of this capture are handled here.
	 */
	private final static int CAPTURE_IMAGE_CAPTURE_CODE = 0;
	//Here you can write your features, or API, that you can use thereafter in Haxe code
	// --
	public static void takePhoto(final HaxeObject callback, final String name) //This function is the API that you can call on Haxe Side
	{
		CameraPhoto.callback = callback;
		CameraPhoto.filename = name;
		
		// The work runs later on the UI thread, so takePhoto returns before the file or intent
		// exists.
		mainActivity.runOnUiThread(new Runnable(){
			
			public void run()
			{ 
			
			// Here you will write all what you want your function makes 
		        String imagename = "";
		        // 999 falls through to the default case, which selects DCIM.
		        if (location == null)
		        	setLocation(999);	// If location is not set, we use default location
		        		                             
		        // For example "shot" gives "shot.jpg"; a null or empty name gives a timestamp such
		        // as yyyy-MM-dd_HH-mm-ss.jpg.
		        if(filename != null && !filename.isEmpty() )
					imagename = filename + ".jpg";							// If the user sent a specified file name
				else
		                imagename = getCurrentTimeStamp() + ".jpg";		// Otherwise, we will generate a filename, based on the current time stamp
				
		        //Create destination of the photo 
		        CameraPhoto.createFile(imagename);
		        
		                         
		        //Create and start capture activity
		    	Intent camerIntent = new Intent();   
		    	camerIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		    	// With EXTRA_OUTPUT the camera app writes the full image to this file, which is
		    	// why the returned intent is never read.
		    	camerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		    	mainActivity.startActivityForResult(camerIntent, CAPTURE_IMAGE_CAPTURE_CODE);
		}
		});
	}
	
	//We need to use onActivityResult to act on what's going on the native side
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{  
           Log.i("cam", "avant tu marchais");	
	       // Other request codes skip the switch and go straight to the superclass.
	       switch(requestCode)
	        {
	       		case CAPTURE_IMAGE_CAPTURE_CODE:

	       			// The photo is already in output, so only its path is passed to Haxe.
	       			if (resultCode == Activity.RESULT_OK) {		// Code if Photo taken 
	       				Log.i("Cam", "normally ok");
	       				// handle capture result
	       				callback.call("photoTaken", new Object[] {output.getAbsolutePath()});
	       				
	       			} else if (resultCode == Activity.RESULT_CANCELED) {		// Code if user canceled action 
	       				// user cancelled recording
	       				Log.i("Cam", "cancelled");
	       				// Removes the file prepared by createFile, so no empty photo is left
	       				// behind.
	       				output.delete();
	       			} else {
	       				Log.i("Cam", "other");
	       				output.delete();
	       			}
	       			break;                     
	        } 
	       // The superclass result is returned for every request code, handled or not.
	       return super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}
		  
		   
	/**
	 * Method which creates the file in its destination (on SD card for example)
	 * @param imagename name of the file to create
	 */
	public static void createFile(String imagename)
	{
		// Deleting first means a stale file of the same name cannot be mistaken for the new photo.
		output = new File(savePath, imagename);
		output.delete();

	    try
	    {
	    	// Creates and closes an empty file of this name in the app's private files directory;
	    	// any failure is only printed.
	    	FileOutputStream fos = mainContext.openFileOutput(imagename, Context.MODE_WORLD_WRITEABLE);
	    	fos.close();
	    }
	   	catch (Exception e) {
	   		e.printStackTrace();
	   	}
	   	// output again points at savePath/imagename, the path handed to the camera.
	   	output = new File(savePath, imagename);
	}
		   	
	/**
	 * Method for deleting the last file created, for instance if user canceled the photo taken
	 */
	public static void deleteLastFile()
	{
		// Acts on whatever output the most recent createFile set.
		output.delete();
	}
	
	/**
	 * Method to call to set the location of the photo taken;
	 * any other value sets the location to the DCIM folder of the SD card
	 * @param loc
	 * 		0: Storage Public Directory DCIM (SD Card)
	 * 		1: Storage Public Directory PICTURES (SD Card)
	 * 		2: Internal Storage DIR
	 * 		3: Internal Storage Cache Dir
	 * 		4: External Storage Directory (SD Card)
	 */
	public static void setLocation(int loc)
	{	
        // Values 0 to 4 pick the directories listed above; any other value, such as 999, picks
        // DCIM.
        switch(loc) { 
            case 0 : 
            	location = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                break; 
            case 1 : 
            	location = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                break; 
            case 2 : 
            	location = mainContext.getFilesDir();
                break; 
            case 3 : 
            	location = mainContext.getCacheDir();
                break;
            case 4 : 
            	location = Environment.getExternalStorageDirectory();
                break; 
            default :
            	location = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                break;
            } 
		// Resets savePath to the root, which drops any subfolder set earlier, so setFolders must
		// come after setLocation.
		savePath = location;
	}

	public static void setFolders(String fol)
	{
		if (location == null)
			setLocation(999);	// If location is not set, we use default location
		// fol may be nested, such as "a/b"; mkdirs creates every missing level, and its result is
		// ignored.
		File folders = new File(location, fol);
		folders.mkdirs();
		savePath = folders;
	}
			
	/**
	 * May use the timestamp for the name of your photo
	 * @return time now with format "yyyy-MM-dd_HH-mm-ss"
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTimeStamp()
	{
		// Stays null if formatting throws, and the caller's concatenation would then give
		// "null.jpg".
		String currentTimeStamp = null;
	    try
	    {
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	        currentTimeStamp = dateFormat.format(new Date());
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	    return currentTimeStamp;
	}
}
