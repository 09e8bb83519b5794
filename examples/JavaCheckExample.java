// What the web page did with the JavaCheck applet: read the Java version and vendor.
import tyler.ias.sketch.JavaCheck;

public class JavaCheckExample
{
	public static void main(String[] args)
	{
		JavaCheck check = new JavaCheck();
		System.out.println("Java version: " + check.getVersion());
		System.out.println("Java vendor: " + check.getVendor());
	}
}
