/*
 * Works out the directory that holds the running code and builds backslash-separated paths to data
 * and image files under it. getFileLocationPath reads the code source location, cuts a "bin"
 * suffix, URL-decodes the result, drops the leading slash and the last path segment, and swaps
 * slashes for backslashes. The static path constants call it during class initialization and use a
 * bare relative name when it returns null. initImages registers image paths under short keys in
 * the Configuration singleton.
 */
package tyler.ias.sketch;

import java.net.URLDecoder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility to obtain commonly used file references.
 */

public class CommonFileReferences{

	/* Logging */
	private static final Logger logger = LogManager.getLogger(CommonFileReferences.class);
	public CommonFileReferences(){
	}
		
	/**
	 * Returns the directory path of the code location, or null if it cannot
	 * be determined.
	 */
	public static String getFileLocationPath() {
	
		String pathName = null;
		
		try{
			// getPath returns the URL form of the location, still percent-encoded, for example
			// "/C:/my%20app/bin/".
			pathName = CommonFileReferences.class.getProtectionDomain().getCodeSource().getLocation().getPath();
			// Any occurrence of "bin" triggers removal of the last four characters, so
			// "/C:/app/bin/" becomes "/C:/app/".
			if (pathName.contains("bin")) {
				pathName = pathName.substring(0, pathName.length() - 4);
			}
			// Decoding comes after the trim, so an encoded space such as "%20" does not change the
			// four characters removed.
			pathName = URLDecoder.decode( pathName, "utf-8" );
			
			// Drops the leading slash and everything from the last slash on: "/C:/app/" and
			// "/C:/app/x.jar" both give "C:/app".
			pathName = pathName.substring(1, pathName.lastIndexOf("/"));
			pathName = pathName.replace("/", "\\");
			
		}catch(Exception ex){
			// Returns whatever pathName held when the failure happened, which is null only if it
			// came before the first assignment.
			return pathName;
		}
		
		return pathName;
	}
	
	/**
	 * getFileLocationPath runs twice per constant, once for the null test and once to build the
	 * path.
	 */
	public static final String IasWorldLogo = (getFileLocationPath()==null?
			"images\\iasWorldLogo.gif":
			getFileLocationPath() + "\\images\\iasWorldLogo.jpg");

	public static final String Data = (getFileLocationPath()==null?
			"data.xml":
			getFileLocationPath() + "\\data.xml");

	public static final String Comusetype = (getFileLocationPath()==null?
			"comusetype.xml":
			getFileLocationPath() + "\\comusetype.xml");
	
	public static final String First = (getFileLocationPath()==null?
			"first.xml":
			getFileLocationPath() + "\\first.xml");

	public static final String Lower = (getFileLocationPath()==null?
			"lower.xml":
			getFileLocationPath() + "\\lower.xml");

	public static final String Msboccupancy = (getFileLocationPath()==null?
			"msboccupancy.xml":
			getFileLocationPath() + "\\msboccupancy.xml");
	
	public static final String Msw = (getFileLocationPath()==null?
			"msw.xml":
			getFileLocationPath() + "\\msw.xml");

	public static final String Oby = (getFileLocationPath()==null?
			"oby.xml":
			getFileLocationPath() + "\\oby.xml");
	
	public static final String Second = (getFileLocationPath()==null?
			"second.xml":
			getFileLocationPath() + "\\second.xml");

	public static final String Third = (getFileLocationPath()==null?
			"third.xml":
			getFileLocationPath() + "\\third.xml");

	
	/**
	 * Register the image file locations in the configuration.
	 */
	public static void initImages(){
		
		// Paths are built from the location at call time and stored under the keys used to look
		// them up later.
		Configuration.getInstance().setURL("new", getFileLocationPath() + "\\images\\new.gif");
		Configuration.getInstance().setURL("undo", getFileLocationPath() + "\\images\\Undo.gif");
		Configuration.getInstance().setURL("option", getFileLocationPath() + "\\images\\option.gif");
		Configuration.getInstance().setURL("image", getFileLocationPath() + "\\images\\image.gif");
		Configuration.getInstance().setURL("print", getFileLocationPath() + "\\images\\print.gif");
		Configuration.getInstance().setURL("save", getFileLocationPath() + "\\images\\save.gif");
		Configuration.getInstance().setURL("exit", getFileLocationPath() + "\\images\\exit.gif");
		Configuration.getInstance().setURL("run", getFileLocationPath() + "\\images\\execute.gif");
		Configuration.getInstance().setURL("lovIcon", getFileLocationPath() + "\\images\\lovIcon.gif");
		Configuration.getInstance().setURL("xml", getFileLocationPath() + "\\images\\xml.gif");

	    Configuration.getInstance().setURL("zoomin", getFileLocationPath() + "\\images\\zoomin.gif");
		Configuration.getInstance().setURL("zoomout", getFileLocationPath() + "\\images\\zoomout.gif");
		Configuration.getInstance().setURL("zoomWindow", getFileLocationPath() + "\\images\\zoomWindow.gif");
		Configuration.getInstance().setURL("selectWindow", getFileLocationPath() + "\\images\\selectWindow.gif");
		Configuration.getInstance().setURL("pan", getFileLocationPath() + "\\images\\pan.gif");
		
		Configuration.getInstance().setURL("cancel", getFileLocationPath() + "\\images\\cancel.png");
			
		Configuration.getInstance().setURL("info", getFileLocationPath() + "\\images\\info.gif");
		Configuration.getInstance().setURL("maximize", getFileLocationPath() + "\\images\\maximize.gif");

	}
}
