/*
 * Program entry point. With no arguments it clears the IsIasWorld flag in Configuration and
 * returns. Otherwise it URL-decodes the first argument as UTF-8, hands it to IasWorldSketch and
 * loads the sketch, logging any failure and ending the process with status 1.
 */
package tyler.ias.sketch;

import java.net.URLDecoder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ISketchMain {

	private static final String targetFilePath = System.getProperty("user.home")
			+ "\\AppData\\Local" + "\\TylerTechnologies\\ISketchlogs";

	public static void main(String[] args) {

		System.setProperty("logfilename", targetFilePath);
		final Logger logger = LogManager.getLogger(ISketchMain.class);

		try {

			if (args.length == 0) {
				Configuration.getInstance().setIsIasWorld(false);
				return;
			}
			// build application
			SketchBase iasWorldSketch = new IasWorldSketch(URLDecoder.decode(
					args[0], "UTF-8"));
			iasWorldSketch.loadISketch();

		} catch (Exception ex) {
			logger.error(ex.toString(), ex);
			System.exit(1);
		}
	}

}
