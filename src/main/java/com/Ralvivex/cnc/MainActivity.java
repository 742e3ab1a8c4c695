/*
 * Entry activity; all behavior comes unchanged from Lime's GameActivity.
 */
package com.Ralvivex.cnc;

import org.haxe.lime.GameActivity;

public class MainActivity extends GameActivity
{
	
}
