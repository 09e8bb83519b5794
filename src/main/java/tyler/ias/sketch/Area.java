package tyler.ias.sketch;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Area represents an area, with any number of line elements enclosing it.
 * 
 */
public class Area
{
	private static final Logger logger = LogManager.getLogger(Area.class);


	/**
	 * Action command of the ActionEvent sent to listeners after closeArea adds closing lines.
	 */
	public static final String UPDATED = "AREA_UPDATED";

	protected int uid = -1;
   	protected String			   slno;
 	/**
 	 * AreaEntity objects in drawing order. The first entity's start and the last entity's end
 	 * decide isClosed, and the same order feeds the shoelace sum and the winding test.
 	 */
 	protected Vector entities = new Vector();
	/**
	 * ActionListener objects notified by fireModUpdNotification.
	 */
	protected Vector listeners   = new Vector();
	protected String areaLabel   = "";
	protected String areaCode	 = "";
    protected int areaType;
	/**
	 * Set when an "M" vector is parsed. Surface area and perimeter are then 0, and getCltVector
	 * writes only "M" after the start offset.
	 */
	protected boolean mark		 = false;
	protected boolean readOnly   = false;
	/**
	 * When false, contains() reports no point as inside and isDisplayed() returns false.
	 */
	protected boolean displayed  = true;
	protected String lower	 = "";
	protected String first	 = "";
	protected String second   = "";
	protected String third    = "";
	protected String lowerDesc;
	protected String firstDesc;
	protected String secondDesc;
	protected String thirdDesc;
	protected String stories;
	protected String stories_desc;
	protected String extwall;
	protected String bsmt;
	protected String attic;
	protected String lowerShort  = "";
	protected String firstShort  = "";
	protected String secondShort = "";
	protected String thirdShort  = "";
	protected String sect;
	protected String flrFrom;
	protected String flrTo;
	protected String useType	 = "";
	protected String useTypeDesc;
	protected String occupancy  = "";
	protected String msSect;
	protected String msClass;
	protected String msTab;
	protected String spLevel;
	protected String qualType;
	protected String msHeat;
	protected String msRank;
	protected String occupancyDesc;
	protected String msClassDesc;
	protected String msRankDesc;
	protected String spLevelDesc;
	protected String msHeatDesc;
	protected String occupancy1  = ""; 
	protected String msSect1;			//sector
	protected String msClass1;			//class
	protected String msTab1;			//table
	protected String spLevel1;			//live floor space
	protected String qualType1;			//quality
	protected String msHeat1;			//heat
	protected String msRank1;			//rank
	protected String occupancy1Desc; 
	protected String msClass1Desc;
	protected String msRank1Desc;
	protected String spLevel1Desc;
	protected String msHeat1Desc;
	protected String						lnum;
	protected String struct		 = "";
	protected String structDesc; 
	protected String						code		 = "";
	protected String						codeDesc;
	protected int						  newPerim;
	protected int						  oldArea;
	protected int						  oldPerim;
	protected String						card;
	protected String						lline;
	protected String						vectNotes;
	protected String						status = "INSERT";
	protected String						resmod = "1";
	protected String	errMsg;
	protected SketchModel model;
	/**
	 * Read from Configuration at construction, so every new Area needs Configuration to be
	 * available, including the temporary ones built by the static helpers.
	 */
	protected String							jur = Configuration.getInstance().getGlobalJur();
	protected String							taxyr = Configuration.getInstance().getGlobalTaxyr();
	protected String							parid = Configuration.getInstance().getGlobalParid();
	
	/**
	 * Attempts to parse and validate and Area from a clt vector as well as 
	 *  determining it's area and perimeters.
	 *  It checks for errors and outputs an Xml document with a text vector for Area and
	 *  Perimeter if no errors are found.
	 *   If errors are found the error message is written in the xml instead of those. 
	 * @param vect a clt vector.
	 * @return an xml document in text format.
	 *  */
	public static String validateArea(String vect) {
		// A null vector gives an empty string, not an XML document.
		if (vect == null)
			return "";
		try {
			Area area = new Area();
			try {
                // The parse builds and returns a new Area; the instance created above is replaced
                // and its own state is never used.
                area = area.getNativeVector(vect.toUpperCase());
				if (!area.isClosed()) {
					if (area.errMsg == null)
						area.errMsg = "Area does not close";
					else
						area.errMsg = area.errMsg + " Area does not close";
				}
			}
			catch (Exception e) {
				// A parse exception replaces any earlier message, so AREA and PERIMETER below stay
				// empty.
				area.errMsg = "Error in validateArea Parse";
			}
            Document doc = XmlUtilities.createDomDocument();
			Element root = doc.createElement("PARAMETERS");
			doc.appendChild(root);
            Comment comment = doc.createComment("iSketch Vector Validation");
            root.appendChild(comment);
			Element elem;
			// ERROR, AREA, PERIMETER and VECTOR are always present. ERROR is empty on success, and
			// AREA and PERIMETER are empty whenever there is an error. Values are truncated to
			// int.
			elem = doc.createElement("ERROR");
			if (area.errMsg != null)
				elem.appendChild(doc
						.createTextNode(area.errMsg));
			root.appendChild(elem);
			elem = doc.createElement("AREA");
			if (area.errMsg == null)
				elem.appendChild(doc.createTextNode(String.valueOf((int) area.getSurfaceArea())));
			root.appendChild(elem);
			elem = doc.createElement("PERIMETER");
			if (area.errMsg == null)
				elem.appendChild(doc.createTextNode(String
						.valueOf((int) area.getSurfacePerimeter())));
			root.appendChild(elem);
			elem = doc.createElement("VECTOR");
			// Echoes the input as given, before upper-casing.
			elem.appendChild(doc.createTextNode(vect));
			root.appendChild(elem);
			return XmlUtilities.getDomToString(doc);
		}
		catch (Exception e) {
			// This path returns plain text, not XML, so callers parsing the result must allow for
			// it.
			return "Error in validateArea";
		}
	}

    /** Parses a vector and returns it's surface area.
     * 
     * @param vect a string containing a txt vector in clt format.
     * @return the area of the vector or 0 if the vector does not parse or if the
     *         vector is incomplete.
     */
    public static int getAreaFromVect (String vect) {
        if (vect == null) return 0;
        Area area;
        try {
            area = new Area();
            try {
                area = area.getNativeVector(vect.toUpperCase());
                // An open figure yields 0 even when its entities parsed, so 0 does not distinguish
                // an empty area from an unclosed one.
                if (!area.isClosed()) {
                    return 0;
                }
                return (int) area.getSurfaceArea();
            }
            catch (Exception e) {
            }
            return 0;
        }
        catch (Exception e) {
            return 0;
        }
    }
    
    /** Parses a vector and returns it's perimeter.
    * 
    * @param vect a string containing a txt vector in clt format.
    * @return an int representing the perimeter of the vectgor or 0 if the vector does not parse
    * or if the vector is incomplete.
    */
   public static int getPerimFromVect (String vect) {
       if (vect == null) return 0;
       Area area;
       try {
           area = new Area();
           try {
               area = area.getNativeVector(vect.toUpperCase());
               if (!area.isClosed()) {
                   return 0;
               }
               return (int) area.getSurfacePerimeter();
           }
           catch (Exception e) {
           }
           return 0;
       }
       catch (Exception e) {
           return 0;
       }
   }
   

   /** Parses a vector and returns any errors.
   * 
   * @param vect a string containing a txt vector in clt format.
   * @return a string containing an error or an empty string if there is not error.
   */
   public static String getErrorFromVect (String vect) {
	   if (vect == null) return "";
       Area area;
       try {
           area = new Area();
           try {
               area = area.getNativeVector(vect.toUpperCase());
               if (!area.isClosed()) {
		            if (area.errMsg == null) 
			            return "Area does not close";
		            else
			            return area.errMsg + " Area does not close";
               }
	           return "";
           }
           catch (Exception e) {
           }
           return "Error in getErrorFromVect Parse2";
       }
       catch (Exception e) {
           return "Error in getErrorFromVect Parse";
       }
   }

   /** Parses a vector and returns its area code followed by its clt vector.
   * 
   * @return a String containg a txt vector in clt format.
   */

   public static String getCltVectorFromVect (String vect) {
	   if (vect == null) return "";
       Area area;
       try {
           area = new Area();
           try {
               area = area.getNativeVector(vect.toUpperCase());
	           // Example: "a12r5cu10r10d10l10" becomes "A12R5CU10R10D10L10". The code goes first,
	           // and the left-hand parser accepts it in any position. errMsg is not checked, so a
	           // failed parse returns the code, if any, and whatever entities were built.
	           return area.areaCode + area.getCltVector();
           }
           catch (Exception e) {
           }
           return "";
       }
       catch (Exception e) {
           return "";
       }
   }

   /** Parses a vector and returns the Area object with the vector applied to it.
    * 
    *  @param cltVector a string contained a txt vector in clt format.
    *  @return an Area object holding the parsed entities.  If the vector is not parseable you get an
    *  empty Area.
    * 
    * @see Area
    */
	public Area getNativeVector(String cltVector) {
		// A fresh Area is returned and this object is not modified, although closeArea below
		// notifies this object's listeners.
		Area nativeVector = new Area();
		Point2D sPoint = null;
		Point2D ePoint = null;
		Point2D cPoint = null;
		double pointX = 0;
		double pointY = 0;
		String[] vect;
		Vector leftVect, rightVect;
		// "C" separates the start offset (left) from the drawn segments (right). String.split
		// drops trailing empty strings, so "R5C" gives one part and an empty Area with no error.
		vect = cltVector.split("C");
		
		if (vect.length > 2) {
			nativeVector.errMsg = "Contains multiple starting positions.";
			return nativeVector;
		}

		// No "C" returns an empty Area with errMsg left null, which callers report as not closed.
		if (vect.length <= 1) 
			return nativeVector;
		try {
			// splitCltVector breaks wherever the character type changes, and upper- and lower-case
			// letters are different types. The halves must be upper-case so that prefixes such as
			// "BV" stay one token.
			leftVect = splitCltVector(vect[0].toUpperCase());
			rightVect = splitCltVector(vect[1].toUpperCase());
			
			//check the scale of all digits to the right of a decimal point.
			if (checkVectorScale(leftVect) || checkVectorScale(rightVect)) {
				nativeVector.errMsg = "Only one digit is allowed to the right of a decimal point.";
				return nativeVector;
			}
			
			/* Section 1 left-hand part of vector */
			for (int ctr = 0; ctr < leftVect.size(); ctr++) {
				// Left-hand tokens alternate letter and number. Each direction consumes the
				// following number token as an offset of the start point, and tokens that match no
				// letter are skipped.
				if (leftVect.elementAt(ctr).toString().toUpperCase().endsWith("U")) {
					ctr++;
					pointY += Double.parseDouble(leftVect.elementAt(ctr).toString());
				}
				else if (leftVect.elementAt(ctr).toString().toUpperCase().endsWith("D")) {
					ctr++;
					pointY -= Double.parseDouble(leftVect.elementAt(ctr).toString());
				}
				else if (leftVect.elementAt(ctr).toString().toUpperCase().endsWith("R")) {
					ctr++;
					pointX += Double.parseDouble(leftVect.elementAt(ctr).toString());
				}
				else if (leftVect.elementAt(ctr).toString().toUpperCase().endsWith("L")) {
					ctr++;
					pointX -= Double.parseDouble(leftVect.elementAt(ctr).toString());
				}
				else if (leftVect.elementAt(ctr).toString().toUpperCase().endsWith("A")) {
					// The area code is "A" followed by the next token, e.g. "A12" for "A12R5".
					nativeVector.areaCode = "A" + leftVect.elementAt(++ctr).toString();
				}
			}
			sPoint = new Point2D.Double(pointX, pointY);
			/* Section 1 END */

			/* Section 2 right-hand part of vector */
			boolean bowEntity = false;
			boolean angleEntity = false;
			for (int ctr = 0; ctr < rightVect.size(); ctr++) {
				// Each right-hand step reads its letter token and then advances ctr over the value
				// tokens it uses. Running past the end throws and lands in the catch below.
				if (rightVect.elementAt(ctr).toString()
						.substring(0, 1)
						.equalsIgnoreCase("M")) {
					// "M" draws a fixed 4 by 4 square with the start point as its lower-left
					// corner, traced up, right, down, left, and ignores any tokens after it.
					Point2D p1 = sPoint;
					Point2D p2 = new Point2D.Double(p1.getX() + 4, p1
							.getY() + 4);
					Point2D newPoint = new Point2D.Double(p1.getX(), p2.getY());
					LineEntity le = new LineEntity((Point2D) p1.clone(), (Point2D) newPoint.clone());
					nativeVector.addEntity(le);

					le = new LineEntity((Point2D) newPoint.clone(), (Point2D) p2.clone());
					nativeVector.addEntity(le);

					newPoint = new Point2D.Double(p2.getX(), p1.getY());
					le = new LineEntity((Point2D) p2.clone(), (Point2D) newPoint.clone());
					nativeVector.addEntity(le);

					le = new LineEntity((Point2D) newPoint.clone(), (Point2D) p1.clone());
					nativeVector.addEntity(le);

					nativeVector.mark = true;
					return nativeVector;
				}
				else
					if (rightVect.elementAt(ctr).toString().substring(0,
							1).equalsIgnoreCase("F")) {
						// "F" closes the figure with one or two axis-aligned lines and ends the
						// parse.
						closeArea(nativeVector);
						return nativeVector;
					}
					
					else if (rightVect.elementAt(ctr).toString()
							.substring(0, 1).equalsIgnoreCase("X")) {
						// The token two places back is the direction letter of the last segment
						// (letter, value, "X"). An "X" in first position reads index -1 and ends
						// in the catch.
						String direction = rightVect.elementAt(ctr - 2).toString().substring(0,1);

						double distance = 0;
						if (rightVect.size() > ctr + 1) {
						  distance = Double.parseDouble(rightVect.elementAt(++ctr).toString());
						}
						if (distance == 0.0) {
							nativeVector.errMsg = "Invalid distance after 'X'. ";
							return nativeVector;
						}	
						// The closing leg turns right of the last direction: after U it goes
						// right, after R down, after D left, after L up. Example: "CU10R10D10X10"
						// from the origin is at (10,0) after D10, and X10 draws the line back to
						// (0,0).
						if (direction.equalsIgnoreCase("U")) 
							pointX += distance;
						else if (direction.equalsIgnoreCase("D")) 
							pointX -= distance;
						else if (direction.equalsIgnoreCase("R")) 
							pointY -= distance;
						else if (direction.equalsIgnoreCase("L")) 
							 pointY += distance;
				
						ePoint = new Point2D.Double(pointX, pointY);
						LineEntity le = new LineEntity(sPoint, ePoint);
						nativeVector.addEntity(le);
						// closeArea adds lines only if the X leg did not already reach the start
						// point.
						closeArea(nativeVector);
						return nativeVector;
					}
						
					// The token's leading letters select the segment kind: "B" for a bow, "BV" for
					// a bow over an angled chord, "V" for an angled line. The rest of the token is
					// the first direction, e.g. "BVR" gives "R".
					String direction;
					if (rightVect.elementAt(ctr).toString()
							.substring(0, 1).equalsIgnoreCase("B")) {
						// a bow, optionally over an angled chord (BV)
						direction = rightVect.elementAt(ctr).toString().substring(1);
						bowEntity = true;
						if (rightVect.elementAt(ctr).toString()
								.substring(0, 2).equalsIgnoreCase("BV")) {
							direction = rightVect.elementAt(ctr).toString().substring(2);
							angleEntity = true;
						}
					}
					else if (rightVect.elementAt(ctr).toString()
							.substring(0, 1).equalsIgnoreCase("V")) {

						direction = rightVect.elementAt(ctr).toString().substring(1);
						angleEntity = true;
					}
					else
						direction = rightVect.elementAt(ctr).toString().substring(0, 1);

					if (direction.equalsIgnoreCase("U")) {
						ctr++;
						pointY += Double.parseDouble(rightVect.elementAt(ctr).toString());
					}
					else
						if (direction.equalsIgnoreCase("D")) {
							ctr++;
							pointY -= Double.parseDouble(rightVect.elementAt(ctr).toString());
						}
						else
							if (direction.equalsIgnoreCase("R")) {
								ctr++;
								pointX += Double.parseDouble(rightVect.elementAt(ctr).toString());
							}
							else
								if (direction.equalsIgnoreCase("L")) {
									ctr++;
									pointX -= Double.parseDouble(rightVect.elementAt(ctr).toString());
								}

					// An angled segment is two moves in one line: the first direction and value
					// above, then a second letter and a non-zero value. For example, "VR5U3" goes
					// 5 right and 3 up.
					if (angleEntity) {
						ctr++;
						String angleDirection = rightVect.elementAt(ctr).toString();
						double distance = 0;
						if (rightVect.size() > ctr + 1)
							distance = Double.parseDouble(rightVect.elementAt(++ctr).toString());
						if (distance == 0.0) {
							nativeVector.errMsg = "Invalid distance after angle Direction. "+angleDirection+". ";
							return nativeVector;
						}	
						if (angleDirection.equalsIgnoreCase("U")) 
							pointY += distance;
						else if (angleDirection.equalsIgnoreCase("D")) 
							pointY -= distance;
						else if (angleDirection.equalsIgnoreCase("R")) 
							pointX += distance;
						else if (angleDirection.equalsIgnoreCase("L")) 
							pointX -= distance;
					}

					ePoint = new Point2D.Double(pointX, pointY);

					// A bow takes a side letter and an offset. "I" puts the control point to the
					// right of the direction of travel, and any other letter puts it to the left;
					// in a clockwise figure the right side is inside.
					if (bowEntity) {
						ctr++;
						String bowDirection = rightVect.elementAt(ctr).toString();
						ctr++;
						double nextValue = Double.parseDouble(rightVect.elementAt(ctr).toString());
						if (bowDirection.equalsIgnoreCase("I")) {
							// Diagonal chord: the control point is nextValue along the chord's
							// perpendicular from its midpoint. For slope m, x2 = n / sqrt(1 + m^2)
							// and y2 = m * x2 give a step of length n.
							if (!(sPoint.getX() == ePoint.getX())
									&& !(sPoint.getY() == ePoint.getY())) {
								double ctrX = (sPoint.getX() + ePoint.getX()) / 2;
								double ctrY = (sPoint.getY() + ePoint.getY()) / 2;

								Point2D midPoint = new Point2D.Double(ctrX, ctrY);
								double slope = (ePoint.getY() - midPoint.getY())
										/ (ePoint.getX() - midPoint.getX());
								double slope2 = -1.0 / slope;
								int quadrant = getRelativeDirection(sPoint, ePoint);
								
								double x2 = nextValue / Math.sqrt(1 + (slope2 * slope2));
								double y2 = slope2 * x2;
								// For NE and NW chords, adding the step lands right of travel; for
								// SW and SE chords, subtracting it does.
								if ((quadrant == 1) || (quadrant == 2)) {
									x2 = midPoint.getX() + x2;
									y2 = midPoint.getY() + y2;
								}
								else {
									x2 = midPoint.getX() - x2;
									y2 = midPoint.getY() - y2;
								}

								cPoint = new Point2D.Double(x2, y2);
							}
							else { // horizontal or vertical lines
								// Axis-aligned chord: the side comes from the direction letter.
								// Example: "BR10I3" from (0,0) ends at (10,0) with control point
								// (5,-3).
								if (direction.equalsIgnoreCase("R")) {
									
									double cX = sPoint.getX() + 
									            ((ePoint.getX() - sPoint.getX()) / 2);
									double cY = ePoint.getY() - nextValue;
									cPoint = new Point2D.Double(cX, cY);
								}
								else if (direction.equalsIgnoreCase("L")) {
									double cX = sPoint.getX() + ((ePoint.getX() - sPoint.getX())/2);
									double cY = ePoint.getY() + nextValue;
									cPoint = new Point2D.Double(cX, cY);
								} 
								else if (direction.equalsIgnoreCase("U")) {
									double cX = sPoint.getX() + nextValue;
									double cY = ePoint.getY() - ((ePoint.getY() - sPoint.getY())/2);					
									cPoint = new Point2D.Double(cX, cY);
								}
								else if (direction.equalsIgnoreCase("D")) {
									double cX = sPoint.getX() - nextValue;
									double cY = ePoint.getY() - ((ePoint.getY() - sPoint.getY())/2);					
									cPoint = new Point2D.Double(cX, cY);
								}
							}
						}

						else {
							if (!(sPoint.getX() == ePoint.getX())
									&& !(sPoint.getY() == ePoint.getY())) {
								double ctrX = (sPoint.getX() + ePoint.getX()) / 2;
								double ctrY = (sPoint.getY() + ePoint.getY()) / 2;

								Point2D midPoint = new Point2D.Double(ctrX, ctrY);
								double slope = (ePoint.getY() - midPoint.getY())
										/ (ePoint.getX() - midPoint.getX());
								double slope2 = -1.0 / slope;
								int quadrant = getRelativeDirection(sPoint, ePoint);
								double x2 = nextValue / Math.sqrt(1 + (slope2 * slope2));
								double y2 = slope2 * x2;
								if ((quadrant == 1) || (quadrant == 2)) {
									x2 = midPoint.getX() - x2;
									y2 = midPoint.getY() - y2;
								}
								else {
									x2 = midPoint.getX() + x2;
									y2 = midPoint.getY() + y2;
								}

								cPoint = new Point2D.Double(x2, y2);
							}
							else {  
								if (direction.equalsIgnoreCase("R")) {
									double cX = (ePoint.getX() + sPoint.getX()) / 2;
									double cY = ePoint.getY() + nextValue;
									cPoint = new Point2D.Double(cX, cY);
								}
								else if (direction.equalsIgnoreCase("L")) {
									double cX = (ePoint.getX() + sPoint.getX())/2;
									double cY = ePoint.getY() - nextValue;
									cPoint = new Point2D.Double(cX, cY);
								} 
								else if (direction.equalsIgnoreCase("U")) {
									double cX = sPoint.getX() - nextValue;
									double cY = (ePoint.getY() + sPoint.getY())/2;					
									cPoint = new Point2D.Double(cX, cY);
								}
								else if (direction.equalsIgnoreCase("D")) {
									double cX = sPoint.getX() + nextValue;
									double cY = (ePoint.getY() + sPoint.getY())/2;					
									cPoint = new Point2D.Double(cX, cY);
								}
							}

						}

						BowEntity be = new BowEntity((Point2D) sPoint.clone(), (Point2D) ePoint.clone(), (Point2D) cPoint.clone());

						nativeVector.addEntity(be);
						bowEntity = false;
					}
					else {
						LineEntity le = new LineEntity(sPoint, ePoint);
						nativeVector.addEntity(le);
					}
					// Each segment starts from a copy of the previous end, so neighbouring
					// entities built here do not share a Point2D.
					sPoint = (Point2D) ePoint.clone();
					bowEntity = false;
					angleEntity = false;
				}
	/* Section 2 END */
				return nativeVector;
		}
		catch (Exception e) {
			// Any parse error, including a missing value token, keeps the entities already built
			// and sets this message. A loop that ends without F or X leaves the figure as drawn,
			// possibly open.
			nativeVector.errMsg = "Invalid vector "+ cltVector+". ";
			return nativeVector;
		}
	}
	
	
	/*
	 * Checks to see if any of the digits in a vector to the right of the deciminal point
	 * are greater than one digit.  Vectors digits are parsed out.
	 */
	private boolean  checkVectorScale(Vector inVect){
		// Only tokens that parse as numbers are checked. The scale counts the digits after the
		// point as written, so trailing zeros count.
		for (int ctr = 0; ctr < inVect.size(); ctr++) {
			if (isDouble(inVect.elementAt(ctr).toString())) {
			   BigDecimal vectval = new BigDecimal(inVect.elementAt(ctr).toString());
			   if (vectval.scale() > 1)
			   	 return true;
			}
		}
		return false;
	}
	
	/*
	 * Splits a vector into tokens wherever it switches between letters and non-letters.
	 */
	public Vector splitCltVector(String vct){
		// Example: "BVR10.5U3" gives "BVR", "10.5", "U", "3". Digits, '.' and '-' stay together
		// because a split needs a letter on one side.
		Vector retVector = new Vector();
		String str = "";
		// Starting from the first character means no empty token is added at the front. Empty
		// input returns an empty Vector.
		char oldChar = 'X';
		if (vct.length() > 0)
			oldChar = vct.charAt(0);
		
		for (int i = 0; i < vct.length(); i++) {
			if (Character.getType(vct.charAt(i)) != Character.getType(oldChar)
				&& (Character.isLetter(vct.charAt(i)) || Character.isLetter(oldChar))) {
				retVector.add(str);
				oldChar = vct.charAt(i);
				str = "";
			}
			str = str + vct.charAt(i);
		}

		// A trailing blank token is dropped. Blanks after a letter stay attached to the following
		// number, which Double.parseDouble tolerates.
		if (str.trim().length() > 0)
			retVector.add(str);

		return retVector;
	}

	/**
	 * Creates a clt vector from a native vector based on the entities in the vector.
	 * @return the clt vector string.
	 */
	public String getCltVector() {
		String cltVector = "";
		// Winding decides whether a bow whose control point lies inside is written "I" or "O".
		int direction = isClockWise(this);
		for (int i = 0; i < entities.size(); i++) {

			AreaEntity ae = getEntity(i);
			if (ae instanceof LineEntity) {
				Point2D sPoint = ae.getStartPoint();
				Point2D ePoint = ae.getEndPoint();
				// The start offset is written once, before the first entity. A zero axis is
				// omitted, so a start at the origin gives just "C".
				if (i == 0) {
					if (sPoint.getX() < 0.0)
						cltVector += "L"+fmtDouble(Math.abs(sPoint.getX()));
					
					if (sPoint.getX() > 0.0)
						cltVector += "R"+fmtDouble(Math.abs(sPoint.getX()));
					
					if (sPoint.getY() > 0.0)
						cltVector += "U"+fmtDouble(Math.abs(sPoint.getY()));
					
					if (sPoint.getY() < 0.0)
						cltVector += "D"+fmtDouble(Math.abs(sPoint.getY()));
					
					cltVector += "C";
				}
	
				// A mark area is written as its start offset followed only by "M".
				if (this.mark) {
					cltVector += "M";
					return cltVector;
				}
				
				if (sPoint.getX() == ePoint.getX()) 
					cltVector += ((sPoint.getY() < ePoint.getY()) ? "U" : "D")
						 	     + fmtDouble(Math.abs(sPoint.getY() - ePoint.getY()));

				else if (sPoint.getY() == ePoint.getY())
					cltVector += ((sPoint.getX() < ePoint.getX()) ? "R"
							: "L")+fmtDouble(Math.abs(sPoint.getX() - ePoint.getX()));
				else {
					// Angled lines are written horizontal move first, e.g. a line from (0,0) to
					// (5,3) becomes "VR5U3". "F" is never written; closing segments are written
					// out like any other.
					cltVector += "V";
					cltVector += (sPoint.getX() < ePoint.getX()) ? "R" : "L";
					cltVector += fmtDouble(Math.abs(sPoint.getX() - ePoint.getX()));
					cltVector += (sPoint.getY() < ePoint.getY()) ? "U" : "D";
					cltVector += fmtDouble(Math.abs(sPoint.getY() - ePoint.getY()));
				}
			}
			else {
				Point2D sPoint = ae.getStartPoint();
				Point2D ePoint = ae.getEndPoint();
				Point2D cPoint = ((BowEntity) ae).getControlPoint();
				if (i == 0) {
					if (sPoint.getX() < 0.0)
						cltVector += "L"+fmtDouble(Math.abs(sPoint.getX()));
					
					if (sPoint.getX() > 0.0)
						cltVector += "R"+fmtDouble(Math.abs(sPoint.getX()));
					
					if (sPoint.getY() > 0.0)
						cltVector += "U"+fmtDouble(Math.abs(sPoint.getY()));
					
					if (sPoint.getY() < 0.0)
						cltVector += "D"+fmtDouble(Math.abs(sPoint.getY()));
					
					cltVector += "C";
				}
				
				cltVector += "B";
				

				if (sPoint.getX() == ePoint.getX()) {
					cltVector += (sPoint.getY() < ePoint.getY()) ? "U" : "D";
					cltVector += fmtDouble(Math.abs(sPoint.getY() - ePoint.getY()));
				}
				else if (sPoint.getY() == ePoint.getY()) {
					cltVector += (sPoint.getX() < ePoint.getX()) ? "R" : "L";
					cltVector += fmtDouble(Math.abs(sPoint.getX() - ePoint.getX()));
				}
				else {
					cltVector += "V";
					cltVector += (sPoint.getX() < ePoint.getX()) ? "R" : "L";
					cltVector += fmtDouble(Math.abs(sPoint.getX() - ePoint.getX()));
					cltVector += (sPoint.getY() < ePoint.getY()) ? "U" : "D";
					cltVector += fmtDouble(Math.abs(sPoint.getY() - ePoint.getY()));
				}

				double midX = (sPoint.getX() + ePoint.getX()) / 2;
				double midY = (sPoint.getY() + ePoint.getY()) / 2;

				Point2D midpoint = new Point2D.Double(midX, midY);

				String bowLetter = "";

				/*
				 * If this is a Vertical Line find the X axis difference
				 */

				if (sPoint.getX() == ePoint.getX()) {
					// Axis-aligned bows store the control point's distance from the chord line,
					// the same value the parser reads as the offset.
					if (direction == 1)
						bowLetter = contains(cPoint) ? "I" : "O";
					else
						bowLetter = contains(cPoint) ? "O" : "I";
					cltVector += bowLetter + (fmtDouble(Math.abs(cPoint.getX() - ePoint.getX())));

				}

				/*
				 * If this is a Horizontal Line find the Y difference
				 */

				else if (sPoint.getY() == ePoint.getY()) {

					if (direction == 1)
						bowLetter = ((contains(cPoint)) ? "I" : "O");
					else
						bowLetter = ((contains(cPoint)) ? "O" : "I");

					cltVector += bowLetter + (fmtDouble(Math.abs(cPoint.getY() - ePoint.getY())));

				}

				/* Otherwise the Control Point is offset to the Vector */

				else {
					int quadrant = getRelativeDirection(sPoint, ePoint);
					// For NE and NW chords, x beyond the midpoint means right of travel; for SW
					// and SE chords, x below it does. With clockwise winding, right of travel is
					// "I", matching the parser.
					if (quadrant == 1) {
						if (direction == 1)
							bowLetter = ((cPoint.getX() > midpoint.getX()) ? "I" : "O");
						else
							bowLetter = ((cPoint.getX() > midpoint.getX()) ? "O" : "I");
					}
					else if (quadrant == 2) {
						if (direction == 1)
							bowLetter = ((cPoint.getX() > midpoint.getX()) ? "I" : "O");
						else
							bowLetter = ((cPoint.getX() > midpoint.getX()) ? "O" : "I");
					}
					
					else if (quadrant == 3) {
						if (direction == 1)
							bowLetter = ((cPoint.getX() < midpoint.getX()) ? "I" : "O");
						else
							bowLetter = ((cPoint.getX() < midpoint.getX()) ? "O" : "I");
					}
					
					else if (quadrant == 4) {
						if (direction == 1)
							bowLetter = ((cPoint.getX() < midpoint.getX()) ? "I" : "O");
						else
							bowLetter = ((cPoint.getX() < midpoint.getX()) ? "O" : "I");
					}

					// Diagonal bows store the control point's distance from the chord midpoint.
					cltVector += bowLetter + (fmtDouble(cPoint.distance(midpoint)));
				}

			}
		}
		return cltVector;
	}


	/**
	 * Gets the ith entity.
	 * 
	 * @param i the index of the entity.
	 */
	public AreaEntity getEntity(int i) {
		return (AreaEntity) this.entities.get(i);
	}
	/**
	 * Adds an entity to the area.
	 * 
	 * @param entity the new entity.
	 */
	public void addEntity(AreaEntity entity) {
		this.entities.add(entity);
	}
	/**
	 * @return the number of entities.
	 */
	public int numberOfEntities() {
		return this.entities.size();
	}

	/**
	 * Sets a label for the area.
	 * 
	 * @param s A string represeniting the label.
	 */
	public void setAreaLabel(String s) {
		this.areaLabel = s;
	}
	/**
	 * Gets the label for the area.
	 * 
	 * @return a string representing the label.
	 */
	public String getAreaLabel() {
		return this.areaLabel;
	}

	public void setAreaCode(String s) {
		this.areaCode = s;
	}

	public String getAreaCode() {
		return this.areaCode;
	}
	
	public void setAreaType(int s) {
		this.areaType = s;
	}

	public int getAreaType() {
		return this.areaType;
	}

	/**
	 * @param entity the entity to delete.
	 */
	public void deleteEntity(AreaEntity entity) {
		// Matches with equals(), not by identity.
		for (int i = 0; i < this.entities.size(); i++) {
			AreaEntity ae = getEntity(i);
			if (ae.equals(entity))
				this.entities.remove(i);
		}
	}

	/**
	 * @return the area of the enclosed polygon(s), taking bow intirior areas into account.
	 */
	public double getSurfaceArea() {
		double surfArea = 0.0;
		if (this.mark)
			return surfArea;
		/*
		 * The area of the side is calculated based on how much space is
		 * actually within the side Because sides can cross over each other in
		 * CLT we can't just calculate an area for each entity and then add
		 * them all up The Shoelace Formula is the simplest way to calculate an
		 * area The Shoelace Formula only works if all points are in order
		 * So first I add them to a vector in order and then run the formula
		 */
		Vector v = new Vector();

		/* Calculate Area by order of Points of Vertices */
		for (int i = 0; i < this.entities.size(); i++) {
			AreaEntity ae = getEntity(i);
			if (ae instanceof LineEntity) {
				// Shared vertices end up in the list twice, which makes no
				// difference for the area calculation
				v.add(ae.getStartPoint());
				v.add(ae.getEndPoint());
			}
			if (ae instanceof BowEntity) {
				v.add(ae.getStartPoint());
				v.add(ae.getEndPoint());
			}
		}

		for (int i = 0; i < v.size(); i++) {
			// Wraps to the first point so the last vertex closes the polygon.
			int j = ((i + 1) % v.size());

			surfArea += ((Point2D) v.get(i)).getX() * ((Point2D) v.get(j)).getY();
			surfArea -= ((Point2D) v.get(i)).getY() * ((Point2D) v.get(j)).getX();
		}

		// abs makes the result independent of winding.
		surfArea = Math.abs(surfArea / 2);

		/* Calculate Bow Area */

		for (int i = 0; i < this.entities.size(); i++) {
			AreaEntity ae = this.getEntity(i);
			if (ae instanceof BowEntity) {
				Point2D p1 = ae.getStartPoint();
				Point2D p2 = ae.getEndPoint();
				Point2D cPoint = ((BowEntity) ae).getControlPoint();
				double midX = (p1.getX() + p2.getX()) / 2;
				double midY = (p1.getY() + p2.getY()) / 2;
				Point2D midpoint = new Point2D.Double(midX, midY);
				// The bow counts as half an ellipse, with semi-axes of half the chord and the
				// control point's distance from the chord midpoint. Example: chord 10 and offset 3
				// give pi*5*3/2, about 23.6.
				double a = p1.distance(p2) / 2;
				double b = cPoint.distance(midpoint);

				double k = Math.PI * a * b;

				GeneralPath gp = this.getGeneralPath();
				// A control point inside the outline means the bow cuts into the figure, so its
				// half-ellipse is removed; otherwise it bulges out and is added.
				if (gp.contains(cPoint))
					surfArea -= k * .5;
				else {
					surfArea += k * .5;
				}
			}
		}

		// Rounded to a whole number, though returned as a double.
		return Math.round(surfArea);
	}

	/**
	 * @return the surface perimeter, taking bow perimeters into account.
	 */
	public double getSurfacePerimeter() {
		double surfPerimeter = 0.0;
		if (this.mark)
			return surfPerimeter;

		for (int i = 0; i < this.entities.size(); i++) {
			AreaEntity ae = this.getEntity(i);
			Point2D p1 = ae.getStartPoint();
			Point2D p2 = ae.getEndPoint();
			if (ae instanceof LineEntity) {
				// Lines that coincide with another entity, in either direction, are not counted.
				if (!isSameLinePositions(ae, i))
					surfPerimeter += p1.distance(p2);
			}
			else {
				// I've used Ramanujan's second approximation to calculate the
				// circumference of
				// an ellipse
				// C = pi * (a + b) *[1+ 3x^2 / (10+sqrt(4-3x^2))]

				Point2D cPoint = ((BowEntity) ae).getControlPoint();
				double midX = (p1.getX() + p2.getX()) / 2;
				double midY = (p1.getY() + p2.getY()) / 2;
				Point2D midpoint = new Point2D.Double(midX, midY);
				double a = p1.distance(p2) / 2;
				double b = cPoint.distance(midpoint);
				// Example: a = b = 5 gives x = 0 and C = 10*pi, so a half circle of radius 5 adds
				// about 15.7.
				double x = (a - b) / (a + b);
				double C = Math.PI * (a + b) * (1 + (3 * x * x) / (10 + Math.sqrt(4 - (3 * x * x))));

				// only half of the ellipse forms the bow
				surfPerimeter += C * .5;
			}
		}
		return Math.round(surfPerimeter);
	}

	/**
	 * @param numerator
	 * @param denominator
	 * @return a string with teh two numbers formatted in a ratio.
	 */
	public String getSurfaceRatio(int numerator, int denominator) {
		// Example: 12 and 8 give a GCD of 4 and "3:2". The GCD is 0 only when both inputs are
		// zero.
		int compactAreaGCD = Gcd(numerator, denominator);
		if (compactAreaGCD == 0)
			return "0:0";
		else
			return String.valueOf((numerator / compactAreaGCD)) + ":" + (denominator / compactAreaGCD);
	}

	private static int Gcd(int a, int b) {
		// Euclid's algorithm by recursion; the depth grows only logarithmically.
		return a == 0 ? b : Gcd(b % a, a);
	}

	/**
	 * @return returns a handle set for this area.
	 *
	 * @see tyler.ias.sketch.HandleSet
	 */
	public HandleSet getHandles() {
		HandleSet handles = new HandleSet();
		for (int i = 0; i < this.entities.size(); i++) {
			AreaEntity ae = (AreaEntity) this.entities.get(i);
			HandleSet subset = ae.getHandles();
			for (int j = 0; j < subset.size(); j++)
				handles.add(subset.get(j));
		}
		return handles;
	}

	/**
	 * @param x horizontal offset.
	 * @param y vertical offset.
	 */
	public void translate(double x, double y) {
		for (int i = 0; i < this.entities.size(); i++) {
			AreaEntity ae = (AreaEntity) this.entities.get(i);
			ae.translate(x, y);
		}
	}
	/**
	 * @return true if the area is closed (the start point = the end point).
	 */
	public boolean isClosed() {
		boolean closed = false;
		Point2D p1 = null;
		Point2D p2 = null;

		// An area with no entities is not closed.
		if (this.entities.size() > 0) {
			AreaEntity ae = (AreaEntity) this.entities.get(0);
			// Rounding is applied to points taken from copyOf(), not to the points held in the
			// list.
			AreaEntity localAe = ae.copyOf();
			p1 = localAe.getStartPoint();
			ae = (AreaEntity) this.entities.get(this.entities.size() - 1);
			localAe = ae.copyOf();
			p2 = localAe.getEndPoint();
			// Both ends are rounded to one decimal, HALF_UP, before the exact equals, so ends
			// within rounding of each other count as closed. new BigDecimal(double) uses the exact
			// binary value, so 2.05 becomes 2.0.
			double p1X = new BigDecimal(p1.getX()).setScale(1, RoundingMode.HALF_UP).doubleValue();
			double p1Y = new BigDecimal(p1.getY()).setScale(1, RoundingMode.HALF_UP).doubleValue();
			double p2X = new BigDecimal(p2.getX()).setScale(1, RoundingMode.HALF_UP).doubleValue();
			double p2Y = new BigDecimal(p2.getY()).setScale(1, RoundingMode.HALF_UP).doubleValue();
			p1.setLocation(p1X, p1Y);
			p2.setLocation(p2X, p2Y);
		}
		if ((p1 != null) && (p2 != null) && (p1.equals(p2)))
			closed = true;

		return closed;
	}

	/**
	 * @param p a point.
	 * @return true if the point is within the general path of the polygon.
	 */
	public boolean contains(Point2D p) {
		// Hidden areas contain no point.
		if (!this.displayed)
			return false;
		GeneralPath path = getGeneralPath();
		// Return true if the point is contained in the path or
		// if the area's bounding rectangle is < 2
		// (to handle the Rectangle area which does not actually
		// enclose anything)
		if ((path.getBounds().getWidth() < 2) || (path.getBounds().getHeight() < 2)) {
			// Example: a vertical line from (5,0) to (5,10) has bounds of width 0, so the test
			// uses the rectangle from (4,-1) to (6,11).
			Rectangle2D r2d = new Rectangle2D.Double(path.getBounds().getMinX()-1,
					path.getBounds().getMinY()-1,
					path.getBounds().getWidth()+2,
					path.getBounds().getHeight()+2);	
			return r2d.contains(p);
		}
		
		return path.contains(p);		 
	}

	/**
	 * @return a path joining the shapes of all entities.
	 */
	public GeneralPath getGeneralFullPath() {
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < this.entities.size(); i++) {
			AreaEntity ae = (AreaEntity) this.entities.get(i);
			// connect=true joins each shape to the end of the previous one.
			path.append(ae.getShapeEquivalent(), true);
		}
		return path;
	}
	/**
	 * @return the outline path of the area; bows whose control point lies inside
	 *         the figure are replaced by their chord.
	 */
	public GeneralPath getGeneralPath() {
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < this.entities.size(); i++) {
			AreaEntity ae = (AreaEntity) this.entities.get(i);

			if (ae instanceof LineEntity) {
				path.append(ae.getShapeEquivalent(),true);
			}
			else {
                // Rebuilt for every bow.
                GeneralPath gfp = getGeneralFullPath();
				if (ae instanceof BowEntity) {
					// Bows enter the path only for closed, clockwise figures; in any other figure
					// they add nothing.
					if (isClosed() && isClockWise(this) == 1) {
						// An inside bow contributes only its chord; paint() cuts the bow's shape
						// out of the fill and getSurfaceArea subtracts its half-ellipse.
						if (gfp.contains((((BowEntity) ae).getControlPoint()))) {
							path.append(new LineEntity(ae.getStartPoint(),ae.getEndPoint())
								.getShapeEquivalent(),true);
						} else {
							path.append(ae.getShapeEquivalent(),true);
						}
					}
				}
			}
		}

		return path;
	}

	/**
	 * Finds the center of the area's bounding box.
	 * 
	 * @return The Point 2D in the center of the area's bounds.
	 */
	public Point2D getMidPoint() {
		GeneralPath path = getGeneralPath();
		return new Point2D.Double(path.getBounds2D().getCenterX(), path
				.getBounds2D().getCenterY());
	}

	/**
	 * @param d
	 * @return the value rounded to one decimal place, without a decimal part if it is whole.
	 */
	public static String fmtDouble(double d) {
		//Display longs as integers without a decimal position.
		d = new BigDecimal(d).setScale(1, RoundingMode.HALF_UP).doubleValue();
		// Examples: 12.04 gives "12" and 7.25 gives "7.3". Whole values drop the ".0".
		if (d == (long) d)
			return Long.toString((long) d);
		else
			return String.valueOf(d);
	}

	private static boolean isDouble(String str) {
		try {
			Double.parseDouble(str);
		}
		catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}


	/**
	 * @param area
	 * @return 1 if the area is drawn clockwise, -1 otherwise.
	 */
	private int isClockWise(Area area) {
	
		// Fewer than two entities count as clockwise.
		if (area.numberOfEntities() < 2) return 1;
		
		//Count the turns between consecutive entities by the sign of their cross product
		
		int cw = 0;
		int ccw = 0;
		
		for (int i =1; i <  area.numberOfEntities(); i++) {
			Point2D A = area.getEntity(i).getStartPoint();
			Point2D B = area.getEntity(i).getEndPoint();
			Point2D C = area.getEntity(i-1).getStartPoint();
			// Cross product of this entity's chord with the line back to the previous start; zero
			// or negative counts as a clockwise turn. Example with y up: (0,0)-(0,10) followed by
			// (0,10)-(10,10) gives 10*(-10) - 0*0 = -100, clockwise. Bows count by their chord.
			if (((B.getX() - A.getX())*(C.getY() - A.getY()) -
		        (C.getX() - A.getX())*(B.getY() - A.getY())) <= 0) 
		        cw++;
			else
			    ccw++;
		}
		// Ties count as clockwise.
		return (cw >= ccw) ? 1 : -1;
	}
	/**
	 *  Takes care of closing figures during an editing operation.
	 *
	 * @param area
	 *            an area that may not (yet) be closed.
	 */
	public void closeArea(Area area) {
		// Needs at least two entities. An area that is already closed by the rounded isClosed test
		// is left alone.
		if ((area.numberOfEntities() > 1) && !area.isClosed()) {
			AreaEntity ae = area.getEntity(0);
			Point2D firstSPoint = ae.getStartPoint();
			Point2D firstEPoint = ae.getEndPoint();

			ae = area.getEntity(area.numberOfEntities() - 1);
			Point2D lastSPoint = ae.getStartPoint();
			Point2D lastEPoint = ae.getEndPoint();

			Point2D newPoint = lastEPoint;
			LineEntity le;
			boolean reverse;
			int direction = isClockWise(area);
	
			// If the last end shares an x or y with the first start, one straight line closes the
			// figure.
			if ((lastEPoint.getX() == firstSPoint.getX())
					|| (lastEPoint.getY() == firstSPoint.getY())) {
				le = new LineEntity((Point2D) lastEPoint.clone(), (Point2D) firstSPoint.clone());
				area.addEntity(le);
			}
			else {
				// Find Direction to draw line
				reverse = false;
				boolean lastLineHorizontal = (lastSPoint.getY() == lastEPoint.getY());
				boolean firstLineHorizontal = (firstSPoint.getY() == firstEPoint.getY());			
				boolean lastLineAngle = (lastSPoint.getY() != lastEPoint.getY()) && 
				                        (lastSPoint.getX() != lastEPoint.getX());
				boolean lastPointAboveRight = 
					(((firstSPoint.getX() < lastEPoint.getX()) && 
					  (firstSPoint.getY() < lastEPoint.getY()))); 					
				boolean lastPointAboveLeft = 
					(((firstSPoint.getX() > lastEPoint.getX()) && 
					  (firstSPoint.getY() < lastEPoint.getY()))); 
 				boolean lastPointBelowRight = 
					(((firstSPoint.getX() < lastEPoint.getX()) && 
					  (firstSPoint.getY() > lastEPoint.getY()))); 
 				boolean lastPointBelowLeft = 
					(((firstSPoint.getX() > lastEPoint.getX()) && 
					  (firstSPoint.getY() > lastEPoint.getY())));					
				
				// From the last end, lastXPoint moves vertically first and beginXPoint
				// horizontally first. The figure is closed with two axis-aligned lines through one
				// of them.
				Point2D lastXPoint = new Point2D.Double(lastEPoint.getX(), firstSPoint.getY());
				Point2D beginXPoint = new Point2D.Double(firstSPoint.getX(), lastEPoint.getY());

				if (direction == 1) {
					if (lastPointAboveRight) {
						if (((lastLineHorizontal == firstLineHorizontal) && 
								(!lastLineAngle)) ) {					 
						 	newPoint = lastXPoint;
						} else if ((lastLineHorizontal && (!firstLineHorizontal)) || 
									lastLineAngle){ 
							newPoint = lastXPoint;
						} else {
							newPoint = beginXPoint;
						}
					}
					else if (lastPointBelowRight) {
						if ((lastLineHorizontal) || 
							 (lastLineAngle)) 
						    newPoint = lastXPoint;
						else 
						 	newPoint = beginXPoint;
					}
					
					else if (lastPointBelowLeft) {	
						if ((lastLineHorizontal) || 
							 (lastLineAngle)) 
							newPoint = lastXPoint;
						else 
							newPoint = beginXPoint;
					}
					
					else if (lastPointAboveLeft) {	
						if ((lastLineHorizontal) || 
							 (lastLineAngle)) 
							newPoint = lastXPoint;
						else 
							newPoint = beginXPoint;
					}
					
				}
				else {
					if (lastPointAboveRight) {
						if ((lastLineHorizontal) || 
							 (lastLineAngle)) 
						    newPoint = lastXPoint;
						else 
						 	newPoint = beginXPoint;
					}
					else if (lastPointBelowRight) {
						if ((lastLineHorizontal) ||
						     lastLineAngle)
						    newPoint = lastXPoint;
						else 
							newPoint = lastXPoint;
					}
					else if (lastPointBelowLeft) {	
						if ((lastLineHorizontal) ||
						     lastLineAngle)
						    newPoint = lastXPoint;
						else 
							newPoint = beginXPoint;
					}
					
					else if (lastPointAboveLeft) {	
						if ((lastLineHorizontal) || 
							 (lastLineAngle))
						    newPoint = lastXPoint;
						else 
							newPoint = beginXPoint;
					}
				}
				
				// If the chosen corner lies on the first entity's own line, the closing legs would
				// run back along it, so the corner is chosen again from the relative positions.
				if ((newPoint.getX() == firstSPoint.getX())
						&& (newPoint.getY() >= ((firstSPoint.getY() < firstEPoint.getY()) ? firstSPoint.getY() : firstEPoint.getY()))
						&& (newPoint.getY() <= ((firstSPoint.getY() < firstEPoint.getY()) ? firstEPoint.getY() : firstSPoint.getY())))
					reverse = true;
				else if ((newPoint.getY() == firstSPoint.getY())
						&& (newPoint.getX() >= ((firstSPoint.getX() < firstEPoint.getX()) ? firstSPoint.getX() : firstEPoint.getX()))
						&& (newPoint.getX() <= ((firstSPoint.getX() < firstEPoint.getX()) ? firstEPoint.getX() : firstSPoint.getX())))
					reverse = true;
				if (reverse)
					if (firstSPoint.getX() < lastEPoint.getX() || (firstSPoint.getY() < lastEPoint.getY()))
						newPoint = new Point2D.Double(firstSPoint.getX(), lastEPoint.getY());
					else
						newPoint = new Point2D.Double(lastEPoint.getX(), firstSPoint.getY());

				le = new LineEntity((Point2D) lastEPoint.clone(), (Point2D) newPoint.clone());
				area.addEntity(le);

				le = new LineEntity((Point2D) newPoint.clone(), (Point2D) firstSPoint.clone());
				area.addEntity(le);
			}
			// Notifies the listeners of this object, not those of the area passed in.
			this.fireModUpdNotification();
		}
	}

	/**
	 * @return an Xml representation of this entity.
	 */
	public String getXml() {
		return "<Area></Area>";
	}

	/**
	 * @return a deep copy of this object.
	 */
	public Area copyOf() {
		// Only the entities and mark are copied; labels, codes, listeners and other fields keep
		// their defaults.
		Area a = new Area();
		for (int i = 0; i < this.numberOfEntities(); i++) {
			AreaEntity e = this.getEntity(i).copyOf();
			a.addEntity(e);
		}
		a.mark = this.mark;
		return a;
	}
	private void fireModUpdNotification() {
		for (int i = 0; i < listeners.size(); i++) { 
			((ActionListener) listeners.get(i)).actionPerformed(
			new ActionEvent(this, ActionEvent.ACTION_FIRST, UPDATED));
			// Prints once per listener.
			System.out.println("Action Fired");
			}
	}
	
    /** 
     *  Returns the Direction of the Vector from the starting Point to the
     *  ending point based on a Code.
     * 
     *  @param sp the Starting point of the Vector.
     *  @param ep the Ending point of the vector.
     *  @return an int with the following meaning:
     *   <PRE>
     *   0 = start point is the same as the end point
     *   1 = NE, 2 = NW, 3 = SW, 4 = SE
     *   5 = W,  6 = E,  7 = N,  8 = S
     *  </PRE>
     */
	public int getRelativeDirection(Point2D sp, Point2D ep) {
		
		double x, y;
		// Y grows upward here, so NE means x and y both increase.
		x = ep.getX() - sp.getX();
		y = ep.getY() - sp.getY();
		int quandrant = 0;

		if ((x == 0.0) && (y == 0.0))quandrant = 0;
		if ((x > 0.0) && (y > 0.0))quandrant = 1;
		if ((x < 0.0) && (y > 0.0))quandrant = 2;
		if ((x < 0.0) && (y < 0.0))quandrant = 3;
		if ((x > 0.0) && (y < 0.0))quandrant = 4;
		if ((x < 0.0) && (y == 0.0))quandrant = 5;
		if ((x > 0.0) && (y == 0.0))quandrant = 6;
		if ((x == 0.0) && (y > 0.0))quandrant = 7;
		if ((x == 0.0) && (y < 0.0))quandrant = 8;
		
		return quandrant;

	}
	/**
	 * 
	 *  Checks to see if two entity's are at the same location,
	 *  in either direction.
	 *  
	 * @param ae an Area Entity
	 * @param current the index of the entity.
	 * @return true if the entities start and end points are the same
	 *              as another area entites start and end points.
	 */
	
	public boolean isSameLinePositions(AreaEntity ae, int current) {
		// Only lines are checked, but they are compared against every other entity, bows included,
		// by their start and end points.
		if (!(ae instanceof LineEntity)) return false;
		boolean samePositions = false;
		for (int j = 0; j < this.entities.size(); j++) {
			if (current != j) {
				// Points come from the entity at current; ae is used only for its type.
				Point2D p1 = this.getEntity(current).getStartPoint();
				Point2D p2 = this.getEntity(current).getEndPoint();
				Point2D pp1 = this.getEntity(j).getStartPoint();
				Point2D pp2 = this.getEntity(j).getEndPoint();
				if (p1.distance(p2) == pp1.distance(pp2) && 
						((p1.equals(pp1) && p2.equals(pp2)) ||
					     (p1.equals(pp2) && p2.equals(pp1))))
						samePositions = true;
			}
		}
		return samePositions;
	}
	
	public void registerWithModel(SketchModel model) {
		this.model = model;
	}
	
	public boolean isDisplayed() {
		if (!displayed) return false;
		// An empty current card or "ALL" shows every area. Otherwise only areas whose card equals
		// it are shown, so an area with no card is hidden.
		if (!Configuration.getInstance().getCurrentCard().equals("")  && 
                !Configuration.getInstance().getCurrentCard().equalsIgnoreCase("ALL") &&
                !Configuration.getInstance().getCurrentCard().equals(card))
		return false;
		return true;
	}
	
	public String getAreaDescription() {
		String descr = "";
		switch (this.getAreaType()) {
			case Canvas.AREA_ADDN:
			  // The level order follows the configured top-down setting.
			  if (Configuration.getInstance().getAddnTopDown())
			  	descr = Utilities.combineShortDesc(this.thirdDesc, this.secondDesc,
			  	                                   this.firstDesc, this.lowerDesc);
			  else
			    descr = Utilities.combineShortDesc(this.lowerDesc, this.firstDesc,  
		                                           this.secondDesc, this.thirdDesc);
			  break;
			
			case Canvas.AREA_OBY:
			 descr = this.codeDesc;
			  break;
			  
			case Canvas.AREA_COMINTEXT:
			  // Valuation methods other than CLT, MSW and MSB leave the description empty.
			  if (Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase("CLT"))
			  	 descr = this.useTypeDesc;
			  else if (Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase("MSW"))
			       descr = this.occupancyDesc;
			  else if (Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase("MSB"))
			  	   descr = Utilities.combineShortDesc(this.occupancyDesc, this.occupancy1Desc,"","");
			  break;

			case Canvas.AREA_COMFEAT:
			  descr = this.structDesc;
			  break;
			  
			case Canvas.AREA_MARK:
			  descr = "Mark";
			  break;
			  
			default:
			  break;
		}
		// A non-empty label from setAeditAreaLabels overrides the description.
		if (Configuration.getInstance().getShowAeditLabel()) {
		      String aeditLbl = Canvas.setAeditAreaLabels(this);
		      if (aeditLbl != null && !aeditLbl.equals(""))
		      	descr = aeditLbl;
		}
		return descr == null ? "" : descr;
	}
	
	public String getAreaCodes() {
		String codes = "";
		switch (this.getAreaType()) {
			case Canvas.AREA_ADDN:
			  if (Configuration.getInstance().getAddnTopDown())	
			  	codes = Utilities.combineShortDesc(this.third, this.second, 
			  	                                   this.first, this.lower);
			  else
			  	codes = Utilities.combineShortDesc(this.lower, this.first, 
		               this.second, 
		               this.third);	
	 		  break;
			case Canvas.AREA_OBY:
			  codes = this.code;
			  break;
			case Canvas.AREA_COMINTEXT:
 			  if (Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase("CLT"))
			  	codes = this.useType; 
			  else if (Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase("MSW"))
				  codes = this.occupancy; 
			  else if (Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase("MSB"))	
			  	  codes = Utilities.combineShortDesc(this.occupancy, this.occupancy1,"","");			  
			  
			  break;
			case Canvas.AREA_COMFEAT:
			  codes = this.struct;
			  break;
			case Canvas.AREA_MARK:
			  codes = "M";
			  break;			
			default:
			  break;
	    }
		return codes;
	}	
	
	public void setDimensions(Graphics2D g, AreaEntity ae) {
		
		Point2D p1 = ae.getStartPoint();
	    Point2D p2 = ae.getEndPoint();
	    if (p1 == null || p2 == null)
	    	return;

	    // Do not show dimensions if they are turned off
		if (!Configuration.getInstance().getShowDimension()) return;
		
		Color oldColor = g.getColor();
		AffineTransform oldTransform = g.getTransform();
		
		// Flips y so text reads upright; the y coordinates below are negated to match. Color and
		// transform are restored at the end, but the font is not.
		AffineTransform tx = AffineTransform.getScaleInstance(1.0,-1.0);
		
		g.transform(tx);
		
		Font dimFont = Configuration.getInstance().getDimFont();
		g.setFont(dimFont);
		
		if (readOnly) 
			g.setColor(Color.GRAY);
		else
			g.setColor(Color.blue);

		double midX = (p1.getX() + p2.getX()) / 2;
		double midY = (p1.getY() + p2.getY()) / 2;
 		Point2D lblPoint = new Point2D.Double(midX,midY);
		double length = p1.distance(p2);
		String linelength = fmtDouble(length);
		//Select the Type of Perimeter Display
		Point2D midArea = getMidPoint();
		if (p1.getX() == p2.getX()) {
			Point2D newPoint = new Point2D.Double(lblPoint.getX(), -1*lblPoint.getY()+ (dimFont.getSize()/2));
			if (newPoint.getX() > midArea.getX()) {
				// Offsets are divided by the window scale so the gap stays the same on screen at
				// any zoom. Labels right of the area's center move left by 10 units per character.
				newPoint = new Point2D.Double((newPoint.getX() - (10*linelength.length())/Configuration.getInstance().getWindowScale()),newPoint.getY());
				g.drawString(linelength, (float) newPoint.getX(), (float) newPoint.getY());
			} else { 
				g.drawString(" "+linelength, (float) newPoint.getX(), (float) newPoint.getY());
			}
		} else if (p1.getY() == p2.getY()) {
			Point2D newPoint = new Point2D.Double(lblPoint.getX()-(linelength.length()/2), -1*lblPoint.getY());
			if (-newPoint.getY() > midArea.getY()) 
			   newPoint = new Point2D.Double(newPoint.getX(), 
		                          newPoint.getY()+(15.0/Configuration.getInstance()
		                          .getWindowScale()));
			g.drawString(linelength, (float) newPoint.getX(), (float) newPoint.getY());
		}
		else {
			
			// Angled lengths are formatted here rather than with fmtDouble. The decimal setting
			// keeps ".0" on whole values; otherwise the length is rounded to a whole number.
			if (Configuration.getInstance().getUseDecimalScale()) {
				BigDecimal angleval = new BigDecimal(length);
				angleval = angleval.setScale(1, RoundingMode.HALF_UP);
				linelength = String.valueOf(angleval);
			} else {
				linelength = String.valueOf(Math.round(length));
			}	
			Point2D newPoint = new Point2D.Double(lblPoint.getX()-(6*linelength.length())/Configuration.getInstance().getWindowScale(), -1*lblPoint.getY());
			if (newPoint.getX() > midArea.getX())
				newPoint = new Point2D.Double((newPoint.getX() - (5*linelength.length())/Configuration.getInstance().getWindowScale()),newPoint.getY());
			if (-newPoint.getY() > midArea.getY()) 
				newPoint = new Point2D.Double(newPoint.getX(), newPoint.getY()+(8.0/Configuration.getInstance().getWindowScale()));
			g.drawString(linelength, (float) newPoint.getX(), (float) newPoint.getY());
		}
		g.setColor(oldColor);
		g.setTransform(oldTransform);

	}
	
	

	/**
	 * @param g a graphics context on which to paint.
	 */
	public void paint(Graphics2D g) {

		Color fillColor = null;
		// save colour of graphics context
		Color c = g.getColor();

		// Built once; bows inside the outline appear in it as chords.
		GeneralPath gp = this.getGeneralPath();		
		
		// The stroke set here is not restored.
		g.setStroke(new BasicStroke(0));
		
		if (!this.isClosed()) g.setColor (Color.BLUE);
		
		// Fill region; inside bows are XORed out of it below.
		java.awt.geom.Area jArea1 = new java.awt.geom.Area(gp);
		//Go from last entity to first entity to Draw displays
		for (int i = this.entities.size()-1; i >= 0; i--) {
			AreaEntity ae = (AreaEntity) this.entities.get(i);
			
			if (ae instanceof BowEntity) {
				if (Configuration.getInstance().getFillArea() && this.isClosed() && isClockWise(this) == 1) {
					if (gp.contains(((BowEntity) ae).getControlPoint())) {
						java.awt.geom.Area jArea2 = new java.awt.geom.Area(ae.getShapeEquivalent());
						jArea1.exclusiveOr(jArea2);
					}
					
				}
			}
			// Coinciding lines are skipped for both drawing and dimensions.
			if (!isSameLinePositions(ae,i))
			   ae.paint(g, false);
			// Do not write dimensions for the entities at an index > 1
			// if there are only 4 entities

			if ((!mark) && (!(entities.size() == 4 && i > 1))  && (!isSameLinePositions(ae,i))) 
				this.setDimensions(g, ae);
			
		}
		// The selection highlight lasts one paint: the shared selection is cleared here, and a red
		// fill at alpha 150 replaces the normal fill.
		if ((LabelTable.CurrentRowSelection != null) && (LabelTable.CurrentRowSelection.equals(this))) {
			LabelTable.CurrentRowSelection = null;
			fillColor = new Color(255, 0, 000, 150);
			g.setColor(fillColor);
		    g.fill(jArea1);

		}
		else if (Configuration.getInstance().getFillArea() && this.isClosed()) {
			// Open areas get no fill. Mark areas are filled opaque yellow, read-only ones gray at
			// alpha 40, and others with the configured color at alpha 75.
			if (!this.mark) {		
			   if (this.readOnly) {
				  fillColor = new Color(Color.GRAY.getRed(), Color.GRAY.getGreen(), Color.GRAY.getBlue(), 40);
			   }
			   else {
				  int alpha = 75;
				  fillColor = new Color(Configuration.getInstance().getFillColor().getRed(),
						                Configuration.getInstance().getFillColor().getGreen(),
						                Configuration.getInstance().getFillColor().getBlue(), 
						                alpha);
       		   }
			}
			else	
			   fillColor = Color.YELLOW;
			
			g.setColor(fillColor);
            g.fill (jArea1);
				
        }
		// restore colour of graphics context
		g.setColor(c);
	}

	/**
	 * @param g a context to paint onto.
	 * @param selected true if the painting is selected.
	 * @param h the handle set to paint.
	 */
	public void paint(Graphics2D g, boolean selected, Handle h) {


		// save colour of graphics context
		Color c = g.getColor();

    	if (!this.isClosed()) g.setColor (Color.BLUE);
		// Outline only: no fill and no dimension labels.
		for (int i = this.entities.size()-1; i >= 0; i--) {
			AreaEntity ae = (AreaEntity) this.entities.get(i);
			ae.paint(g, selected, h);
		}

		g.setColor(c);
	}





}
