/*
 * Holds the program's shared settings in one instance, created when the class loads and handed out
 * by getInstance, so every caller reads and writes the same fields. Values arrive three ways:
 * direct setters; setConfiguration, which walks a parsed XML config document and applies its
 * appSettings key/value pairs and then its colors list; and setURL, which stores icon locations by
 * name. From this state the class also derives drawing helpers: font sizes scaled by windowScale,
 * area colours cycled from a fixed palette, and a bounding box over the displayed areas used for
 * zooming. populate_lov reaches the web service through the reference stored by setAppletRef, so
 * that setter must be called before it.
 */
package tyler.ias.sketch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Controller Class.<br>
 * Contains objects that need to be globally visible.<br>
 * This is part of the classic Model-View-Control  (MVC) design pattern.
 *
 */

public class Configuration {


    public static int UID = 0;

    private String iSketchRelease = "8.0.14";
    private String iSketchDate = "October 24, 2023";

    /**
     * Default that stays in place until setJvmVersion parses a real version string and replaces
     * it.
     */
    private double jvmVersion = 1.60; //jvm version number

    //Flags for HTML Parameters
    private int debugLevel = 0;
    private boolean showXmlButton = true;
    private boolean showImageButton = true;
    private boolean showVectNotes = true;
    
    private boolean showPerimRatio = false;
    private boolean suppressNvLegend = false;
	private boolean useDecimalScale = false;
	private boolean validateCerts = false;

	/**
	 * Starting window size; loadAppKeys replaces it only when both defaultAppletWidth and
	 * defaultAppletHeight are read as nonzero.
	 */
	private Dimension appletSize = new Dimension(1000, 750); // with toolbar size
    private Point appletPosition = new Point(0, 0);

    /**
     * Plain flag with a getter and setter; nothing in this class reads it beyond that.
     */
    private boolean showAsDialog = true;

    //If true: will pass stories and find # to vector.xml
    //If false: will pass SketchAreaType, area number and viewLevel
    private boolean showStoriesAndFootprint = false;
    
    //If true, then applet will run through web service
    private boolean isIasWorld = true;
    private WebServiceClientBase webServiceClient = null;
    
    
    /**
     * The hex string is parsed base 16 into an RGB int, and new Color(int) builds an opaque colour
     * from it.
     */
    public static final Color RIGHT_PANEL_COLOR = new Color(Integer.parseInt("FAEBD7", 16)); // antique white
    public static final Color TOOLBAR_PANEL_COLOR = Color.LIGHT_GRAY;
    public static final Color CLTVECTOR_PANEL_COLOR = new Color(Integer.parseInt("FAEBD7", 16)); // antique white
    
    private String gParid;
    private String gTaxyr;
    private String gJur;
    private String gCard;

    private String gComValMeth = "CLT";
    private String gAddnTable = "ADDN";
    private String gComintextTable = "COMINTEXT";
    private String gComfeatTable = "COMFEAT";
    private String gObyTable = "OBY";

    private String callingModule;

    /**
     * Divisor for the three label and dimension font sizes below, so a larger scale gives smaller
     * fonts.
     */
    private double windowScale = 2.0;

    private String defaultSaveFileExt="png";
    private String defaultSaveFilePath="";
    /**
     * Replaced by the defaultScale config key; a value that fails to parse resets it to 2.
     */
    private double defaultScale = 2.0;

    private boolean showCodes = true;
    private boolean showDimension = true;
    private boolean showAreaLabels=true;
    private boolean fillArea = true;
    private String line0Label = "dwell";//line 0 label.  if nv, leave empty
    private String line0LabelValue = "Main Building";//line 0 label tag.  return to web service
    private boolean showAeditLabel = true;
    private String aeditDelimiter = "";
    private boolean addnTopDown = true;
    private boolean showOrigin = true;
    //reference to where to get lov info fr and get xml
    private IiSketchWithoutApplet appletRef;
    private Canvas canvasRef;
    /**
     * When true, showMessageDialog shows nothing.
     */
    private boolean isBatchJob = false;

    /**
     * Default area fill, replaced by the fillColor config key when that value parses as hex.
     */
    private Color fillColor = Color.white;

    //Card Value  "ALL" = all card records in sketch
    private String currentCard = "ALL" ;

    //1=Addn's 2=Obys and 3=Comintext 4=ComFeat, 5=Condo, 11=Vectors
    private int currentAreaType;

    //set upper, lower or all levels to show
    private boolean gViewLower = true ;
    private boolean gViewFirst = true ;
    private boolean gViewSecond = true;
    private boolean gViewThird = true;
    private boolean gViewMainBldg = true;

    /**
     * Label style taken from the Canvas LABEL_ constants; loadAppKeys maps comLabel values 1 to 4
     * onto them.
     */
    private byte ComLabelType = Canvas.LABEL_DESCRIPTION;

    //control table list
    //these are which tables show up in screen and flatfile.  The xml
    //will get all tables
    private String tableList[] = {"addn", "oby", "comintext","comfeat"};

    /**
     * Twenty entries: nine named colours, six custom ones, then five named repeats. getAreaColor
     * cycles through them by index, and loadColors overwrites them in place, never past index 19,
     * so the length must stay 20 for those writes to cover exactly the array.
     */
    private Color[] colorArray = {Color.lightGray, Color.blue, Color.CYAN, Color.green,
            Color.MAGENTA, Color.RED, Color.ORANGE, Color.pink, Color.darkGray,
            new Color( 80,   20, 150 ), //purple
            new Color(180, 220, 150 ), //light green
            new Color(120, 120,  30 ), //olive
            new Color( 30,  70, 180 ), //blue
            new Color(120, 45,  85 ),  //dark pink
            new Color(230, 85,  25),   //orange
            Color.lightGray, Color.blue, Color.CYAN, Color.green, Color.MAGENTA };

    private String sketchXML;
    private String sketchXMLOriginal;

    // icons
    private String newIcon;
    private String lovIcon;
    private String undoIcon;
    private String optionIcon;
    private String imageIcon;
    private String printIcon;
    private String saveIcon;
    private String exitIcon;
    private String runIcon;
    private String xmlIcon;
    private String zoomOutIcon;
    private String zoomInIcon;
    private String infoIcon;
    private String zoomWindowIcon;
    private String selectWindowIcon;
    private String panIcon;
    private String cancelIcon;
    private String maximizeIcon;

    private boolean hideModeType  = false;
    private boolean hideCardNo  = false;

    private boolean allowCode1CustomLabel = false;

    /**
     * Built eagerly at class load, so getInstance never returns null and needs no locking; the
     * protected constructor lets subclasses be created, but getInstance only ever returns this one
     * object.
     */
    private static final Configuration instance = new Configuration();
    private static final Logger logger = LogManager.getLogger(Configuration.class);

    protected Configuration() {}

    public static Configuration getInstance() {
        return instance;
    }

    //returns version number or date of this iSketch build
    public String getISketchInfo(String name){
    	// Matching is case-insensitive through toUpperCase, so "release" and "Release" both return
    	// the release string; any other name yields an empty string rather than null.
    	if (name.toUpperCase().equals("RELEASE")) {
    		return iSketchRelease;
    	}
    	else if (name.toUpperCase().equals("DATE")) {
    		return iSketchDate;
    	}
    	else {
    	   return "";
    	   }
    	
    }
    

    public WebServiceClientBase getWebServiceClientRef(){
        return webServiceClient;
    }

    public void setWebServiceClientRef(WebServiceClientBase ref){
        webServiceClient = ref;
    }

    public IiSketchWithoutApplet getAppletRef(){
        return appletRef;
    }

    public void setAppletRef(IiSketchWithoutApplet ref){
        appletRef = ref;
    }

    /**
     * Starts null and stays null until setCurrentUserName is called, so readers must allow for
     * that.
     */
    private String _currentUserName = null;
    
    public String getCurrentUserName() {
        return _currentUserName;
    }
    
    public void setCurrentUserName(String currentUserName) {
        _currentUserName = currentUserName;
    }

    public Canvas getCanvasRef(){
        return canvasRef;
    }

    public void setCanvasRef(Canvas ref){
        canvasRef = ref;
    }
    
    public void setIsIasWorld(boolean isIasWorld){
        this.isIasWorld = isIasWorld;
    }

    public boolean getIsIasWorld(){
        return this.isIasWorld;
    }
    
    public Dimension getAppletSize() {
		// Returns the stored Dimension itself, so a caller that changes its width or height
		// changes the configured size as well.
		return appletSize;
	}

	public void setAppletSize(Dimension appletSize) {
		this.appletSize = appletSize;
	}

	public Point getAppletPosition() {
		return appletPosition;
	}

	public void setAppletPosition(Point appletPosition) {
		this.appletPosition = appletPosition;
	}

	public void setWindowScale(double scale) {
		this.windowScale = scale;
	}

    public double getWindowScale() {
        return windowScale;
    }

    public String getDefaultSaveFileExt() {
        return defaultSaveFileExt;
    }

    public String getDefaultSaveFilePath() {
        return defaultSaveFilePath;
    }

    public double getDefaultScale() {
        return defaultScale;
    }

    public boolean getStoriesAndFootprint(){
        return showStoriesAndFootprint;
    }

    public void setStoriesAndFootprint(String featureFlag){
        // The comparison is exact and case-sensitive, so "TRUE" or "True" turn the flag off,
        // unlike the equalsIgnoreCase checks the config loader uses for its booleans.
        if (featureFlag.equals("true"))
        {
            showStoriesAndFootprint = true;
        }else{
            showStoriesAndFootprint = false;
        }
    }

    public byte getComLabelType() {
        return ComLabelType;
    }

    public void setComLabelType(byte comLabelType) {
        ComLabelType = comLabelType;
    }

    public void setSketchXML(String xml) {
        sketchXML = xml;
    }

    public String getSketchXML() {
        return sketchXML;
    }

    public String getSketchXMLOriginal() {
        return sketchXMLOriginal;
    }

    public void setSketchXMLOriginal(String xml) {
        sketchXMLOriginal = xml;
    }

    public double getJvmVersion() {
        return jvmVersion;
    }

    public void setJvmVersion(String version) {
    	// Only the first three characters are parsed: a string beginning "1.8." gives 1.8, "17"
    	// gives 17.0, and one beginning "11." parses as 11.0. Any failure, including the
    	// NullPointerException from a null string, is caught and falls back to 1.5.
    	double jVersion = 0;

        try{
            jVersion = Double.parseDouble(version.substring(0,Math.min(3, version.length())));
        }catch(Exception e) {
            jVersion = 1.5;
        }

        jvmVersion = jVersion;
    }
    
    public void setDebugLevel(int debugLevel){
        this.debugLevel = debugLevel; 
    }
    
    public int getDebugLevel(){
       return debugLevel;
    }

    public void setShowXmlButton(boolean showXmlButton){
        this.showXmlButton = showXmlButton;
    }

    public boolean getShowXmlButton(){
        return showXmlButton;
    }
    
    public boolean getShowAsDialog() {
        return showAsDialog;
    }

    public void setShowAsDialog(boolean showAsDialog) {
        this.showAsDialog = showAsDialog;
    }

    public void setShowImageButton(boolean showImageButton){
        this.showImageButton = showImageButton;
    }

    public boolean getShowImageButton(){
        return showImageButton;
    }
    
    public void setShowVectNotes(boolean showVectNotes){
        this.showVectNotes = showVectNotes;
    }

    public boolean getShowVectNotes(){
        return showVectNotes;
    }
    
    public void setShowPerimRatio(boolean showPerimRatio){
        this.showPerimRatio = showPerimRatio;
    }

    public boolean getShowPerimRatio(){
        return showPerimRatio;
    }
    
    public void setSuppressNvLegend(boolean suppressNvLegend){
        this.suppressNvLegend = suppressNvLegend;
    }

    public boolean getSuppressNvLegend(){
        return suppressNvLegend;
    }
    
    public void setUseDecimalScale(boolean useDecimalScale){
        this.useDecimalScale = useDecimalScale;
    }

    public boolean getUseDecimalScale(){
        return useDecimalScale;
    }
	
    public void setValidateCerts(boolean validateCerts){
        this.validateCerts = validateCerts;
    }

    public boolean getValidateCerts(){
        return validateCerts;
    }
    
    public void setCallingModule(String module){
        callingModule = module;
    }
    
    public String getCallingModule(){
        return callingModule;
    }

    public String getGlobalComValMeth() {
        return gComValMeth;
    }

    public void setGlobalComValMeth(String comValMeth) {
        gComValMeth = comValMeth;
    }



    public String getgAddnTable() {
		return gAddnTable;
	}

	public void setgAddnTable(String gAddnTable) {
		this.gAddnTable = gAddnTable;
	}

	public String getgComintextTable() {
		return gComintextTable;
	}

	public void setgComintextTable(String gComintextTable) {
		this.gComintextTable = gComintextTable;
	}

	public String getgComfeatTable() {
		return gComfeatTable;
	}

	public void setgComfeatTable(String gComfeatTable) {
		this.gComfeatTable = gComfeatTable;
	}

	public String getgObyTable() {
		return gObyTable;
	}

	public void setgObyTable(String gObyTable) {
		this.gObyTable = gObyTable;
	}

	public String getGlobalCard() {
        return gCard;
    }

    public void setGlobalCard(String card) {
        this.gCard = card;
    }

    public String getGlobalParid() {
        return gParid;
    }

    public void setGlobalParid(String parid) {
        this.gParid = parid;
    }

    public String getGlobalTaxyr() {
        return gTaxyr;
    }

    public void setGlobalTaxyr(String taxyr) {
        this.gTaxyr = taxyr;
    }

    public String getGlobalJur() {
        return gJur;
    }

    public void setGlobalJur(String jur) {
        this.gJur = jur;
    }

    public String getCurrentCard() {
        return currentCard;
    }

    public void setCurrentCard(String card) {
        this.currentCard = card;
    }

    /**
     * Stores the caller's array reference rather than a copy, so later edits to that array change
     * what isTableInList and getTableList see.
     */
    public void setTableList(String tableList[]) {
        this.tableList = tableList;
    }

    public String[] getTableList() {
        return tableList;
    }
    //return true if tble is in tableList (case-insensitive)
    public boolean isTableInList(String tble) {
        // Linear, case-insensitive scan that stops at the first hit. With the default list, "ADDN"
        // and "Oby" return true while "condo" returns false; a null argument never matches because
        // equalsIgnoreCase(null) is false.
        boolean ret = false;

        for (int i = 0; i < tableList.length; i++) {
            if (tableList[i].equalsIgnoreCase(tble)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    public String getLine0Label(){
        return line0Label;
    }

    public String getLine0LabelValue(){
        return line0LabelValue;
    }

    public boolean getShowAeditLabel(){
        return showAeditLabel;
    }

    public String getAeditDelimiter(){
        return aeditDelimiter;
    }

    public boolean getAddnTopDown(){
        return addnTopDown;
    }

    public boolean getViewLower() {
        return gViewLower;
    }

    public void setViewLower(boolean bool) {
        gViewLower = bool;
    }

    public boolean getViewFirst() {
        return gViewFirst;
    }

    public void setViewFirst(boolean bool) {
        gViewFirst = bool;
    }

    public boolean getViewSecond() {
        return gViewSecond;
    }

    public void setViewSecond(boolean bool) {
        gViewSecond = bool;
    }

    public boolean getViewThird() {
        return gViewThird;
    }

    public void setViewThird(boolean bool) {
        gViewThird = bool;
    }
    
    public boolean getViewMainBldg() {
        return gViewMainBldg;
    }

    public void setViewMainBldg(boolean bool) {
        gViewMainBldg = bool;
    }

    public boolean getHideModeType(){
        return this.hideModeType;
    }

    public void setHideModeType(boolean hideModeType){
        this.hideModeType = hideModeType;
    }
    
    public boolean getHideCardNo(){
        return this.hideCardNo;
    }

    public void setHideCardNo(boolean hideCardNo){
        this.hideCardNo = hideCardNo;
    }
    
    public boolean getAllowCode1CustomLabel(){
        return this.allowCode1CustomLabel;
    }

    public void setAllowCode1CustomLabel(boolean allowCode1CustomLabel){
        this.allowCode1CustomLabel = allowCode1CustomLabel;
    }    

    public void setCurrentAreaType(int areaType) {
        currentAreaType = areaType;
    }

    public int getCurrentAreaType() {
        return currentAreaType;
    }

    //use for menu, etc
    public String getCurrentAreaTypeLabel() {
        // Compared against the Canvas area constants in turn; any other value returns an empty
        // string, so callers always get a label and never null.
        if (currentAreaType==Canvas.AREA_ADDN) {
           return  "Addn";
        }
        else if (currentAreaType==Canvas.AREA_OBY) {
            return "Oby";
        }
        else if (currentAreaType==Canvas.AREA_COMINTEXT) {
            return  "ComIntext";
        }
        else if (currentAreaType==Canvas.AREA_COMFEAT) {
            return  "Comfeat";
        }
        else {
        return "";
        }
    }



    public Font getDimFont(){
        // Size is ceil(9 / windowScale): the default scale 2.0 gives ceil(4.5) = 5 points, a scale
        // of 0.5 gives 18, and a scale of 10 gives 1. It reads the scale through the singleton
        // rather than this object's field.
        int dimFontSize =  (int)Math.ceil(9 / getInstance().getWindowScale());
        return new Font("Helvetica", Font.PLAIN, dimFontSize);
    }

    public Font getLblFont(){
        // Same formula as getDimFont; each of the three font getters builds a new Font on every
        // call.
        int lblFontSize =  (int)Math.ceil(9 / getInstance().getWindowScale());
        return new Font("Helvetica", Font.PLAIN, lblFontSize);
    }

    public Font getAreaLblFont(){
        // Identical to getLblFont, so changing one font size does not change the others.
        int lblFontSize =  (int)Math.ceil(9 / getInstance().getWindowScale());
        return new Font("Helvetica", Font.PLAIN, lblFontSize);
    }

    public Color getAreaColor(int i){
       // The modulo wraps the index, so with 20 palette entries area 23 gets entry 3 (green) and
       // area 20 starts over at light gray.
       return colorArray[i % colorArray.length];
    }

    public boolean getShowOrigin(){
        return showOrigin;
    }
    
    public boolean getShowCodes(){
        return showCodes;
    }

    public void setShowCodes(boolean flag){
        showCodes = flag;
    }

    public boolean getShowAreaLabels(){
        return showAreaLabels;
    }

    public void setShowAreaLabels(boolean flag){
        showAreaLabels = flag;
    }

    public boolean getShowDimension(){
        return showDimension;
    }

    public void setShowDimension(boolean flag){
        showDimension = flag;
    }

    public boolean getFillArea(){
        return fillArea;
    }

    public void setFillArea(boolean flag){
        fillArea = flag;
    }

    public void setFillColor(Color c){
        fillColor = c;
    }

    public Color getFillColor(){
        return fillColor;
    }


    /**
     * call to display info message
     */
    public void showMessageDialog(String msg) {

        // In batch mode nothing is shown. Otherwise a throwaway JFrame acts as the dialog owner
        // and is disposed once the modal dialog returns, so no frame is left open.
        if (!isBatchJob){
            JFrame jf = new JFrame();

            JOptionPane.showMessageDialog(jf, msg, "Message", JOptionPane.PLAIN_MESSAGE);
            jf.dispose();
        }
    }


    public void setURL(String item, String url) {
        
    	// Names are matched case-insensitively, and an unrecognised name stores nothing and raises
    	// no error. Only the list icon's key carries an "Icon" suffix, so callers pass "lovIcon"
    	// but "save", "print" and so on.
    	if (item.equalsIgnoreCase("lovIcon")) {
            lovIcon = url;
             }
        else if (item.equalsIgnoreCase("new")) {
           newIcon = url;
        }
        else if (item.equalsIgnoreCase("undo")) {
              undoIcon = url;
        }
        else if (item.equalsIgnoreCase("option")) {
              optionIcon = url;
        }
        else if (item.equalsIgnoreCase("image")) {
              imageIcon = url;
        }
        else if (item.equalsIgnoreCase("print")) {
              printIcon = url;
        }
        else if (item.equalsIgnoreCase("save")) {
              saveIcon = url;
        }
        else if (item.equalsIgnoreCase("exit")) {
              exitIcon = url;
        }
        else if (item.equalsIgnoreCase("run")) {
          runIcon = url;
        }
        else if (item.equalsIgnoreCase("xml")) {
          xmlIcon = url;
        }
        else if (item.equalsIgnoreCase("zoomin")) {
                zoomInIcon = url;
        }
        else if (item.equalsIgnoreCase("zoomout")) {
               zoomOutIcon = url;
        }
        else if (item.equalsIgnoreCase("info")) {
               infoIcon = url;
        }
        else if (item.equalsIgnoreCase("zoomWindow")) {
               zoomWindowIcon = url;
        }
        else if (item.equalsIgnoreCase("selectWindow")) {
               selectWindowIcon = url;
        }
        else if (item.equalsIgnoreCase("pan")) {
               panIcon = url;
        }
        else if (item.equalsIgnoreCase("cancel")) {
               cancelIcon = url;
        }
        else if (item.equalsIgnoreCase("maximize")) {
               maximizeIcon = url;
        }
    }

    public String getURL(String item)
    {
        // Uses the same names as setURL; returns null both for an unknown name and for an icon
        // that was never set.
        if (item.equalsIgnoreCase("lovIcon")) {
            return lovIcon;
        }
        else if (item.equalsIgnoreCase("new")) {
           return newIcon;
        }
        else if (item.equalsIgnoreCase("undo")) {
              return undoIcon;
        }
        else if (item.equalsIgnoreCase("option")) {
             return optionIcon;
        }
        else if (item.equalsIgnoreCase("image")) {
              return imageIcon;
        }
        else if (item.equalsIgnoreCase("print")) {
              return printIcon;
        }
        else if (item.equalsIgnoreCase("save")) {
             return saveIcon;
        }
        else if (item.equalsIgnoreCase("exit")) {
              return exitIcon;
        }
        else if (item.equalsIgnoreCase("run")) {
          return runIcon;
        }
        else if (item.equalsIgnoreCase("xml")) {
          return xmlIcon;
        }
        else if (item.equalsIgnoreCase("zoomin")) {
              return zoomInIcon;
        }
        else if (item.equalsIgnoreCase("zoomout")) {
             return zoomOutIcon;
        }
        else if (item.equalsIgnoreCase("info")) {
                return infoIcon;
        }
        else if (item.equalsIgnoreCase("zoomWindow")) {
              return zoomWindowIcon;
        }
        else if (item.equalsIgnoreCase("selectWindow")) {
              return selectWindowIcon;
        }
        else if (item.equalsIgnoreCase("pan")) {
              return panIcon;
        }
        else if (item.equalsIgnoreCase("cancel")) {
              return cancelIcon;
        }
        else if (item.equalsIgnoreCase("maximize")) {
              return maximizeIcon;
        }

        return null;
    }
    /**
     * Returns a 2d Line that contains min and max x and y values from all
     * displayed items in the passed in area set.
     * Used for zooming window
     */
    public Line2D getSelectedRectangle(AreaSet as)
    {
        // The extremes start at zero but are only read after the first displayed path seeds them;
        // without the first flag, an area lying wholly away from the origin would have its box
        // stretched to include (0,0).
        double minX=0, minY=0, maxX=0, maxY=0;
        GeneralPath p;
        boolean first = true;


        // Entries whose isDisplayed is false are skipped, so hidden areas do not widen the zoom
        // box.
        for (int i = 0; i < as.size(); i++) {

            if (as.get(i).isDisplayed()) {
                // Each path's extent comes from getBounds, the integer Rectangle that encloses it.
                p = as.get(i).getGeneralPath();

                if (first) {
                    first = false;
                    minX = p.getBounds().getMinX();
                    minY = p.getBounds().getMinY();
                    maxX = p.getBounds().getMaxX();
                    maxY = p.getBounds().getMaxY();
                }
                else {
                    // Each later path can only widen the box: bounds (0,0)-(10,5) followed by
                    // (4,-2)-(12,3) give a minimum of (0,-2) and a maximum of (12,5).
                    minX = p.getBounds().getMinX() < minX ? p.getBounds().getMinX() : minX;
                    minY = p.getBounds().getMinY() < minY ? p.getBounds().getMinY() : minY;
                    maxX = p.getBounds().getMaxX() > maxX ? p.getBounds().getMaxX() : maxX;
                    maxY = p.getBounds().getMaxY() > maxY ? p.getBounds().getMaxY() : maxY;
                }
            }

         }

    // The line's first point is the minimum corner and its second the maximum corner; when no area
    // is displayed, both points are (0,0).
    return  new Line2D.Double(minX, minY, maxX, maxY);
    }
    
    /**
     * When running through the web service and aedit labels are shown,
     * fetch the aedit info from the web service if it is not loaded yet.
     *
      */
    public void populate_lov() throws IOException {
    
       // Only the web-service mode fetches anything; in every other case the method returns
       // without doing work.
       if (getInstance().getIsIasWorld()) {
    	   	//if aedit needs to be fetched from web service 
    	   	//and we don't already have it, then fetch it
    	   	 if (getInstance().getShowAeditLabel()) {
    	   	 	// An array of length 0 or 1 is taken to mean the labels are not loaded yet; once
    	   	 	// it holds two or more entries, later calls make no request.
    	   	 	if (PopulateLov.aeditLabelData.length <= 1) {
    	        // Needs appletRef to be set; the XML that getLov returns for the AEDIT list is
    	        // passed to PopulateLov.getAeditLabelFromXml.
    	        PopulateLov.getAeditLabelFromXml(getInstance().getAppletRef().getLov("AEDIT", "", "0", ""));
    	   	 	            }
   	 	}
    	
    		
    
       } //End if IsIasWorld
    }

    
    
    /**
     * used for config files
     *
     */
    public void setConfiguration(Document dom) {

        // A null document leaves every setting unchanged; app keys are applied first, then the
        // colour list.
        if (dom!=null) {
            loadAppKeys(dom);
            loadColors(dom);
        }
    }


    /**
    * Colors set here.
    * Reads hex color values from the colors element of the config xml
    * into colorArray (at most 20 entries).
    *
     */

    private void loadColors(Document dom) {

        Element docEle = dom.getDocumentElement();
        // getElementsByTagName searches all descendants, so colors elements at any depth are read;
        // each one rewrites the palette from index 0, and the last one read wins for the entries
        // it covers.
        NodeList nl = docEle.getElementsByTagName("colors");

        if (nl != null && nl.getLength() > 0) {

            for (int i = 0; i < nl.getLength(); i++) {
                Element el = (Element) nl.item(i);

                NodeList nl2 = el.getElementsByTagName("color");
                for (int j = 0; j < nl2.getLength(); j++) {
                    Element el2 = (Element) nl2.item(j);
                 
                    // The element's first child, its text, is read as a hexadecimal RGB number
                    // with no prefix, so text such as "FF0000" yields an opaque red.
                    String col = el2.getFirstChild().getNodeValue();
                    // Entries past the twentieth are dropped to match the palette length; a list
                    // shorter than 20 replaces only the leading entries and keeps the rest of the
                    // defaults.
                    if (j<20) {
                        colorArray[j] =  new Color(Integer.parseInt(col, 16)); }
                 
                }

            }
        }
    }


    /**
     * convert config xml appSettings key/value pairs into settings.
     *
      */

    private void loadAppKeys(Document dom) {
        Element docEle = dom.getDocumentElement();
        // Every add element under every appSettings element found anywhere in the document is
        // read.
        NodeList nl = docEle.getElementsByTagName("appSettings");

        if (nl != null && nl.getLength() > 0) {
        	// Declared outside the outer loop, so a width or height read under one appSettings
        	// element carries over into the next.
        	int width=0, height=0;
            for (int i = 0; i < nl.getLength(); i++) {

                Element el = (Element) nl.item(i);

                NodeList nl2 = el.getElementsByTagName("add");

                for (int j = 0; j < nl2.getLength(); j++) {
                    Element el2 = (Element) nl2.item(j);

                    // Keys are matched case-insensitively and each add is tested against every
                    // known key, so a repeated key is simply applied again and the last value
                    // wins; keys that match nothing are ignored.
                    String elItem = el2.getAttribute("key");
                    String elValue  = el2.getAttribute("value");

                    //set appropriate element

                    if (elItem.equalsIgnoreCase("showDimension")){
                        // Boolean settings become true only for "true" in any letter case; any
                        // other value, such as "yes" or "1", sets them false.
                        showDimension = elValue.equalsIgnoreCase("true"); }

                    if (elItem.equalsIgnoreCase("showOrigin")){
                        showOrigin =  (elValue.equalsIgnoreCase("true")); }

                    if (elItem.equalsIgnoreCase("showCodes")){
                        showCodes = (elValue.equalsIgnoreCase("true")); }

                    if (elItem.equalsIgnoreCase("fillArea")){
                        fillArea = elValue.equalsIgnoreCase("true"); }

                    if (elItem.equalsIgnoreCase("line0Label")){
                        line0Label = elValue; }

                    if (elItem.equalsIgnoreCase("line0LabelValue")){
                        line0LabelValue = elValue;
                                }

                    //control showing of comintext label
                    if (elItem.equalsIgnoreCase("comLabel")){
                      // Only the exact strings "1" to "4" change the label type; any other value
                      // keeps the current choice.
                      if (elValue.equals("1")) {
                       ComLabelType = Canvas.LABEL_DESCRIPTION; }  //ul
                      else if (elValue.equals("2")) {
                       ComLabelType = Canvas.LABEL_LINE; }  //lr
                      else if (elValue.equals("3")) {
                       ComLabelType = Canvas.LABEL_CODE; } //comname
                      else if (elValue.equals("4")) {
                       ComLabelType = Canvas.LABEL_DETAIL; } //calc value
                               }

                    if (elItem.equalsIgnoreCase("showAeditLabel")){
                        showAeditLabel = elValue.equalsIgnoreCase("true"); }

                    if (elItem.equalsIgnoreCase("aeditDelimiter")){
                        aeditDelimiter = elValue; }

                    if (elItem.equalsIgnoreCase("addnTopDown")){
                        addnTopDown = elValue.equalsIgnoreCase("true"); }

                    if (elItem.equalsIgnoreCase("defaultSaveFilePath")){
                        defaultSaveFilePath = elValue; }

                    if (elItem.equalsIgnoreCase("defaultSaveFileExt")){
                        defaultSaveFileExt = elValue; }

                    if (elItem.equalsIgnoreCase("defaultScale")){
                        try {
                            // A non-numeric defaultScale falls back to 2 instead of stopping the
                            // rest of the load.
                            defaultScale = Double.parseDouble(elValue); }
                        catch (Exception e) {
                                defaultScale = 2; }
                    }
                    
                    if (elItem.equalsIgnoreCase("debug_level")){
		                    try {
		                    	// Same pattern as defaultScale: a debug level that does not parse
		                    	// as an int becomes 0.
		                    	getInstance().setDebugLevel(Integer.parseInt(elValue)); 
		                    }
		                    catch (Exception e) {
		                       getInstance().setDebugLevel(0);
		                    }
          		   }
                    
                    if (elItem.equalsIgnoreCase("showXmlButton")){
                   	    getInstance().setShowXmlButton(elValue.equalsIgnoreCase("true"));   
                	   }
                    
                    if (elItem.equalsIgnoreCase("showImageButton")){
                   	    getInstance().setShowImageButton(elValue.equalsIgnoreCase("true"));   
                	   }
                    
                    if (elItem.equalsIgnoreCase("showVectNotes")){
                   	    getInstance().setShowVectNotes(elValue.equalsIgnoreCase("true"));   
                	   }
                    
                    if (elItem.equalsIgnoreCase("showPerimRatio")){
                   	    getInstance().setShowPerimRatio(elValue.equalsIgnoreCase("true"));   
                	   }
                    
                    if (elItem.equalsIgnoreCase("suppress_nv_legend")){
                   	    getInstance().setSuppressNvLegend(elValue.equalsIgnoreCase("true"));   
                	   }
                    
                    if (elItem.equalsIgnoreCase("useDecimalScale")){
                   	    getInstance().setUseDecimalScale(elValue.equalsIgnoreCase("true"));   
                	   }
                    
                    if (elItem.equalsIgnoreCase("validateCerts")){
                   	    getInstance().setValidateCerts(elValue.equalsIgnoreCase("true"));   
                	   }
                    
                    if (elItem.equalsIgnoreCase("fillColor")){
                        try {
                        	// Read as hex RGB, like the colours list; a bad value is logged and
                        	// the previous fill colour stays.
                        	fillColor = new Color(Integer.parseInt(elValue, 16));
		                 }	      
                        catch (Exception e) {
                        	logger.error(e.toString(), e);
                        }
                    }

                    // A height or width that fails to parse is skipped and keeps whatever value
                    // was read before it, so a later valid entry can still supply the number.
                    try {
	                    if (elItem.equalsIgnoreCase("defaultAppletHeight")){
	                    	height = Integer.parseInt(elValue);                   
	                	   }
	                    if (elItem.equalsIgnoreCase("defaultAppletWidth")){
		                    width = Integer.parseInt(elValue);                   
		                }
	                } catch (NumberFormatException e) {
	                	// invalid size values are ignored
	                }
                }
                
                // Applied after each appSettings element has been read, and only when both sides
                // are nonzero, so giving just one of them, or a zero, keeps the current size;
                // width 1200 with height 800 becomes a 1200x800 Dimension.
                if (width != 0 && height != 0) {
                	getInstance().setAppletSize(new Dimension(width, height));
                }
                
                

            }
        }
    }

}
