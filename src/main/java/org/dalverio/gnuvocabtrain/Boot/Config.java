/*
 * Finds the folder the program runs from by locating its own class file through the class loader,
 * trimming that resource URL down to a directory, and URL-decoding it.
 */
package org.dalverio.gnuvocabtrain.Boot;

import java.io.File;
import java.net.URLDecoder;

public class Config {

	public static String here() {
		// Here we get the folder we are running from
		Class< ? > clazz = Config.class;
		String path = clazz.getName();
		path = "/" + path.replace('.', '/');
		String here;
		here = clazz.getResource(path + ".class").toString();
		int beginIndex = here.lastIndexOf("file:");
		beginIndex = beginIndex + "file:".length();
		int lastBackslash = here.lastIndexOf("/");

		if ( ( beginIndex >= 0 ) && ( lastBackslash >= 0 ) ) {

			here = here.substring(beginIndex, lastBackslash);
		}
		// When running from an unpacked build folder, the result is the working directory ".".
		if ( here.contains("/bin") ) {
			try {
				File root = new File( "." );
				here = root.getCanonicalPath();
			} catch ( Exception e ) {
				System.out.println("Error #1");
			}
			here = ".";
		} else if ( here.contains(".jar") ) {
			lastBackslash = here.lastIndexOf("/");
			here = here.substring(0, lastBackslash);
		}

		if ( here.contains(".jar") ) {
			// For "jar:file:/opt/app/boot.jar!/...", cutting at ".jar" gives "/opt/app/boot", and
			// cutting at the last "/" gives "/opt/app".
			here = here.substring(0, here.lastIndexOf(".jar"));
			if ( here.contains("/") ) {
				here = here.substring(0, here.lastIndexOf("/"));
			}
		}

		// Decode URL escapes such as %20 for spaces
		String temp = here;
		try {
			// If decoding fails, the undecoded path is returned.
			temp = URLDecoder.decode(here, "UTF-8");
		} catch ( Exception e ) {
			System.out.println("Error #2");
		}
		return temp;
	}

}
