/*
 * Applet that reads the running JVM's java.version and java.vendor system properties once at
 * construction and returns them through getters.
 */
package tyler.ias.sketch;

import javax.swing.JApplet;

public class JavaCheck extends JApplet
{

	private static final long serialVersionUID = 1L;
private String m_ver;
   private String m_ven;

   public JavaCheck()
   {
      m_ver = System.getProperty("java.version");
      m_ven = System.getProperty("java.vendor");
   }

   public String getVersion()
   {
      return m_ver;
   }

   public String getVendor()
   {
      return m_ven;
   }
}
