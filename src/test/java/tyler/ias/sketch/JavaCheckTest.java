package tyler.ias.sketch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * JavaCheck, the applet class a web page read the Java version and vendor from.
 */
public class JavaCheckTest
{
	@Test
	public void readsTheRunningJavasVersionAndVendor()
	{
		// The values must be exactly the running JVM's java.version and java.vendor properties.
		JavaCheck check = new JavaCheck();
		assertEquals(System.getProperty("java.version"), check.getVersion());
		assertEquals(System.getProperty("java.vendor"), check.getVendor());
	}
}
