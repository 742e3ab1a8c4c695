// Stand-in for Lime's Android extension base class (Lime's runtime is not served here).
// Only the members that this app's extensions use.
package org.haxe.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Extension
{
	public static Activity mainActivity;
	public static Context mainContext;

	/** Returns false to stop the activity from handling the result further. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return true;
	}
}
