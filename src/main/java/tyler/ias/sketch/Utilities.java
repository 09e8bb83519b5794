/*
 * Converts between a parcel's sketch XML and the in-memory SketchModel of Area records, and
 * provides image and label helpers for the sketch window. LoadDatabaseXML reads four record
 * tables, stamps each element with a fresh uid from the shared Configuration.UID counter, builds
 * one Area per element and stores the stamped XML in Configuration. updateISketchXML later
 * reconciles an XML string with the edited model in three passes per table: it rewrites changed
 * editable elements, marks editable elements whose uid no longer appears in the model as DELETE,
 * and appends model areas that have no editable element as INSERT. The uid attribute is the only
 * key those passes share, so each XML element must carry an integer uid before an update runs. The
 * remaining static methods save, scale, resize or plot images and format line-length labels.
 */
package tyler.ias.sketch;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * The Utilities class provides convenience functions used throughout the app.
 * For example, methods for combining strings, updating XML, etc.
 * 
 */
public class Utilities {
	
	private final static Logger logger = 
			LogManager.getLogger(Utilities.class);
	
	/**
	 * Returns the running JVM's version string from the standard java.version system property.
	 */
	public static String getJvmVersion(){
		return System.getProperty("java.version");
	}
    
    /**                                                                         
     * Save the new model into the sketch xml.                      
     *                                                                          
      * @param  String xml - sketch xml for parcel                                                   
     * @return Document - returns the modified sketch xml                                                 
     */
    @SuppressWarnings("unchecked")
    public Document updateISketchXML(String xml, SketchModel model) {
        // When parsing yields null, the whole reconciliation block is skipped and the method
        // returns that null document at the end.
        Document doc = XmlUtilities.getXmlDocumentFromString(xml);
        
        if (doc != null) {
            Element root = doc.getDocumentElement();
            
            // getAttribute returns an empty string for a missing attribute, so an XML root without
            // PARID, TAXYR or JUR only matches a model whose first record holds empty strings in
            // those fields.
            String parid = root.getAttribute("PARID");
            String taxyr = root.getAttribute("TAXYR");
            String jur = root.getAttribute("JUR");
            
            // An empty model is accepted against any XML; otherwise only the record at index 0 is
            // compared, so the identity of later records is not checked. Example: root PARID="A"
            // TAXYR="2020" JUR="X" against a first record with parid "A", taxyr "2020", jur "Y"
            // takes the mismatch branch.
            if (model.size() == 0 || ( (model.get(0).parid.equals(parid) && 
                model.get(0).taxyr.equals(taxyr) && model.get(0).jur.equals(jur)))) {
                // Processing the sub-areas ADDN, COMINTEXT, COMFEAT, OBY
                updateISketchXMLSub(doc, root, Configuration.getInstance().getgAddnTable(), Canvas.AREA_ADDN, model);
                // All four update passes run before any delete pass, and all deletes before any
                // insert. The elements appended by the insert passes are therefore not revisited
                // by an update or delete pass in the same call.
                updateISketchXMLSub(doc, root, Configuration.getInstance().getgComintextTable(), Canvas.AREA_COMINTEXT, model);
                updateISketchXMLSub(doc, root, Configuration.getInstance().getgComfeatTable(), Canvas.AREA_COMFEAT, model);
                updateISketchXMLSub(doc, root, Configuration.getInstance().getgObyTable(), Canvas.AREA_OBY, model);
                
                // The delete passes only set a status attribute and leave the elements in the
                // document, so the XML still lists every record with its status.
                deleteISketchXmlSub(root, Configuration.getInstance().getgAddnTable(), Canvas.AREA_ADDN, model);
                deleteISketchXmlSub(root, Configuration.getInstance().getgComintextTable(), Canvas.AREA_COMINTEXT, model);
                deleteISketchXmlSub(root, Configuration.getInstance().getgComfeatTable(), Canvas.AREA_COMFEAT, model);
                deleteISketchXmlSub(root, Configuration.getInstance().getgObyTable(), Canvas.AREA_OBY, model);
                
                // Each insert pass writes the newly assigned uid back into the model area. A
                // second call with the returned XML then finds those areas as existing elements
                // instead of inserting them again.
                insertISketchXmlSub(doc, root, Configuration.getInstance().getgAddnTable(), Canvas.AREA_ADDN, model); 
                insertISketchXmlSub(doc, root, Configuration.getInstance().getgComintextTable(), Canvas.AREA_COMINTEXT, model); 
                insertISketchXmlSub(doc, root, Configuration.getInstance().getgComfeatTable(), Canvas.AREA_COMFEAT, model); 
                insertISketchXmlSub(doc, root, Configuration.getInstance().getgObyTable(), Canvas.AREA_OBY, model); 
            } else {
                // On a mismatch nothing is written to Configuration; the caller only gets null.
                System.err.println("Sketch data and XML do not match");
                return null;
            }
        }
        
        // The serialized result replaces the stored sketch XML, including the uid and status
        // attributes set by the passes above.
        Configuration.getInstance().setSketchXML(XmlUtilities.getDomToString(doc));
        
        return (doc);
    }

    
    /**
     * For every element of the table that is not read-only, scans the whole model for areas of the
     * same type with an equal uid and rewrites the element's children when isDataChanged reports a
     * difference. The cost is elements times model size. An element whose uid attribute is missing
     * or not an integer makes Integer.parseInt throw NumberFormatException, which aborts the whole
     * update.
     */
    private void updateISketchXMLSub(Document doc,Element root,String tableName,int areaType, SketchModel model) {
        // Full Records
        NodeList nl = root.getElementsByTagName(tableName);
        for (int i=0;i<nl.getLength();i++) {
            Element el = (Element) nl.item(i);
            // A missing attribute reads as an empty string, so only the text true, in any case,
            // marks an element read-only.
            String readOnly = el.getAttribute("readonly");
            String status = el.getAttribute("status");
            int uniqueId = Integer.parseInt(el.getAttribute("uid"));
            
            // Process if not readonly
            if (!readOnly.equalsIgnoreCase("true")) {
                for (int n=0;n<model.size();n++) {
                    if (model.get(n).getAreaType() == areaType) {                  
                        // Matching record in the xml
                        if (model.get(n).uid == uniqueId) {
                            // A DEACTIVATE status is copied onto the element even when none of the
                            // data has changed.
                            if ("DEACTIVATE".equals(model.get(n).status)) {
 	   						   el.setAttribute("status",model.get(n).status);
                            }
                            
                            // An element already marked INSERT keeps that status, so a record
                            // added earlier and not yet persisted stays an insert. A DEACTIVATE
                            // record also keeps its status. Example: status "" with changed data
                            // becomes UPDATE; status INSERT with changed data stays INSERT.
                            if (isDataChanged(el, areaType, model.get(n))) {
                                // Update sketch element
                                if (!status.equals("INSERT") && !"DEACTIVATE".equals(model.get(n).status)) {
                                    el.setAttribute("status", "UPDATE");
                                }
                                
                                // The stored VECT text is the area code followed by the vector,
                                // which is the same form isDataChanged builds when it compares
                                // against the stored VECT. An empty vector writes an empty VECT
                                // instead of just the code.
                                if (!model.get(n).getCltVector().equals("")) {
                                    String newVect = String.valueOf(model.get(n).getAreaCode()) + 
                                      model.get(n).getCltVector();
                                                                        
                                    updateNode(doc, el, "VECT", newVect);
                                }
                                else {
                                    updateNode(doc, el, "VECT", "");
                                }
                                
                                // The surface area is truncated, not rounded, before it is
                                // written: 123.9 becomes "123".
                                String newArea = String.valueOf((int) model.get(n).getSurfaceArea());
                                
                                updateNode(doc, el, "AREA", newArea);
                                updateNode(doc, el, "VECTNOTES", model.get(n).vectNotes);
                                
                                String newPerim;
                                // A nonzero newPerim overrides the computed perimeter and is
                                // written as String.valueOf gives it. The computed perimeter is
                                // truncated to int like the area.
                                if (model.get(n).newPerim != 0) {
                                    newPerim = String.valueOf(model.get(n).newPerim);
                                }
                                else {
                                    newPerim = String.valueOf( (int) model.get(n).getSurfacePerimeter());
                                }   

                                updateNode(doc, el, "PERIM", newPerim);
    
                                // updateNode creates any child element that is missing, so these
                                // writes also add fields that an older element never had.
                                switch (areaType) {
                                case Canvas.AREA_ADDN:
                                    updateNode(doc, el, "LOWER", model.get(n).lower);
                                    updateNode(doc, el, "FIRST", model.get(n).first);
                                    updateNode(doc, el, "SECOND", model.get(n).second);
                                    updateNode(doc, el, "THIRD", model.get(n).third);
                                    updateNode(doc, el, "LOWER_DESC", model.get(n).lowerDesc);
                                    updateNode(doc, el, "FIRST_DESC", model.get(n).firstDesc);
                                    updateNode(doc, el, "SECOND_DESC", model.get(n).secondDesc);
                                    updateNode(doc, el, "THIRD_DESC", model.get(n).thirdDesc);
    
                                    break;
    
                                case Canvas.AREA_OBY:
                                    updateNode(doc, el, "CODE", model.get(n).code);
                                    updateNode(doc, el, "CODE_DESC", model.get(n).codeDesc);
    
                                    break;
    
                                case Canvas.AREA_COMINTEXT:
                                    updateNode(doc, el, "SECT", model.get(n).sect);
                                    updateNode(doc, el, "FLRFROM", model.get(n).flrFrom);
                                    updateNode(doc, el, "FLRTO", model.get(n).flrTo);
                                    // The COMINTEXT fields written depend on the global valuation
                                    // method. "CLT" writes only USETYPE, "MSW" writes the single
                                    // MS field group, and any other value writes the occupancy,
                                    // class and rank groups including their "1" variants.
                                    // LoadDatabaseXML only ever stores "CLT" or an uppercase value
                                    // beginning with MS.
                                    if (Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase("CLT")) {
                                        updateNode(doc, el, "USETYPE", model.get(n).useType);
                                    }
                                    else if (Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase("MSW")) {
                                        updateNode(doc, el, "OCCUPANCY", model.get(n).occupancy);
                                        updateNode(doc, el, "OCCUPANCY_DESC", model.get(n).occupancyDesc);
                                        updateNode(doc, el, "MSSECT", model.get(n).msSect);
                                        updateNode(doc, el, "MSTAB", model.get(n).msTab);
                                        updateNode(doc, el, "QUALTYPE", model.get(n).qualType);
                                        updateNode(doc, el, "SPLEVEL", model.get(n).spLevel);
                                        updateNode(doc, el, "SPLEVEL_DESC", model.get(n).spLevelDesc);
                                        updateNode(doc, el, "MSHEAT", model.get(n).msHeat);
                                    }
                                    else {
                                        // Reached for methods such as "MSX" or an empty method,
                                        // anything other than CLT or MSW compared
                                        // case-insensitively.
                                        updateNode(doc, el, "OCCUPANCY", model.get(n).occupancy);
                                        updateNode(doc, el, "OCCUPANCY_DESC", model.get(n).occupancyDesc);
                                        updateNode(doc, el, "MSCLASS", model.get(n).msClass);
                                        updateNode(doc, el, "MSSECT", model.get(n).msSect);
                                        updateNode(doc, el, "SPLEVEL", model.get(n).spLevel);
                                        updateNode(doc, el, "SPLEVEL_DESC", model.get(n).spLevelDesc);
                                        updateNode(doc, el, "MSRANK", model.get(n).msRank);
                                        updateNode(doc, el, "MSRANK_DESC", model.get(n).msRankDesc);

                                        updateNode(doc, el, "OCCUPANCY1", model.get(n).occupancy1);
                                        updateNode(doc, el, "OCCUPANCY1_DESC", model.get(n).occupancy1Desc);
                                        updateNode(doc, el, "MSCLASS1", model.get(n).msClass1);
                                        updateNode(doc, el, "MSSECT1", model.get(n).msSect1);
                                        updateNode(doc, el, "SPLEVEL1", model.get(n).spLevel1);
                                        updateNode(doc, el, "SPLEVEL1_DESC", model.get(n).spLevel1Desc);
                                        updateNode(doc, el, "MSRANK1", model.get(n).msRank1);
                                        updateNode(doc, el, "MSRANK1_DESC", model.get(n).msRank1Desc);
                                    }
    
                                    break;
    
                                case Canvas.AREA_COMFEAT:
                                    updateNode(doc, el, "LNUM", model.get(n).lnum);
                                    updateNode(doc, el, "STRUCT", model.get(n).struct);
                                    updateNode(doc, el, "STRUCT_DESC", model.get(n).structDesc);
    
                                    break;
                                }
                                                           
                            }
                        }
                    }
                }
            }    
        }
    }
    
    
    /**
     * Tests to see if the area has been changed since the table was loaded/saved
     * for the denoted record 'el'.
     * 
     * @param el 
     * @param areaType
     * @param area
     * @return boolean True if area has been changed since the table was loaded/saved
     */
    private boolean isDataChanged(Element el,int areaType, Area area) {
        
    	// The first VECT descendant's text is the stored vector; a missing VECT or an empty one
    	// leaves "". The local side is built as area code plus vector, which matches the form
    	// updateISketchXMLSub writes, so an unchanged record compares equal.
    	String dbVect = "";
        if (el.getElementsByTagName("VECT").getLength()>0) {
			if (el.getElementsByTagName("VECT").item(0).getFirstChild() != null) {
				dbVect = el.getElementsByTagName("VECT").item(0).getFirstChild().getNodeValue();
			}
        }
          
        // Vector changes give priority 
        
        if (isVectChanged(dbVect, 
        		String.valueOf(area.areaCode) + area.getCltVector())) {
            // The vector is checked first; when it differs the remaining field comparisons are
            // skipped.
            return(true);
        }
        // Description fields such as LOWER_DESC or CODE_DESC are not compared anywhere in this
        // method, so a change to a description alone does not cause an update.
        if (isDataChangedItem(el,"VECTNOTES",area.vectNotes)) {
            return (true);
        }              
        // Any nonzero newPerim counts as a change, even when it equals the PERIM already stored.
        if (area.newPerim != 0.0) {
            return (true);
        }
        
        // Each branch returns on the first differing field; area types not listed fall through to
        // false once the common checks pass.
        switch (areaType) {
            case Canvas.AREA_ADDN:
                if (isDataChangedItem(el,"LOWER",area.lower)) {
                    return(true);
                }
                if (isDataChangedItem(el,"FIRST",area.first)) {
                    return(true);
                }
                if (isDataChangedItem(el,"SECOND",area.second)) {
                    return(true);
                }
                if (isDataChangedItem(el,"THIRD",area.third)) {
                    return(true);
                }
                break;
            case Canvas.AREA_OBY:
                if (isDataChangedItem(el,"CODE",area.code)) {
                    return(true);
                }
                break;
            case Canvas.AREA_COMINTEXT:
                if (isDataChangedItem(el,"SECT",area.sect)) {
                    return(true);
                }
                if (isDataChangedItem(el,"FLRFROM",area.flrFrom)) {
                    return(true);
                }
                if (isDataChangedItem(el,"FLRTO",area.flrTo)) {
                    return(true);
                }
                // For COMINTEXT every valuation-method field is compared whatever the current
                // method is, so a stale value in a field the current method never writes still
                // reports a change.
                if (isDataChangedItem(el,"USETYPE",area.useType)) {
                    return(true);
                }
                if (isDataChangedItem(el, "OCCUPANCY", area.occupancy)) {
                    return (true);
                }
                if (isDataChangedItem(el, "MSSECT", area.msSect)) {
                    return (true);
                }
                if (isDataChangedItem(el, "MSTAB", area.msTab)) {
                    return (true);
                }
                if (isDataChangedItem(el, "QUALTYPE", area.qualType)) {
                    return (true);
                }
                if (isDataChangedItem(el, "SPLEVEL", area.spLevel)) {
                    return (true);
                }
                if (isDataChangedItem(el, "MSHEAT", area.msHeat)) {
                    return (true);
                }
                if (isDataChangedItem(el, "MSCLASS", area.msClass)) {
                    return (true);
                }
                if (isDataChangedItem(el, "MSRANK", area.msRank)) {
                    return (true);
                }
                if (isDataChangedItem(el, "OCCUPANCY1", area.occupancy1)) {
                    return (true);
                }
                if (isDataChangedItem(el, "MSSECT1", area.msSect1)) {
                    return (true);
                }
                if (isDataChangedItem(el, "MSTAB1", area.msTab1)) {
                    return (true);
                }
                if (isDataChangedItem(el, "QUALTYPE1", area.qualType1)) {
                    return (true);
                }
                if (isDataChangedItem(el, "SPLEVEL1", area.spLevel1)) {
                    return (true);
                }
                if (isDataChangedItem(el, "MSHEAT1", area.msHeat1)) {
                    return (true);
                }
                if (isDataChangedItem(el, "MSCLASS1", area.msClass1)) {
                    return (true);
                }
                if (isDataChangedItem(el, "MSRANK1", area.msRank1)) {
                    return (true);
                }              
                break;
            case Canvas.AREA_COMFEAT:
                if (isDataChangedItem(el,"LNUM",area.lnum)) {
                    return(true);
                }
                if (isDataChangedItem(el,"STRUCT",area.struct)) {
                    return(true);
                }
                break;
        }

        return(false);
    }
    
    /**
     * Utility function to check a field has changed.
     * 
     * @param el
     * @param item
     * @param value
     * @return boolean 
     */
    private boolean isDataChangedItem(Element el,String item,String value) {

        // getElementsByTagName searches all descendants, and only the first match is compared. An
        // element with text is compared ignoring case, so stored "ab" and value "AB" count as
        // unchanged. A missing or empty element counts as changed only when the value is
        // non-empty.
        if (el.getElementsByTagName(item).getLength()>0) {
	        if (el.getElementsByTagName(item).item(0).getFirstChild() != null) {
	            if (!value.equalsIgnoreCase(el.getElementsByTagName(item).item(0).getFirstChild().getNodeValue())) {
	        		return true;
	            }
	        }
	        else if (value != null && !value.equals("")) {
          		return true;
	        }
        }
        else if (value != null && !value.equals("")) {
      		return true;
        }

        return(false);
    }

    /** *****
     * Checks differences between two vector strings.
     * @param dbVect - Vector string from db
     * @param localVect - Vector string from local screen
     * 
     * @return Boolean that is true if the two vectors differ
     */ 
    private boolean isVectChanged(String dbVect, String localVect) {
        // Compare the vectors after converting both to native areas
        Area ar =  new Area();

        // The Area instance only serves to call getNativeVector. Both strings are converted to
        // native areas and their CLT vectors compared ignoring case, so textual differences that
        // the conversion removes are not treated as changes.
        Area dbArea = ar.getNativeVector(dbVect);
        Area localArea = ar.getNativeVector(localVect);

        if (dbArea.getCltVector().equalsIgnoreCase(localArea.getCltVector())) {
            return false;
        }
        else {
            return true;
        }
    }    

    
    /**
     * Writes value as the text of the first descendant named item, creating the element at the end
     * of parent when none exists.
     */
    private void updateNode(Document doc,Element parent,String item,String value) {
        // A null value is written as an empty string, so updating with null empties the field
        // instead of leaving the old text.
        value = (value == null? "" : value);
        
        // An existing element that has a first child gets that child's value replaced. An existing
        // empty element gets a new text node, and a missing element is created with the text.
        if (parent.getElementsByTagName(item).getLength()>0) {
	        if (parent.getElementsByTagName(item).item(0).getFirstChild() != null) {
	            parent.getElementsByTagName(item).item(0).getFirstChild().setNodeValue(value);
	        }
	        else {
	            parent.getElementsByTagName(item).item(0).appendChild(doc.createTextNode(value));
	        }
        }
        else {
            Element e1 = doc.createElement(item);
            Node n1 = doc.createTextNode(value);
            e1.appendChild(n1);
            parent.appendChild(e1);
        }
    }
    
    
    /**
     * Adds an element for each editable model area of this type that has no editable element with
     * its uid. Read-only model areas are never inserted, whatever the XML holds.
     */
    private void insertISketchXmlSub(Document doc,Element root,String tableName,int areaType, SketchModel model) {
        int uniqueId, i, n;
        boolean recFound;
        Element el, e0, e1;
        NodeList nl;
        Node n1;
        String readOnly;
        
        // Insert Area records that have no matching record in the xml (added on the screen)
        for (n=0;n<model.size();n++) {
            if (model.get(n).getAreaType() == areaType && !model.get(n).readOnly) {
                // Confirm record not found
                recFound = false;

                // The list is fetched again for every model area, so elements appended for earlier
                // areas in this same loop are included in the match.
                nl = root.getElementsByTagName(tableName);

                // UID of -1 should not be in xml
                for (i=0;i<nl.getLength();i++) {
                    // A model uid of -1 skips every comparison, so such an area always gets a new
                    // element.
                    if (model.get(n).uid != -1) {
                       el = (Element) nl.item(i);
                       
                       // If readonly - don't allow commit
                       readOnly = el.getAttribute("readonly");
                       // Integer.parseInt throws NumberFormatException when an element lacks an
                       // integer uid.
                       uniqueId = Integer.parseInt(el.getAttribute("uid"));
                                      
                       // A read-only element with the same uid does not count as a match, so the
                       // model area is inserted as a new element beside it.
                       if (!readOnly.equalsIgnoreCase("true") && model.get(n).uid == uniqueId) {  
                           recFound = true;
                       }
                   }
                }
                if (!recFound) {
                    // End of for loop - Insert
                   e0 = doc.createElement(tableName);

                   // Status is insert
                   e0.setAttribute("status","INSERT");
                   // New elements are written as editable INSERT records, so the next update pass
                   // treats them as editable and keeps their INSERT status.
                   e0.setAttribute("readonly","false");
                   // The resmod value comes from the DWELDAT entry of the original XML for the
                   // current card, or "1" when none matches.
                   e0.setAttribute("resmod", getResmod());
                   
                   // The pre-increment and the post-increment after it give the element and the
                   // model the same number and move the counter two past its old value. Example:
                   // UID 10 yields uniqueId 11, uid attribute "11", and UID ends at 12.
                   uniqueId = ++Configuration.UID;
                   
                   e0.setAttribute("uid", String.valueOf(Configuration.UID++));
                   
                   // Writing the uid back to the model lets later update and delete passes match
                   // this area to the element just built.
                   model.get(n).uid = uniqueId;
                   
                   // CARD and LLINE are always created; when the model value is null they stay
                   // empty elements.
                   e1 = doc.createElement("CARD");
                   
                   if (model.get(n).card != null) {
                       n1 = doc.createTextNode(model.get(n).card);                        
                       e1.appendChild(n1);
                   }
                   e0.appendChild(e1);
                   
                   e1 = doc.createElement("LLINE");                               
                   if (model.get(n).lline != null) {
                       n1 = doc.createTextNode(model.get(n).lline);
                       e1.appendChild(n1);
                   }
                   e0.appendChild(e1);
                   
                   // Ignore VECT if null
                   e1 = doc.createElement("VECT");
                   if (model.get(n).getCltVector() != null) {
                      n1 = doc.createTextNode(model.get(n).getCltVector());
                      e1.appendChild(n1);
                   }
                   e0.appendChild(e1);
                   
              
                   // The AREA text is the surface area truncated to int, so 87.6 is written as
                   // "87".
                   e1 = doc.createElement("AREA");
                   if (String.valueOf(model.get(n).getSurfaceArea()) != null) {                       
                       n1 = doc.createTextNode(String.valueOf((int) model.get(n).getSurfaceArea()));
                       e1.appendChild(n1);
                   }
                   e0.appendChild(e1);

                   String newPerim;
                   if (model.get(n).newPerim != 0) {
                       newPerim = String.valueOf(model.get(n).newPerim);
                   }
                   else {
                       newPerim = String.valueOf( (int) model.get(n).getSurfacePerimeter());
                   }   
                   
                   e1 = doc.createElement("PERIM");                  
                   // The perimeter string from String.valueOf is never empty, so PERIM always
                   // receives a text node here.
                   if (!newPerim.equals("")){
                       n1 = doc.createTextNode(newPerim);
                       e1.appendChild(n1);
                   }                      
                   
                   e0.appendChild(e1);
                   
                   // createElement omits the child entirely for a null value, unlike updateNode,
                   // which writes an empty one.
                   createElement(doc,e0,"VECTNOTES",model.get(n).vectNotes);
                   
                   // Only the fields of the matching area type are added; an area type not listed
                   // gets just the common children.
                   switch (areaType) {
                       case Canvas.AREA_ADDN:
                           createElement(doc,e0,"LOWER",model.get(n).lower);
                           createElement(doc,e0,"FIRST",model.get(n).first);
                           createElement(doc,e0,"SECOND",model.get(n).second);
                           createElement(doc,e0,"THIRD",model.get(n).third);
                           createElement(doc,e0,"LOWER_DESC",model.get(n).lowerDesc);
                           createElement(doc,e0,"FIRST_DESC",model.get(n).firstDesc);
                           createElement(doc,e0,"SECOND_DESC",model.get(n).secondDesc);
                           createElement(doc,e0,"THIRD_DESC",model.get(n).thirdDesc);
                           break;
                       case Canvas.AREA_COMFEAT:
                           createElement(doc,e0,"LNUM",model.get(n).lnum);
                           createElement(doc,e0,"STRUCT",model.get(n).struct);
                           createElement(doc,e0,"STRUCT_DESC",model.get(n).structDesc);
                           // falls through to add the CODE fields
                       case Canvas.AREA_OBY:
                           createElement(doc,e0,"CODE",model.get(n).code);
                           createElement(doc,e0,"CODE_DESC",model.get(n).codeDesc);

                           break;
                       // For COMINTEXT every valuation-method field is added whatever the current
                       // method, with null values skipped by createElement.
                       case Canvas.AREA_COMINTEXT:
                           createElement(doc,e0,"SECT",model.get(n).sect);
                           createElement(doc,e0,"FLRFROM",model.get(n).flrFrom);
                           createElement(doc,e0,"FLRTO",model.get(n).flrTo);
                           createElement(doc,e0,"USETYPE",model.get(n).useType);
                           
                           createElement(doc,e0,"OCCUPANCY",model.get(n).occupancy);
                           createElement(doc,e0,"OCCUPANCY_DESC",model.get(n).occupancyDesc);
                           createElement(doc,e0,"MSSECT",model.get(n).msSect);
                           createElement(doc,e0,"MSTAB",model.get(n).msTab);
                           createElement(doc,e0,"QUALTYPE",model.get(n).qualType);
                           createElement(doc,e0,"SPLEVEL",model.get(n).spLevel);
                           createElement(doc,e0,"SPLEVEL_DESC",model.get(n).spLevelDesc);
                           createElement(doc,e0,"MSHEAT",model.get(n).msHeat);
                           createElement(doc,e0,"MSCLASS",model.get(n).msClass);
                           createElement(doc,e0,"MSRANK",model.get(n).msRank);
                           createElement(doc,e0,"MSRANK_DESC",model.get(n).msRankDesc);
                           createElement(doc,e0,"OCCUPANCY1",model.get(n).occupancy1);
                           createElement(doc,e0,"OCCUPANCY1_DESC",model.get(n).occupancy1Desc);
                           createElement(doc,e0,"MSSECT1",model.get(n).msSect1);
                           createElement(doc,e0,"MSTAB1",model.get(n).msTab1);
                           createElement(doc,e0,"QUALTYPE1",model.get(n).qualType1);
                           createElement(doc,e0,"SPLEVEL1",model.get(n).spLevel1);
                           createElement(doc,e0,"SPLEVEL1_DESC",model.get(n).spLevel1Desc);
                           createElement(doc,e0,"MSHEAT1",model.get(n).msHeat1);                         
                           createElement(doc,e0,"MSCLASS1",model.get(n).msClass1);
                           createElement(doc,e0,"MSRANK1",model.get(n).msRank1);                          
                           createElement(doc,e0,"MSRANK1_DESC",model.get(n).msRank1Desc);
                           break;
                   }
    
    
                   // The new element goes directly after the last existing element of this table,
                   // so records of one table stay together. When that element has no next sibling,
                   // insertBefore with a null reference appends at the end.
                   if (nl.getLength() > 0 ) {
                       root.insertBefore(e0, nl.item(nl.getLength()-1).getNextSibling());
                   }
                   else {
                       // With no existing element of this table the record is appended as the last
                       // child of the root.
                       root.appendChild(e0);
                   }
                }
            }
        }
    }
    
    /**
     * A null value creates nothing, while an empty string creates an element holding an empty text
     * node.
     */
    private void createElement(Document doc,Element parent,String elName,String elValue) {
        if (elValue != null) {
            Element e1 = doc.createElement(elName);
            Node n1 = doc.createTextNode(elValue);
            e1.appendChild(n1);
            parent.appendChild(e1);
        }
    }

    /**
     * Marks each editable element of the table whose uid matches no model area of the same type.
     * The element is only flagged, so the node list keeps its length and indexes while the loop
     * runs.
     */
    private void deleteISketchXmlSub(Element root,String tableName,int areaType, SketchModel model) {
        NodeList nl = root.getElementsByTagName(tableName);
        for (int i=0;i<nl.getLength();i++) {
           Element el = (Element) nl.item(i);
          
           // Readonly records are skipped
           String readOnly = el.getAttribute("readonly");
           // Integer.parseInt throws NumberFormatException when the uid attribute is missing or
           // not an integer.
           int uniqueId = Integer.parseInt(el.getAttribute("uid"));
          
           if (!readOnly.equalsIgnoreCase("true")) {
               // Match Area set elements with xml
               boolean recFound = false;
               // A model area of a different type with the same uid does not count as a match.
               for (int n=0;n<model.size();n++) {
                   if (model.get(n).getAreaType() == areaType) {
                       if (model.get(n).uid == uniqueId) {
                           recFound = true;
                       }
                   }
               }
             
               // End of for loop - nothing matched, then DELETE
               if (!recFound) {
                   // An element whose status was INSERT and whose area has since been removed from
                   // the model is switched to DELETE as well.
                   el.setAttribute("status", "DELETE");
               }
           }        
       }
    }
    
    /**
     * Joins the non-empty parts with "/". Example: ("A", null, "", "C") gives "A/C", and all four
     * empty or null gives "".
     */
    public static String combineShortDesc(String lower,String first,String second,String third) {
        // Concatenate the field descriptions
        String lbl="";
        // Appending "" turns a null argument into the text "null", which the checks below then
        // drop; a real value spelled "null" is dropped the same way.
        lower = lower+"";
        first = first+"";
        second = second+"";
        third = third+"";

        // The label starts with the first non-empty part, and each later one is added after a
        // slash.
        if (!lower.equals("") && !lower.equals("null")) lbl=lower;
        if (!first.equals("") && !first.equals("null"))  lbl=(lbl.equals("")?first:lbl+"/"+first);
        if (!second.equals("") && !second.equals("null"))  lbl=(lbl.equals("")?second:lbl+"/"+second);
        if (!third.equals("") && !third.equals("null")) lbl=(lbl.equals("")?third:lbl+"/"+third);

        return lbl;
    }

           
    /** ***********************************************************************                                                                         
     * Load a sketch xml string into the sketch model.                                             
     *                                                                          
     * @param xml sketch xml.  
     * @param model SketchModel to be filled in with the Area records.
     ************************************************************************ */ 
    public static void LoadDatabaseXML(String xml, SketchModel model) {
        // The Area instance is used to call getNativeVector; each record replaces it with the area
        // that call returns.
        Area area = new Area();
        
        // When parsing returns null, the model and the stored XML are left untouched, though the
        // UID counter, the selection set and the default table names have already been reset.
        Document dom = XmlUtilities.getXmlDocumentFromString(xml);
        // Restarting the counter at 0 numbers this load's records 1 to N across the tables in the
        // order ADDN, COMINTEXT, COMFEAT, OBY.
        Configuration.UID = 0;
        Canvas.selectionSet = new AreaSet();
        
        
        // Default table names
        Configuration.getInstance().setgComintextTable("COMINTEXT");
        Configuration.getInstance().setgComfeatTable("COMFEAT");
        Configuration.getInstance().setgObyTable("OBY");
        Configuration.getInstance().setgAddnTable("ADDN");
        
        // ctr counts records across all four tables and is used as the model index of the area
        // just added. This needs the model to start empty and addArea to place each area at the
        // end.
        String parid, taxyr, jur, card, lline;
        int ctr;
        
        if (dom != null) {
            Element root = dom.getDocumentElement();
           
            // Combine tables and fields as per flags, in order to rebuild sketch
            
            int i,j;
            String tName;
            Element el;
            NodeList nl;
            Node node;
            
            String readOnly, status;
            
            // All sub-areas need to be updated at one time, JUR, PARID, TAXYR
            // Assumed from user and row on db (or sketch_xml)
            parid = root.getAttribute("PARID");
            taxyr = root.getAttribute("TAXYR");
            jur = root.getAttribute("JUR");
            
            // An empty COMVALMETH leaves the current global method in place. A value starting with
            // "MS" is stored in upper case and any other value becomes "CLT"; the test is
            // case-sensitive, so "msw" becomes CLT while "MSw" becomes MSW.
            String comValMeth = root.getAttribute("COMVALMETH");
            Configuration.getInstance().setGlobalJur(jur);
            Configuration.getInstance().setGlobalTaxyr(taxyr);
            Configuration.getInstance().setGlobalParid(parid);
            Configuration.getInstance().setCallingModule(root.getAttribute("MODULE"));
            // Boolean.valueOf gives true only for the text true in any case, so a missing flag
            // attribute means false.
            Configuration.getInstance().setHideModeType(Boolean.valueOf(root.getAttribute("HIDEMODETYPE")));
            Configuration.getInstance().setHideCardNo(Boolean.valueOf(root.getAttribute("HIDECARDNO")));
            Configuration.getInstance().setAllowCode1CustomLabel(Boolean.valueOf(root.getAttribute("ALLOWCODE1CUSTOMLABEL")));
            
            if (!comValMeth.equals("")) {
                if(comValMeth.startsWith("MS")) {
                    Configuration.getInstance().setGlobalComValMeth(comValMeth.toUpperCase());
                }
                else {
                    Configuration.getInstance().setGlobalComValMeth("CLT");
                }
            }
            
            Configuration.getInstance().setGlobalCard(root.getAttribute("CARD"));
            
            // Parameter echo only when the configured debug level is 2 or more.
            if (Configuration.getInstance().getDebugLevel() >= 2) {
                System.out.println("Params: "+jur+":"+taxyr+":"+parid);
            }
            
            // READ for Op Menu settings (defaults from config)
            Vector list = new Vector<String>();
            // The menu order is fixed as addn, oby, comintext, comfeat, whatever order the
            // attributes appear in.
            if (root.getAttribute("addn").equalsIgnoreCase("true")) {
                list.add("addn");
            }
            if (root.getAttribute("oby").equalsIgnoreCase("true")) {
                list.add("oby");
            }
            if (root.getAttribute("comintext").equalsIgnoreCase("true")) {
                list.add("comintext");
            }
            if (root.getAttribute("comfeat").equalsIgnoreCase("true")) {
                list.add("comfeat");
            }
      
            // The Vector is copied into a String array because setTableList takes an array.
            String listArray[] = new String[list.size()];
            
            for (i=0; i<list.size(); i++) {
                listArray[i] = list.elementAt(i).toString();   
            }
            
            // When no flag is true the configured table list is kept.
            if (listArray.length > 0) {
                Configuration.getInstance().setTableList(listArray);
            }
            
            
            // Extract, place into Area[] -  ie ADDN
            // Full records ADDN
            tName = Configuration.getInstance().getgAddnTable();
            
            // Table might not be used
            nl = root.getElementsByTagName(tName);
            // ctr is set once here and keeps counting through the other three tables.
            ctr=0;
            
            for (i=0;i<nl.getLength();i++) {
                el = (Element) nl.item(i);
                readOnly = el.getAttribute("readonly");
                status = el.getAttribute("status");
                String resmod = el.getAttribute("resmod");
                
                // The uid is written back into the XML element so the stored XML and the model
                // share the same key.
                int uniqueId = ++Configuration.UID;
                
                // Add unique Id's to the xml
                el.setAttribute("uid", String.valueOf(uniqueId));
                
                // Every field is reset for each element, so a missing child leaves "" or 0 instead
                // of a value from the previous record.
                String vect = "";
                String vectNotes = "";
                card = "";
                lline = "";
                String lower = "";
                String first = "";
                String second = "";
                String third = "";
                String lowerDesc = "";
                String firstDesc = "";
                String secondDesc = "";
                String thirdDesc = "";
                int oldArea = 0;
                
                String lowerShort = "";
                String firstShort = "";
                String secondShort = "";
                String thirdShort = "";
                
                // getChildNodes returns only direct children, while the update passes search all
                // descendants. When a child name repeats, the last one wins.
                NodeList nl2 = el.getChildNodes();              
                
                for (j=0;j<nl2.getLength();j++) {
                    node = nl2.item(j);
                    if (node.getNodeName().equals("VECT") && node.getFirstChild() != null) {
                    	vect = node.getFirstChild().getNodeValue();
                    }
                  
                    if (node.getNodeName().equals("VECTNOTES") && node.getFirstChild() != null) {
                        vectNotes = node.getFirstChild().getNodeValue();
                    }
                    
                    if (node.getNodeName().equals("CARD") && node.getFirstChild() != null) {
                        card = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("LLINE") && node.getFirstChild() != null) {
                        lline = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("LOWER") && node.getFirstChild() != null) {
                        lower = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("FIRST") && node.getFirstChild() != null) {
                        first = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("SECOND") && node.getFirstChild() != null) {
                        second= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("THIRD") && node.getFirstChild() != null) {
                        third= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("LOWER_DESC") && node.getFirstChild() != null) {
                        lowerDesc = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("FIRST_DESC") && node.getFirstChild() != null) {
                        firstDesc = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("SECOND_DESC") && node.getFirstChild() != null) {
                        secondDesc= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("THIRD_DESC") && node.getFirstChild() != null) {
                        thirdDesc= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("LOWER_SHORT") && node.getFirstChild() != null) {
                        lowerShort = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("FIRST_SHORT") && node.getFirstChild() != null) {
                        firstShort = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("SECOND_SHORT") && node.getFirstChild() != null) {
                        secondShort= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("THIRD_SHORT") && node.getFirstChild() != null) {
                        thirdShort= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("AREA") && node.getFirstChild() != null) {
                        // AREA must hold integer text; a value such as "12.5" makes
                        // Integer.parseInt throw and abort the load.
                        oldArea= Integer.parseInt(node.getFirstChild().getNodeValue());
                    }
                }
                
                // Convert vect to area
                area = area.getNativeVector(vect);
                // The area built from the vector is added first and then filled in through
                // model.get(ctr).
                model.addArea(area);

                
                // A vector ending in 'M' sets the mark flag; an empty vector is guarded by the
                // length check.
                if (vect.length() > 0 && vect.charAt(vect.length()-1) == 'M') { 
                    model.get(ctr).mark = true;
                }
                
                // This uid equals the one just written to the element, so later updates can pair
                // them.
                model.get(ctr).uid = uniqueId;
                
                model.get(ctr).parid = parid;
                model.get(ctr).jur = jur;
                model.get(ctr).taxyr = taxyr;
                model.get(ctr).card = card;
                model.get(ctr).lline = lline;
                model.get(ctr).vectNotes = vectNotes;
                model.get(ctr).lower=lower;
                model.get(ctr).first=first;
                model.get(ctr).second=second;
                model.get(ctr).third=third;
                model.get(ctr).lowerDesc=lowerDesc;
                model.get(ctr).firstDesc=firstDesc;
                model.get(ctr).secondDesc=secondDesc;
                model.get(ctr).thirdDesc=thirdDesc;            
                model.get(ctr).lowerShort=lowerShort;    
                model.get(ctr).firstShort=firstShort;
                model.get(ctr).secondShort=secondShort;
                model.get(ctr).thirdShort=thirdShort;
                model.get(ctr).oldArea=oldArea;
                model.get(ctr).setAreaType(Canvas.AREA_ADDN);
                model.get(ctr).status = status;
                model.get(ctr).resmod = resmod;

                // Read-only is only set to true here and otherwise left as the new area holds it.
                if (readOnly.equalsIgnoreCase("true")) {
                    model.get(ctr).readOnly=true;
                }
                
                // These five values come from attributes of the ADDN element rather than from
                // child elements, and only ADDN records read them.
                model.get(ctr).stories = el.getAttribute("stories");
                model.get(ctr).stories_desc = el.getAttribute("stories_desc");
                model.get(ctr).extwall = el.getAttribute("extwall");
                model.get(ctr).bsmt = el.getAttribute("bsmt");
                model.get(ctr).attic = el.getAttribute("attic");
                
                ctr++;
            }
            
            // Full records COMINTEXT      
            tName = Configuration.getInstance().getgComintextTable();
            
            // Table might not be used
            nl = root.getElementsByTagName(tName);
            
            // COMINTEXT records continue the same ctr and UID sequences after the ADDN records.
            for (i=0;i<nl.getLength();i++) {
                el = (Element) nl.item(i);
                readOnly = el.getAttribute("readonly");
                status = el.getAttribute("status");
                
                // Same uid rule as for ADDN: one increment per element, written to both the XML
                // and the model.
                int uniqueId = ++Configuration.UID;
                
                // Add unique Id's to the xml
                el.setAttribute("uid", String.valueOf(uniqueId));
                
                String vect = "";
                String vectNotes = "";
                card = "";
                lline = "";
                String sect = "";
                String flrFrom = "";
                String flrTo = "";
                String useType = "";
                String useTypeDesc = "";
                String useTypeShort = "";
                int oldArea = 0;
                
                String occupancy, msSect, msTab, qualType, spLevel, msHeat, msClass, msRank;
                String occupancy1, msSect1, msTab1, qualType1, spLevel1, msHeat1, msClass1, msRank1;
                // Chained assignment starts every valuation-method field at "" for each element.
                occupancy = msSect = msTab = qualType = spLevel = msHeat = msClass = msRank = "";
                occupancy1 = msSect1 = msTab1 = qualType1 = spLevel1 = msHeat1 = msClass1 = msRank1 = "";
                
                NodeList nl2 = el.getChildNodes();                
                
                // All valuation-method fields are read whatever the current method, so the model
                // keeps whatever values the XML holds.
                for (j=0;j<nl2.getLength();j++) {
                    node = nl2.item(j);
                    if (node.getNodeName().equals("VECT") && node.getFirstChild() != null) {
                    	vect = node.getFirstChild().getNodeValue();
                    }
                    
                    if (node.getNodeName().equals("VECTNOTES") && node.getFirstChild() != null) {
                        vectNotes = node.getFirstChild().getNodeValue();
                    }
                    
                    if (node.getNodeName().equals("CARD") && node.getFirstChild() != null) {
                        card = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("LLINE") && node.getFirstChild() != null) {
                        lline = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("SECT") && node.getFirstChild() != null) {
                        sect = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("FLRFROM") && node.getFirstChild() != null) {
                        flrFrom = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("FLRTO") && node.getFirstChild() != null) {
                        flrTo= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("USETYPE") && node.getFirstChild() != null) {
                        useType= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("USETYPE_DESC") && node.getFirstChild() != null) {
                        useTypeDesc= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("USETYPE_SHORT") && node.getFirstChild() != null) {
                        useTypeShort= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("AREA") && node.getFirstChild() != null) {
                        oldArea= Integer.parseInt(node.getFirstChild().getNodeValue());
                    }
                    
                    
                        if (node.getNodeName().equals("OCCUPANCY") && node.getFirstChild() != null) {
                            occupancy = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("MSSECT") && node.getFirstChild() != null) {
                            msSect = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("MSTAB") && node.getFirstChild() != null) {
                            msTab = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("QUALTYPE") && node.getFirstChild() != null) {
                            qualType = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("SPLEVEL") && node.getFirstChild() != null) {
                            spLevel = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("MSHEAT") && node.getFirstChild() != null) {
                            msHeat = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("MSCLASS") && node.getFirstChild() != null) {
                            msClass = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("MSRANK") && node.getFirstChild() != null) {
                            msRank = node.getFirstChild().getNodeValue();
                        }                        
                        if (node.getNodeName().equals("OCCUPANCY1") && node.getFirstChild() != null) {
                            occupancy1 = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("MSSECT1") && node.getFirstChild() != null) {
                            msSect1 = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("MSTAB1") && node.getFirstChild() != null) {
                            msTab1 = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("QUALTYPE1") && node.getFirstChild() != null) {
                            qualType1 = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("SPLEVEL1") && node.getFirstChild() != null) {
                            spLevel1 = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("MSHEAT1") && node.getFirstChild() != null) {
                            msHeat1 = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("MSCLASS1") && node.getFirstChild() != null) {
                            msClass1 = node.getFirstChild().getNodeValue();
                        }
                        if (node.getNodeName().equals("MSRANK1") && node.getFirstChild() != null) {
                            msRank1 = node.getFirstChild().getNodeValue();
                        }
                }
                
                // Convert vect to area
                area = area.getNativeVector(vect);
                // The area is added, then its fields are filled at index ctr.
                model.addArea(area);
                
                model.get(ctr).uid = uniqueId;
                
                model.get(ctr).parid = parid;
                model.get(ctr).jur = jur;
                model.get(ctr).taxyr = taxyr;
                model.get(ctr).card = card;
                model.get(ctr).lline = lline;
                model.get(ctr).vectNotes = vectNotes;
                model.get(ctr).sect = sect;
                model.get(ctr).flrFrom = flrFrom;
                model.get(ctr).flrTo = flrTo;
                model.get(ctr).useType = useType;
                model.get(ctr).useTypeDesc = useTypeDesc;
                model.get(ctr).occupancy = occupancy;
                model.get(ctr).msSect = msSect;
                model.get(ctr).msTab = msTab;
                model.get(ctr).qualType = qualType;
                model.get(ctr).spLevel = spLevel;
                model.get(ctr).msHeat = msHeat;
                model.get(ctr).msClass = msClass;
                model.get(ctr).msRank = msRank;
                model.get(ctr).occupancy1 = occupancy1;
                model.get(ctr).msSect1 = msSect1;
                model.get(ctr).msTab1 = msTab1;
                model.get(ctr).qualType1 = qualType1;
                model.get(ctr).spLevel1 = spLevel1;
                model.get(ctr).msHeat1 = msHeat1;
                model.get(ctr).msClass1 = msClass1;
                model.get(ctr).msRank1 = msRank1;
                model.get(ctr).oldArea = oldArea;
                // The area type set here decides which table the update, delete and insert passes
                // compare it against.
                model.get(ctr).setAreaType(Canvas.AREA_COMINTEXT);
                model.get(ctr).status = status;
                
                if (readOnly.equalsIgnoreCase("true")) {
                    model.get(ctr).readOnly=true;
                }
                   
                ctr++;
            }

            
            // Full records COMFEAT          
            tName = Configuration.getInstance().getgComfeatTable();
            
            // Table might not be used
            nl = root.getElementsByTagName(tName);
            
            // COMFEAT records follow the COMINTEXT records in both the model and the uid
            // numbering.
            for (i=0;i<nl.getLength();i++) {
                el = (Element) nl.item(i);
                readOnly = el.getAttribute("readonly");
                status = el.getAttribute("status");
   
                int uniqueId = ++Configuration.UID;
                
                // Add unique Id's to the xml
                el.setAttribute("uid", String.valueOf(uniqueId));
                
                String vect = "";
                String vectNotes = "";
                card = "";
                lline = "";
                String struct = "";
                String structDesc = "";
                String structShort = "";
                String lnum = "";
                int oldArea = 0;
                
                // Only direct children are read, with the last repeated child winning.
                NodeList nl2 = el.getChildNodes();                
                
                for (j=0;j<nl2.getLength();j++) {
                    node = nl2.item(j);
                    if (node.getNodeName().equals("VECT") && node.getFirstChild() != null) {
                    	vect = node.getFirstChild().getNodeValue();
                    }
                    
                    if (node.getNodeName().equals("VECTNOTES") && node.getFirstChild() != null) {
                        vectNotes = node.getFirstChild().getNodeValue();
                    }
                    
                    if (node.getNodeName().equals("CARD") && node.getFirstChild() != null) {
                        card = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("LLINE") && node.getFirstChild() != null) {
                        lline= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("LNUM") && node.getFirstChild() != null) {
                        lnum = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("STRUCT") && node.getFirstChild() != null) {
                        struct= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("STRUCT_DESC") && node.getFirstChild() != null) {
                        structDesc= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("STRUCT_SHORT") && node.getFirstChild() != null) {
                        structShort= node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("AREA") && node.getFirstChild() != null) {
                        oldArea= Integer.parseInt(node.getFirstChild().getNodeValue());
                    }
                }
                
                // Convert vect to area
                area = area.getNativeVector(vect);
                // The area is added, then filled at index ctr.
                model.addArea(area);
                
                model.get(ctr).uid = uniqueId;
                
                model.get(ctr).parid = parid;
                model.get(ctr).jur = jur;
                model.get(ctr).taxyr = taxyr;
                model.get(ctr).card = card;
                model.get(ctr).lline = lline;
                model.get(ctr).vectNotes = vectNotes;
                model.get(ctr).lnum = lnum;
                model.get(ctr).struct = struct;
                model.get(ctr).structDesc = structDesc;
                model.get(ctr).oldArea = oldArea;
                model.get(ctr).setAreaType(Canvas.AREA_COMFEAT);
                model.get(ctr).status = status;
                
                if (readOnly.equalsIgnoreCase("true")) {
                    model.get(ctr).readOnly=true;
                }
                
                ctr++;
            }
            
            // Full records OBY      
            tName = Configuration.getInstance().getgObyTable();
            
            // Table might not be used
            nl= root.getElementsByTagName(tName);
            
            // OBY records come last, so their uids are the highest of the load.
            for (i=0;i<nl.getLength();i++) {
                el = (Element) nl.item(i);
                readOnly = el.getAttribute("readonly");
                status = el.getAttribute("status");
                int uniqueId = ++Configuration.UID;
                
                // Add unique Id's to the xml
                el.setAttribute("uid", String.valueOf(uniqueId));
                
                String vect = "";
                String vectNotes = "";
                card = "";
                lline = "";
                String code = "";
                String codeDesc = "";
                String codeShort = "";
 
                int oldArea = 0;
                
                // Only direct children are read, with the last repeated child winning.
                NodeList nl2 = el.getChildNodes();                
                
                for (j=0;j<nl2.getLength();j++) {
                    node = nl2.item(j);
                    if (node.getNodeName().equals("VECT") && node.getFirstChild() != null) {
                    	vect = node.getFirstChild().getNodeValue();
                    }
                    
                    if (node.getNodeName().equals("VECTNOTES") && node.getFirstChild() != null) {
                        vectNotes = node.getFirstChild().getNodeValue();
                    }
                    
                    if (node.getNodeName().equals("CARD") && node.getFirstChild() != null) {
                        card = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("LLINE") && node.getFirstChild() != null) {
                        lline = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("CODE") && node.getFirstChild() != null) {
                        code = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("CODE_DESC") && node.getFirstChild() != null) {
                        codeDesc = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("CODE_SHORT") && node.getFirstChild() != null) {
                        codeShort = node.getFirstChild().getNodeValue();
                    }
                    if (node.getNodeName().equals("AREA") && node.getFirstChild() != null) {
                        oldArea= Integer.parseInt(node.getFirstChild().getNodeValue());
                    }
                }
                
                // Convert vect to area
                area = area.getNativeVector(vect);
                // The area is added, then filled at index ctr.
                model.addArea(area);
                
                model.get(ctr).uid = uniqueId;
               
                model.get(ctr).parid = parid;
                model.get(ctr).jur = jur;
                model.get(ctr).taxyr = taxyr;
                model.get(ctr).card = card;
                model.get(ctr).lline = lline;
                model.get(ctr).vectNotes = vectNotes;
                model.get(ctr).code = code;
                model.get(ctr).codeDesc = codeDesc;
                model.get(ctr).oldArea = oldArea;
                model.get(ctr).setAreaType(Canvas.AREA_OBY);
                model.get(ctr).status = status;
                
                if (readOnly.equalsIgnoreCase("true")) {
                    model.get(ctr).readOnly=true;
                }

                ctr++;
            }
             
            // The current card comes from the root CARD attribute. Without it the first record's
            // card is used, which is an ADDN card when any exist, and an empty model falls back to
            // "1".
            String curCard = root.getAttribute("CARD");
         
            // Set the current card
            if (!curCard.equals("")) {
                Configuration.getInstance().setCurrentCard(curCard);
            }
            else {
                // First record in table
                if (model.size() > 0) { 
                    Configuration.getInstance().setCurrentCard(model.get(0).card);
                }
                else {
                    Configuration.getInstance().setCurrentCard("1");
                }
            }
            
            // The stored XML now carries the uid attributes that the update passes parse.
            Configuration.getInstance().setSketchXML(XmlUtilities.getDomToString(dom));
        }
        
        return;
    }  
    
    
    /**
     * Finds the resmod of the DWELDAT element whose card attribute equals the current card in the
     * original sketch XML. It returns "1" when parsing fails or nothing matches, and "" when the
     * matching element has no resmod attribute. Example: current card "2" and a DWELDAT with
     * card="2" resmod="5" gives "5".
     */
    public static String getResmod() {
        // The original XML is read, not the working copy, so values set by earlier updates in this
        // session are not seen.
        Document dom = XmlUtilities.getXmlDocumentFromString(Configuration.getInstance().getSketchXMLOriginal());
        if (dom != null) {
            Element root = dom.getDocumentElement();
            // All DWELDAT descendants are searched, and the first match in document order wins.
            NodeList nl = root.getElementsByTagName("DWELDAT");
            for (int i=0;i<nl.getLength();i++) {
                Element el = (Element) nl.item(i);
                String card = el.getAttribute("card");
                String resmod = el.getAttribute("resmod");
                // Entries without a card attribute are skipped.
                if (!card.isEmpty()) {
                    if (card.equals(Configuration.getInstance().getCurrentCard())) {
                        return resmod;
                    }
                }
            }
            return "1";
        }
        else {
            return "1";
        }    
    }
    
    
    /**
    * Saves the sketch as an image.  If the image file type is unrecognized, an error is printed
    * and nothing is written.
    *  
    * @param bi buffered image object
    * @param fileName path and file name
    */
    public static void saveImage(BufferedImage bi,File fileName) throws IOException {
        // The extension test works on the lower-cased name, so "Plan.PNG" is written as PNG.
        String fName = fileName.getName().toLowerCase();
        
        // Only ".jpg" selects JPEG; a name ending ".jpeg" falls to the unsupported branch.
        if (fName.endsWith(".jpg")) {
            ImageIO.write(bi, "jpeg", fileName);
        }
        else if (fName.endsWith(".png")) {
            ImageIO.write(bi, "png", fileName);
        }
        else if (fName.endsWith("gif")) {
            // The gif test has no dot, so any name ending in "gif" matches.
            ImageIO.write(bi, "gif", fileName);
        }
        else {
            // For an unsupported extension nothing is written and no exception is thrown.
            System.err.println("File Format Not Currently Supported");
        }
    }


    /** *****
     * Returns a scaled buffered image.
     * 
     * @param scale Scale factor
     * @param srcImg Source buffered image
     * 
     * @return A BufferedImage (target)
     */
    public static BufferedImage scale(double scale, BufferedImage srcImg) {
        // High-quality hints for the scaled draw: antialiasing, bicubic interpolation and quality
        // rendering.
        RenderingHints hints = new RenderingHints(null);
        hints.put(RenderingHints.KEY_ANTIALIASING,
                  RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_INTERPOLATION,
        		RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        hints.put(RenderingHints.KEY_RENDERING,
        		RenderingHints.VALUE_RENDER_QUALITY);
        // Target size is the source size times scale, truncated: 100x50 at 1.5 gives 150x75. A
        // result of 0 in either dimension makes the BufferedImage constructor throw, for example a
        // width of 1 at scale 0.5. TYPE_INT_RGB drops any alpha.
        BufferedImage target = new BufferedImage((int)(srcImg.getWidth() * scale), (int)(srcImg.getHeight() * scale), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = target.createGraphics();
        g.drawImage(srcImg, null, null);
        // A uniform scale transform, so the source is drawn at the target size from the origin.
        AffineTransform affineTransform = AffineTransform.getScaleInstance(scale, scale);
        g.setRenderingHints(hints);
        // The hints are set before this draw, so the scaled image is the one rendered with them.
        g.drawRenderedImage(srcImg, affineTransform);
        g.dispose();
        
        return(target);
    }

    
    /**
     * Obtains a file as denoted by the user.  The JFileChooser component offers
     * a filter for .png and .jpg files.
     * 
     * @return File object
     */
    public static File getFile() {
    	
        // Asks the user for a save location and returns null on cancel or error.
        JFileChooser fc;
        JFrame frame;

        fc = new JFileChooser();

        // A new, never shown JFrame serves as the dialog's parent.
        frame = new JFrame();

        // The dialog opens in c:/ with bm.jpg proposed as the file name.
        fc.setCurrentDirectory(new File("c:/"));

        fc.setSelectedFile(new File("bm.jpg"));

        fc.addChoosableFileFilter(new ImageFileFilter());

        fc.setDialogTitle("Save image to JPG or PNG");

        // showSaveDialog blocks until the user closes the dialog.
        int result = fc.showSaveDialog(frame);
        
        // Only APPROVE_OPTION returns a file; the file need not exist yet.
        return result == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
    }



    /** ****
     * Used for components like JLabel that do not have waitForImage method.
     * 
     * @param image
     * @param c Component object
     */
    public static boolean waitForImage(Image image, Component c) {
        // The MediaTracker loads the image on behalf of the given component and blocks until
        // loading finishes.
        MediaTracker tracker = new MediaTracker(c);
        tracker.addImage(image, 0);

        // waitForAll blocks the calling thread until the image has loaded or failed.
        try {
            tracker.waitForAll();
        }
        catch (InterruptedException e) {
            // The interrupt flag is restored so callers up the stack can still see the
            // interruption, and false reports the image as not ready.
            Thread.currentThread().interrupt();
            return false;
        }

        // A load error also gives false, so true means the image loaded without errors.
        return !tracker.isErrorAny(); // Return true if all is ok
    }
    
    
    /**
     * Creates a copy of the image.
     * 
     * @param originalImage Java image object
     * @param scaledWidth - pixels
     * @param scaledHeight - pixels
     * @param preserveAlpha Selects the image type and the Src composite
     * 
     * @return New buffered image object
     */
    public static BufferedImage createResizedCopy(Image originalImage, 
            int scaledWidth, int scaledHeight, 
            boolean preserveAlpha)
    {
        int imageType;
        BufferedImage scaledBI;
        Graphics2D g;
        
        // A size of 0 keeps the original dimension. Image.getWidth and getHeight return -1 while
        // the size is not yet known, and a -1 size makes the BufferedImage constructor throw.
        if (scaledWidth == 0) {
            scaledWidth = originalImage.getWidth(null);
        }
        
        if (scaledHeight == 0) {
            scaledHeight = originalImage.getHeight(null);
        }
        
    	// ARGB keeps transparency; RGB gives an opaque copy.
    	imageType = preserveAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
    	scaledBI = new BufferedImage(scaledWidth, scaledHeight, imageType);
        g = scaledBI.createGraphics();
        
        if (preserveAlpha) {
            // The Src composite copies source pixels including their alpha instead of blending
            // them over the new image.
            g.setComposite(AlphaComposite.Src);
        }
        
        // Nearest-neighbour interpolation copies pixels without smoothing, so enlargements look
        // blocky.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        // The image is stretched to fill the whole target; the null observer means an image that
        // has not finished loading may be drawn incomplete.
        g.drawImage(originalImage, 0, 0, scaledWidth, scaledHeight, null);
        g.dispose();
        
        return scaledBI;
    }
    
    
    /** *****
     * Writes the canvas to an image file along with a legend. 
     * @param canvas Canvas object
     * @param fname Image filename
     */
    public static void plotImage(Canvas canvas, String fname) throws IOException {
        
        // A null file name does nothing.
        if (fname != null) {
            // The canvas bounds set the image size; the legend starts at the canvas width.
            Rectangle r=canvas.getBounds();
            // Figure out where the sketch is painted so
            // we can place the legend in the empty space on the right.
            int x=(int)r.getWidth();
            // y is the baseline of the header row; each legend row moves it down by 12 pixels.
            int y=20;
            
            // this is necessary for anti-aliasing
            Image image = canvas.createImage(r.width + 255, r.height);
            // The image is 255 pixels wider than the canvas to leave room for the legend.
            // Component.createImage returns null when the component is not displayable, so the
            // canvas must be on screen.
            Graphics g=image.getGraphics();
            
            // set to Graphics2D;
            Graphics2D g2=(Graphics2D) g;
            AffineTransform oldTransform=g2.getTransform();
            Font oldFont = g2.getFont();
            // paint the canvas to the image buffer
            canvas.isPrinting=true;
            // isPrinting is true only while the canvas paints into the image buffer.
            canvas.paint(g2);
            canvas.isPrinting=false;
            
            // The transform and font saved before painting are restored so the legend is drawn in
            // image coordinates with the original font.
            g2.setTransform(oldTransform);
            g2.setFont(oldFont);
            
            // legend
            g2.setStroke(new BasicStroke(0));
            // The legend area to the right of the sketch is cleared to white before its text is
            // drawn.
            g2.setColor(Color.white);
            g2.fillRect(x, 1, x+300, r.height);
            g2.setColor(Color.black);
            g2.setFont(new Font("Courier", Font.PLAIN, 11));
            
            
            // Hack because the first line is always overwritten
            g2.drawRect(1, 0, r.width+250, r.height-5);
            // A vertical line separates the sketch from the legend.
            g2.drawLine(x, 1, x, r.height-5);
            
            x=x+10;
            
            // Columns sit at x, x+40 and x+170 after the 10-pixel indent, which puts the code at
            // canvas width plus 10.
            g2.drawString("Code", x, y);
            g2.drawString("Description", x+40, y);
            g2.drawString("     Area", x+170, y);
            
            y += 5;
            g2.drawLine(x, y, x+235, y);
            y += 12;
            for (int i=0;i<canvas.modelVisible.size();i++) {
                        // Skip zero-area entries when the legend suppresses them
                        if (!Configuration.getInstance().getSuppressNvLegend() || 
                                canvas.modelVisible.get(i).getSurfaceArea() != 0) {
                    // The area code goes in the first column.
                    g2.drawString(canvas.modelVisible.get(i).getAreaCode(), x, y);
                    // Descriptions longer than 19 characters are cut to their first 19 so they fit
                    // in the column.
                    if (canvas.modelVisible.get(i).getAreaDescription().length()>19) {
                       g2.drawString(canvas.modelVisible.get(i).getAreaDescription().
                                substring(0, 19), x+40, y);
                    }
                    else {
                       g2.drawString(canvas.modelVisible.get(i).getAreaDescription(), x+40, y);
                    }
                    // The pattern gives grouping separators and no decimals: 1234.6 becomes
                    // "1,235" under DecimalFormat's default half-even rounding.
                    DecimalFormat df = new DecimalFormat("#,###,###,##0");
                    String areaText = String.valueOf( (int)canvas.modelVisible.get(i).getSurfaceArea());
                    // A zero current area falls back to oldArea read from the XML, marked with
                    // "*"; when both are zero the text stays "0".
                    if (canvas.modelVisible.get(i).getSurfaceArea() != 0) {
                        areaText = df.format(canvas.modelVisible.get(i).getSurfaceArea());                      
                    }
                    else if (canvas.modelVisible.get(i).oldArea != 0) {
                        areaText = df.format(canvas.modelVisible.get(i).oldArea)+"*";
                    }
                    // The text is left-padded to 9 characters for the right-aligned column:
                    // "1,235" has 5 characters, so substring(1, 5) adds 4 spaces. Texts of 9 or
                    // more characters get no padding.
                    areaText = "               ".substring(1, Math.max(1, 10 - areaText.length())) + areaText.trim();  
                    g2.drawString(areaText, x+170, y);
                    // Should stay w/in boundaries of box
                    y += 12;
                }
            }
            
            // The format comes from the lower-cased name suffix; png, jpg, bmp and gif are
            // handled, and any other suffix writes nothing.
            if (fname.toLowerCase().endsWith("png")) {

                ImageIO.write((RenderedImage) image, "png",new File(fname));
            }
            else if (fname.toLowerCase().endsWith("jpg")) {
                ImageIO.write((RenderedImage) image, "jpeg",new File(fname));
            }
            else if (fname.toLowerCase().endsWith("bmp")) {
                ImageIO.write((RenderedImage) image, "bmp",new File(fname));
            }
            else if (fname.toLowerCase().endsWith("gif")) {
                ImageIO.write((RenderedImage) image, "gif",new File(fname));
            }
        }
    }
    
    /**
     * Turns a line length into its label text, rounded to one decimal or to a whole number
     * depending on the configuration.
     */
    public static String formatLengthLabel(double linelength) {
        String linelengthlabel;
        if (Configuration.getInstance().getUseDecimalScale()) {
            // new BigDecimal(double) uses the exact binary value before HALF_UP rounding. 12.25 is
            // exact and gives 12.3, while 0.15 is stored slightly below that and gives 0.1. Whole
            // numbers keep one decimal, so 12 gives "12.0".
            linelength = new BigDecimal(linelength).setScale(1,RoundingMode.HALF_UP).doubleValue();
            linelengthlabel = Double.toString(linelength);
        } else {
            // Math.round rounds halves upward, so 12.5 gives "13" and -2.5 gives "-2".
            linelength = Math.round(linelength);
            linelengthlabel = Long.toString((long)linelength);
        }
        return linelengthlabel;
    }

}
