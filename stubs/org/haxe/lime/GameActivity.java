// Stand-in for Lime's host activity (Lime's runtime is not served here, and its real
// activity loads native libraries). It shares itself with the extensions, creates the
// extensions that Lime's build lists for this app, and hands them every activity result.
package org.haxe.lime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.haxe.extension.Extension;

public class GameActivity extends Activity
{
	protected List<Extension> extensions;

	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		Extension.mainActivity = this;
		Extension.mainContext = this;
		extensions = new ArrayList<Extension>();
		extensions.add(new com.callera.android.CameraPhoto());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (Extension extension : extensions)
			if (!extension.onActivityResult(requestCode, resultCode, data))
				return;
		super.onActivityResult(requestCode, resultCode, data);
	}
}
