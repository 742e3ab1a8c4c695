// Stand-in for Lime's handle on a Haxe object (Lime's runtime is not served here).
// The Haxe side hands one in; Java calls a function on it by name.
package org.haxe.lime;

public interface HaxeObject
{
	Object call(String function, Object[] args);
}
