/*
 * Stand-in for the host platform's runtime class, which is not part of this library: only the
 * member that the library calls. getOS() is worked out from the os.name system property on
 * every call.
 */
package org.eclipse.core.runtime;

public final class Platform {

	public static String getOS() {
		String name=System.getProperty("os.name", "");
		if(name.startsWith("Windows")){
			return "win32";
		}
		if(name.startsWith("Mac")){
			return "macosx";
		}
		return name.toLowerCase().replace(" ", "");
	}
}
