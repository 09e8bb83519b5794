package tyler.ias.sketch;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that drops inserts which would exceed size characters. It upper-cases inserted text
 * unless told not to.
 */
public class TextVerifier extends PlainDocument {
	private static final long serialVersionUID = 1L;

/**
 * -1 means no limit.
 */
private int size = -1;

  private boolean toUpper = true;

  // Default constructor allows unlimited size
  public TextVerifier() {}

  // Same as above with the additional ability to limit text to a specific size
  public TextVerifier(int size) {
    this.size = size;
  }

  // Same as above with the ability to set upper/lower case as well
  public TextVerifier(int size, boolean toUpper) {
	  this.size = size;
	  this.toUpper = toUpper;
  }

  public void insertString
   (int offset, String str, AttributeSet attSet) throws BadLocationException {
    if (str == null)
      return;

    String old = getText(0, getLength());
    // Validation sees the text as it would be after the insert. Example: with size 3, inserting
    // "CD" into "AB" gives 4 characters, so the whole insert is dropped, not cut.
    String newStr = old.substring(0, offset) + str + old.substring(offset);
   
    // Rejected input is dropped silently, with no exception or beep.
    if (isValid(newStr))
	  if (toUpper)
		  super.insertString(offset, str.toUpperCase(), attSet);
	  else
		  super.insertString(offset, str, attSet);
  }
 
  public boolean isValid(String str) {
	 // A negative size means no limit
	 if (size >= 0 && str.length() > size)
		 return false;
	 else
		 return true;
  }
}
