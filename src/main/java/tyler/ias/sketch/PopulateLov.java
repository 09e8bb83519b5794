/*
 * Keeps process-wide lookup tables of codes and descriptions in static String[][] fields, fills
 * them from XML, and turns the codes stored on an Area into display descriptions.
 * checkAndPopulateLovData uses the area type and the configured valuation method to pick which
 * tables to fill, and takes the XML either from local files through XmlUtilities or from the
 * applet reference's getLov call. Each get...ArrayFromXml parser then replaces its static field
 * with a freshly built array. setDescriptions reads those fields through the getters and resolves
 * codes with the find... searches, so it must run after loading or a non-empty code meets only the
 * one-row placeholder and yields "Invalid Code". The fields are shared static state that is read
 * and replaced with no locking.
 */
package tyler.ias.sketch;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PopulateLov {

	private static final Logger logger = LogManager.getLogger(PopulateLov.class);

	/**
	 * Each of the four ADDN tables (this and the three below) has six columns per row: CODE,
	 * DESCRIB, SHORTDESC, RATE1ST, RATEUP and RESMOD in columns 0 to 5. Column 5 is what
	 * checkAndPopulateLovData compares against the area's resmod in IasWorld mode. The placeholder
	 * row has the same width.
	 */
	public static String  [] [] addnLowerData           = {{"", "No Data available", "", "", "", ""}};
	public static String  [] [] addnFirstData           = {{"", "No Data available", "", "", "", ""}};
	public static String  [] [] addnSecondData          = {{"", "No Data available", "", "", "", ""}};
	public static String  [] [] addnThirdData           = {{"", "No Data available", "", "", "", ""}};
	/**
	 * Rows of CODE, DESCR, SHORTDESC, UNITS and RATE taken from COMFEAT elements.
	 */
	public static String  [] [] comfeatStructData       = {{"", "No Data available", "", "", ""}};
	/**
	 * Rows of CODE, DESCRIB, SHORTDESC, MINSIZE, MAXSIZE, DEPRT and UNITS taken from OBY elements.
	 */
	public static String  [] [] obyCodeData             = {{"", "No Data available", "", "", "", "", ""}};
	/**
	 * Rows of USE, DESCR, SHORTDESC, BASE and INCUSE taken from COMINTEXT elements; column 0 is
	 * the use code that setDescriptions looks up.
	 */
	public static String  [] [] comintextUsetypeData    = {{"", "No Data available", "", "", ""}};
	/**
	 * Nine columns from MSW elements: OCCUPANCY, DESCRIB, NAM, SPLEVEL, MSCLASS, QUALTYPE,
	 * HEATCODE, MSSECT and MSTAB. The MSW searches match on columns 0, 3, 7 and 8 and answer from
	 * column 1 or 2.
	 */
	public static String  [] [] occupancyData           = {{"", "No Data available", "", "", "", "", "", "", ""}};
	public static String  [] [] msbOccupancyData        = {{"", "No Data available", "", ""}};//code, description, code name, mssect
	public static String  [] [] msbMsclassData          = {{"", "No Data available"}};//code, occupancy
	/**
	 * Cache of the last occupancy-filtered subset of msbMsclassData, built by
	 * getMsbMsclassDataFiltered; its row 0 column 1 holds the occupancy it was built for.
	 */
	public static String  [] [] msbMsclassDataFiltered  = {{"", "No Data available"}};//code, occupancy
	public static String  [] [] msbMsrankData           = {{"", "No Data available"}};//code, msg
	public static String  [] [] msbSplevelData          = {{"", "No Data available"}};//code, descr
	public static String  [] [] msbMsheatData           = {{"", "No Data available"}};//code, descr
	/**
	 * Rows of VAL and MSG taken from AEDIT elements, filled only by getAeditLabelFromXml.
	 */
	public static String  [] [] aeditLabelData          = {{"", ""}};

	/**
	 * Loads the tables an area needs, if they are not yet loaded, so that setDescriptions and the
	 * lists have data. A table counts as unloaded while it has one row or fewer. In IasWorld mode
	 * the ADDN tables are also reloaded when their resmod differs from the area's.
	 */
	public static void checkAndPopulateLovData(Area curArea) throws IOException {

		// Local mode: each table is read from a file named in CommonFileReferences, parsed to a
		// DOM, written back to a string and parsed again by the table's parser, which takes only a
		// string. Only ADDN, OBY and COMINTEXT areas load anything here; other area types fall
		// through the switch.
		if(!Configuration.getInstance().getIsIasWorld()) {

			switch(curArea.getAreaType()){

			case Canvas.AREA_ADDN:

				// A length of one or less means only the placeholder row is present, so the file
				// is read. A list that really has a single row is therefore read again on every
				// call.
				if(addnLowerData.length <= 1){

					getLowerArrayFromXml(XmlUtilities.getDomToString(XmlUtilities.getXmlDocument(CommonFileReferences.Lower)));
				}

				if(addnFirstData.length <= 1){

					getFirstArrayFromXml(XmlUtilities.getDomToString(XmlUtilities.getXmlDocument(CommonFileReferences.First)));
				}

				if(addnSecondData.length <= 1){

					getSecondArrayFromXml(XmlUtilities.getDomToString(XmlUtilities.getXmlDocument(CommonFileReferences.Second)));
				}

				if(addnThirdData.length <= 1){

					getThirdArrayFromXml(XmlUtilities.getDomToString(XmlUtilities.getXmlDocument(CommonFileReferences.Third)));
				}

				break;

			case Canvas.AREA_OBY:

				if(obyCodeData.length <= 1){

					getObyArrayFromXml(XmlUtilities.getDomToString(XmlUtilities.getXmlDocument(CommonFileReferences.Oby)));
				}

				break;

			case Canvas.AREA_COMINTEXT:

				// The configured valuation method chooses the one COMINTEXT table to load. CLT
				// loads the use-type list, MSW the occupancy list and MSB the MSB occupancy list;
				// any other value loads nothing. The comparison is case-sensitive.
				if(Configuration.getInstance().getGlobalComValMeth().equals("CLT")){

					if(comintextUsetypeData.length <= 1){

						getComintextArrayFromXml(XmlUtilities.getDomToString(XmlUtilities.getXmlDocument(CommonFileReferences.Comusetype)));
					}

				} else if(Configuration.getInstance().getGlobalComValMeth().equals("MSW")){

					if(occupancyData.length <= 1){

						getOccupancyArrayFromXml(XmlUtilities.getDomToString(XmlUtilities.getXmlDocument(CommonFileReferences.Msw)));
					}

				} else if(Configuration.getInstance().getGlobalComValMeth().equals("MSB")){

					// Local MSB mode loads only the occupancy table; the class, rank, level and
					// heat tables keep whatever they hold.
					if(msbOccupancyData.length <= 1){

						getMsbOccupancyArrayFromXml(XmlUtilities.getDomToString(XmlUtilities.getXmlDocument(CommonFileReferences.Msboccupancy)));
					}

				}

				break;

			}

		}

		// IasWorld mode: each table comes from getLov on the applet reference. It is called with a
		// list name that matches the element tag the parser then searches for, the area's jur and
		// taxyr, and resmod.
		if(Configuration.getInstance().getIsIasWorld()){

			//The sketch is from IasWorld and we need to get LOV's from IasWorld

			String resmod;

			// A null resmod on the area falls back to "1", so both the ADDN staleness checks and
			// getLov get a value.
			if(curArea.resmod == null){

				resmod = "1";//Default value

			} else {

				resmod = curArea.resmod;
			}

			switch(curArea.getAreaType()){

			case Canvas.AREA_ADDN:

				// Reloads when only the placeholder is present or when the loaded list was for
				// another resmod, judged from row 0's column 5 (RESMOD). The length test runs
				// first, so column 5 is read only from a parsed table. Example: a table loaded
				// with resmod "1" and an area with resmod "2" gives "1".equals("2") false, so
				// LOWER is fetched again for "2". If the fetched rows carry no RESMOD, column 5 is
				// "" and the list is fetched on every call. A change of jur or taxyr alone does
				// not trigger a reload.
				if(addnLowerData.length <= 1 || !addnLowerData[0][5].equals(resmod)){

					getLowerArrayFromXml(Configuration.getInstance().getAppletRef().getLov("LOWER", curArea.jur, curArea.taxyr, resmod));
				}

				if(addnFirstData.length <= 1 || !addnFirstData[0][5].equals(resmod)){

					getFirstArrayFromXml(Configuration.getInstance().getAppletRef().getLov("FIRST", curArea.jur, curArea.taxyr, resmod));
				}

				if(addnSecondData.length <= 1 || !addnSecondData[0][5].equals(resmod)){

					getSecondArrayFromXml(Configuration.getInstance().getAppletRef().getLov("SECOND", curArea.jur, curArea.taxyr, resmod));
				}

				if(addnThirdData.length <= 1 || !addnThirdData[0][5].equals(resmod)){

					getThirdArrayFromXml(Configuration.getInstance().getAppletRef().getLov("THIRD", curArea.jur, curArea.taxyr, resmod));
				}

				break;

			case Canvas.AREA_OBY:

				// The OBY, COMINTEXT and COMFEAT lists are fetched with the jur, taxyr and resmod
				// of the area that triggered the load. They are then kept while they hold more
				// than one row, whatever values later areas carry.
				if(obyCodeData.length <= 1){

					getObyArrayFromXml(Configuration.getInstance().getAppletRef().getLov("OBY", curArea.jur, curArea.taxyr, resmod));
				}

				break;

			case Canvas.AREA_COMINTEXT:

				if(Configuration.getInstance().getGlobalComValMeth().equals("CLT")){

					if(comintextUsetypeData.length <= 1){

						getComintextArrayFromXml(Configuration.getInstance().getAppletRef().getLov("COMINTEXT", curArea.jur, curArea.taxyr, resmod));
					}

				} else if(Configuration.getInstance().getGlobalComValMeth().equals("MSW")){

					if(occupancyData.length <= 1){

						getOccupancyArrayFromXml(Configuration.getInstance().getAppletRef().getLov("MSW", curArea.jur, curArea.taxyr, resmod));
					}

				} else if(Configuration.getInstance().getGlobalComValMeth().equals("MSB")){

					// The five MSB tables are fetched together, gated only on the occupancy table.
					// Once that table is loaded, the other four are not checked on their own.
					if(msbOccupancyData.length <= 1){

						getMsbOccupancyArrayFromXml(Configuration.getInstance().getAppletRef().getLov("MSBOCCUPANCY", curArea.jur, curArea.taxyr, resmod));
						getMsbMsclassArrayFromXml(Configuration.getInstance().getAppletRef().getLov("MSBMSCLASS", curArea.jur, curArea.taxyr, resmod));
						getMsbMsrankArrayFromXml(Configuration.getInstance().getAppletRef().getLov("MSBMSRANK", curArea.jur, curArea.taxyr, resmod));
						getMsbSplevelArrayFromXml(Configuration.getInstance().getAppletRef().getLov("MSBSPLEVEL", curArea.jur, curArea.taxyr, resmod));
						getMsbMsheatArrayFromXml(Configuration.getInstance().getAppletRef().getLov("MSBMSHEAT", curArea.jur, curArea.taxyr, resmod));

					}

				}

				break;

			// COMFEAT is handled only in this branch, so in local mode comfeatStructData keeps
			// whatever it holds.
			case Canvas.AREA_COMFEAT:

				if(comfeatStructData.length <= 1){

					getComfeatArrayFromXml(Configuration.getInstance().getAppletRef().getLov("COMFEAT", curArea.jur, curArea.taxyr, resmod));
				}

				break;

			}

		}

	}

	/**
	 * Copies the descriptions for the area's codes into the area's description fields, choosing
	 * the tables by area type. It reads only what checkAndPopulateLovData has loaded and fetches
	 * nothing itself. A looked-up code with no match becomes "Invalid Code", and an empty code
	 * becomes an empty description.
	 */
	public static void setDescriptions(Area area) {

		switch(area.getAreaType()){

		case Canvas.AREA_ADDN:

			area.lowerDesc = PopulateLov.findDescription(getAddnLowerData(), area.lower);
			area.firstDesc = PopulateLov.findDescription(getAddnFirstData(), area.first);
			area.secondDesc = PopulateLov.findDescription(getAddnSecondData(), area.second);
			area.thirdDesc = PopulateLov.findDescription(getAddnThirdData(), area.third);

			//Short Descriptions
			area.lowerShort = PopulateLov.findShortDescription(getAddnLowerData(), area.lower);
			area.firstShort = PopulateLov.findShortDescription(getAddnFirstData(), area.first);
			area.secondShort = PopulateLov.findShortDescription(getAddnSecondData(), area.second);
			area.thirdShort = PopulateLov.findShortDescription(getAddnThirdData(), area.third);

			break;

		case Canvas.AREA_OBY:

			// With custom labels allowed, the stored code is itself the label, so it is copied as
			// the description and the OBY table is not consulted.
			if(Configuration.getInstance().getAllowCode1CustomLabel() == false){

				area.codeDesc = PopulateLov.findDescription(getObyCodeData(), area.code);

			} else {

				area.codeDesc = area.code;

			}


			break;

		case Canvas.AREA_COMINTEXT:

			// Branches on the same valuation method as checkAndPopulateLovData, so the table read
			// here is the one that was loaded.
			if(Configuration.getInstance().getGlobalComValMeth().equals("CLT")){

				area.useTypeDesc = PopulateLov.findDescription(getComintextUsetypeData(), area.useType);

			} else if(Configuration.getInstance().getGlobalComValMeth().equals("MSW")){

				// An MSW row matches only when occupancy, section, table and level all agree. The
				// same occupancy code under another section or level therefore resolves to a
				// different row or to "Invalid Code".
				area.occupancyDesc = PopulateLov.findDescriptionMSW(getOccupancyData(), area.occupancy, area.msSect, area.spLevel, area.msTab);

			} else {

				//MSB
				area.occupancyDesc = PopulateLov.findDescription(getMsbOccupancyData(), area.occupancy);

				// Any valuation method other than CLT or MSW is resolved in this MSB branch. The
				// second occupancy, rank and level codes are looked up in the same MSB tables as
				// the first ones.
				area.occupancy1Desc = PopulateLov.findDescription(getMsbOccupancyData(), area.occupancy1);

				area.msRankDesc = PopulateLov.findDescription(getMsbMsRankData(), area.msRank);

				area.msRank1Desc = PopulateLov.findDescription(getMsbMsRankData(), area.msRank1);

				area.spLevelDesc = PopulateLov.findDescription(getMsbSpLevelData(), area.spLevel);

				area.spLevel1Desc = PopulateLov.findDescription(getMsbSpLevelData(), area.spLevel1);

			}

			break;

		case Canvas.AREA_COMFEAT:

			// Reads comfeatStructData, which only the IasWorld branch of checkAndPopulateLovData
			// loads.
			area.structDesc = PopulateLov.findDescription(getComfeatStructData(), area.struct);

			break;

		}

	}

	/**
	 * Linear search for the first row whose column 0 equals code, ignoring case, returning that
	 * row's column 1. An empty table or an empty code gives "". Example: with rows {"A1","Attic"}
	 * and {"b2","Bay"}, code "B2" returns "Bay". With duplicate codes the earliest row wins, and a
	 * null code throws NullPointerException at code.length().
	 */
	private static String findDescription(String [][] ar, String code){

		if(ar.length == 0 || code.length() == 0){

			return "";

		} else {

			for(int i = 0; i < ar.length; i++){

				if(ar[i][0].equalsIgnoreCase(code) && code.length() > 0){

					return ar[i][1];

				}

			}

			// Also reached when the table holds only the placeholder, because its code cell is
			// empty and code is not.
			return "Invalid Code";

		}

	}

	/**
	 * Works like findDescription, but a row matches only when columns 0 (occupancy), 7 (section),
	 * 8 (table) and 3 (level) all equal the arguments, ignoring case. A row whose occupancy
	 * matches must have at least nine columns, as occupancyData does. A null section, table or
	 * level never matches, because equalsIgnoreCase returns false for null, so the result is
	 * "Invalid Code".
	 */
	public static String findDescriptionMSW(String [][] ar, String occupancy, String mssect, String splevel, String mstab){

		if(ar.length == 0 || occupancy.length() == 0){

			return "";

		} else {

			for(int i = 0; i < ar.length; i++){

				if(ar[i][0].equalsIgnoreCase(occupancy) && ar[i][7].equalsIgnoreCase(mssect) && ar[i][8].equalsIgnoreCase(mstab)
						&& ar[i][3].equalsIgnoreCase(splevel)){

					return ar[i][1];

				}

			}

			return "Invalid Code";

		}

	}

	/**
	 * Same search as findDescription but returns column 2, the short description. Any row whose
	 * code matches must have at least three columns, as the six-column ADDN tables do.
	 */
	public static String findShortDescription(String [][] ar, String code){

		if(ar.length == 0 || code.length() == 0){

			return "";

		} else {

			for(int i = 0; i < ar.length; i++){

				if(ar[i][0].equalsIgnoreCase(code)){

					return ar[i][2];

				}

			}

			return "Invalid Code";

		}

	}

	/**
	 * MSW counterpart of findShortDescription, returning column 2, which in occupancyData holds
	 * NAM.
	 */
	public static String findShortDescriptionMSW(String [][] ar, String occupancy, String mssect, String splevel, String mstab){

		if(ar.length == 0 || occupancy.length() == 0){

			return "";

		} else {

			for(int i = 0; i < ar.length; i++){

				if(ar[i][0].equalsIgnoreCase(occupancy) && ar[i][7].equalsIgnoreCase(mssect) && ar[i][8].equalsIgnoreCase(mstab)
						&& ar[i][3].equalsIgnoreCase(splevel)){

					return ar[i][2];

				}

			}

			return "Invalid Code";

		}

	}

	/**
	 * Returns the live static array, not a copy, so changes made by the caller alter the shared
	 * table. A later reload replaces the field, and an array fetched earlier keeps the old rows.
	 */
	public static String  [] [] getAddnLowerData() {

		return addnLowerData;
	}

	public static String  [] [] getAddnFirstData() {

		return addnFirstData;

	}

	public static String  [] [] getAddnSecondData() {

		return addnSecondData;

	}

	public static String  [] [] getAddnThirdData() {

		return addnThirdData;

	}

	public static String  [] [] getComintextUsetypeData() {

		return comintextUsetypeData;

	}

	public static String  [] [] getOccupancyData() {

		return occupancyData;

	}

	public static String  [] [] getMsbOccupancyData() {

		return msbOccupancyData;

	}

	/**
	 * Returns the MSB class codes whose occupancy equals occupancyFilter, going through the
	 * filtered cache.
	 */
	public static String  [] [] getMsbMsClassData(String occupancyFilter) {

		return getMsbMsclassDataFiltered(msbMsclassData, occupancyFilter);

	}

	public static String  [] [] getMsbMsRankData() {

		return msbMsrankData;

	}

	public static String  [] [] getMsbSpLevelData() {

		return msbSplevelData;

	}

	public static String  [] [] getMsbMsHeatData() {

		return msbMsheatData;

	}

	public static String  [] [] getComfeatStructData() {

		return comfeatStructData;

	}

	public static String  [] [] getObyCodeData() {

		return obyCodeData;

	}

	public static String  [] [] getAeditLabelData() {

		return aeditLabelData;

	}

	/**
	 * Parses LOWER elements into a new addnLowerData and returns it. An empty string, a null
	 * document, or a document with no LOWER elements leaves the current table in place and returns
	 * it. A failed or empty fetch therefore never clears a table that is already loaded.
	 */
	public static String  [] [] getLowerArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);
		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			// getElementsByTagName finds LOWER elements at any depth below the root, in document
			// order, so row i comes from the i-th LOWER element.
			NodeList nl = root.getElementsByTagName("LOWER");

			if(nl.getLength() == 0) {

				return addnLowerData;
			}

			// The field is replaced with a fresh array of one row per element before filling, so
			// rows from an earlier load never mix with the new ones.
			addnLowerData = new String[nl.getLength()][6];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				// Each direct child node is checked by name. Whitespace text nodes and unknown
				// tags match no branch and only re-run the null-to-empty pass below. If a tag
				// repeats inside one element, its last value wins.
				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						// getFirstChild() is null for an empty element such as <CODE/>, so
						// getNodeValue throws NullPointerException. The catch skips that child and
						// leaves its cell unchanged, while the pass below still runs for the row's
						// other children.
						if(node.getNodeName().equals("CODE")) {

							addnLowerData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DESCRIB")) {

							addnLowerData[i][1] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("SHORTDESC")) {

							addnLowerData[i][2] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RATE1ST")) {

							addnLowerData[i][3] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RATEUP")) {

							addnLowerData[i][4] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RESMOD")) {

							addnLowerData[i][5] = node.getFirstChild().getNodeValue();

						}

						// Turns any cell that is still null into "" on each child visited, so once
						// any child of the element is processed without an exception the finished
						// row holds no nulls. Later equals and length calls on the row then cannot
						// fail on null. A first child that is itself an element gives a null node
						// value, which this pass also turns into "".
						addnLowerData[i][0] = addnLowerData[i][0] == null ? "" : addnLowerData[i][0];
						addnLowerData[i][1] = addnLowerData[i][1] == null ? "" : addnLowerData[i][1];
						addnLowerData[i][2] = addnLowerData[i][2] == null ? "" : addnLowerData[i][2];
						addnLowerData[i][3] = addnLowerData[i][3] == null ? "" : addnLowerData[i][3];
						addnLowerData[i][4] = addnLowerData[i][4] == null ? "" : addnLowerData[i][4];
						addnLowerData[i][5] = addnLowerData[i][5] == null ? "" : addnLowerData[i][5];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return addnLowerData;
	}

	/**
	 * Same parse as getLowerArrayFromXml, over FIRST elements, rebuilding addnFirstData with the
	 * same six columns including RESMOD.
	 */
	public static String  [] [] getFirstArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("FIRST");

			if(nl.getLength() == 0) {

				return addnFirstData;

			}

			addnFirstData = new String[nl.getLength()][6];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("CODE")) {

							addnFirstData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DESCRIB")) {

							addnFirstData[i][1] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("SHORTDESC")) {

							addnFirstData[i][2] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RATE1ST")) {

							addnFirstData[i][3] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RATEUP")) {

							addnFirstData[i][4] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RESMOD")) {

							addnFirstData[i][5] = node.getFirstChild().getNodeValue();

						}

						addnFirstData[i][0] = addnFirstData[i][0] == null ? "" : addnFirstData[i][0];
						addnFirstData[i][1] = addnFirstData[i][1] == null ? "" : addnFirstData[i][1];
						addnFirstData[i][2] = addnFirstData[i][2] == null ? "" : addnFirstData[i][2];
						addnFirstData[i][3] = addnFirstData[i][3] == null ? "" : addnFirstData[i][3];
						addnFirstData[i][4] = addnFirstData[i][4] == null ? "" : addnFirstData[i][4];
						addnFirstData[i][5] = addnFirstData[i][5] == null ? "" : addnFirstData[i][5];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return addnFirstData;

	}

	/**
	 * Same parse for SECOND elements into addnSecondData.
	 */
	public static String  [] [] getSecondArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("SECOND");

			if(nl.getLength() == 0) {

				return addnSecondData;

			}

			addnSecondData = new String[nl.getLength()][6];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("CODE")) {

							addnSecondData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DESCRIB")) {

							addnSecondData[i][1] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("SHORTDESC")) {

							addnSecondData[i][2] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RATE1ST")) {

							addnSecondData[i][3] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RATEUP")) {

							addnSecondData[i][4] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RESMOD")) {

							addnSecondData[i][5] = node.getFirstChild().getNodeValue();

						}

						addnSecondData[i][0] = addnSecondData[i][0] == null ? "" : addnSecondData[i][0];
						addnSecondData[i][1] = addnSecondData[i][1] == null ? "" : addnSecondData[i][1];
						addnSecondData[i][2] = addnSecondData[i][2] == null ? "" : addnSecondData[i][2];
						addnSecondData[i][3] = addnSecondData[i][3] == null ? "" : addnSecondData[i][3];
						addnSecondData[i][4] = addnSecondData[i][4] == null ? "" : addnSecondData[i][4];
						addnSecondData[i][5] = addnSecondData[i][5] == null ? "" : addnSecondData[i][5];



					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return addnSecondData;

	}

	/**
	 * Same parse for THIRD elements into addnThirdData.
	 */
	public static String  [] [] getThirdArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("THIRD");

			if(nl.getLength() == 0) {

				return addnThirdData;

			}

			addnThirdData = new String[nl.getLength()][6];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("CODE")) {

							addnThirdData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DESCRIB")) {

							addnThirdData[i][1] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("SHORTDESC")) {

							addnThirdData[i][2] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RATE1ST")) {

							addnThirdData[i][3] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RATEUP")) {

							addnThirdData[i][4] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RESMOD")) {

							addnThirdData[i][5] = node.getFirstChild().getNodeValue();

						}

						addnThirdData[i][0] = addnThirdData[i][0] == null ? "" : addnThirdData[i][0];
						addnThirdData[i][1] = addnThirdData[i][1] == null ? "" : addnThirdData[i][1];
						addnThirdData[i][2] = addnThirdData[i][2] == null ? "" : addnThirdData[i][2];
						addnThirdData[i][3] = addnThirdData[i][3] == null ? "" : addnThirdData[i][3];
						addnThirdData[i][4] = addnThirdData[i][4] == null ? "" : addnThirdData[i][4];
						addnThirdData[i][5] = addnThirdData[i][5] == null ? "" : addnThirdData[i][5];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return addnThirdData;

	}

	/**
	 * Same parse for COMFEAT elements into five columns. The description tag here is DESCR, not
	 * DESCRIB as in the ADDN lists.
	 */
	public static String  [] [] getComfeatArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("COMFEAT");

			if(nl.getLength() == 0) {

				return comfeatStructData;

			}

			comfeatStructData = new String[nl.getLength()][5];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("CODE")) {

							comfeatStructData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DESCR")) {

							comfeatStructData[i][1] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("SHORTDESC")) {

							comfeatStructData[i][2] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("UNITS")) {

							comfeatStructData[i][3] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("RATE")) {

							comfeatStructData[i][4] = node.getFirstChild().getNodeValue();

						}

						comfeatStructData[i][0] = comfeatStructData[i][0] == null ? "" : comfeatStructData[i][0];
						comfeatStructData[i][1] = comfeatStructData[i][1] == null ? "" : comfeatStructData[i][1];
						comfeatStructData[i][2] = comfeatStructData[i][2] == null ? "" : comfeatStructData[i][2];
						comfeatStructData[i][3] = comfeatStructData[i][3] == null ? "" : comfeatStructData[i][3];
						comfeatStructData[i][4] = comfeatStructData[i][4] == null ? "" : comfeatStructData[i][4];



					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return comfeatStructData;

	}

	/**
	 * Same parse for COMINTEXT elements; column 0 comes from the USE tag rather than CODE.
	 */
	public static String  [] [] getComintextArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("COMINTEXT");

			if(nl.getLength() == 0) {

				return comintextUsetypeData;

			}

			comintextUsetypeData = new String[nl.getLength()][5];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("USE")) {

							comintextUsetypeData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DESCR")) {

							comintextUsetypeData[i][1] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("SHORTDESC")) {

							comintextUsetypeData[i][2] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("BASE")) {

							comintextUsetypeData[i][3] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("INCUSE")) {

							comintextUsetypeData[i][4] = node.getFirstChild().getNodeValue();

						}

						comintextUsetypeData[i][0] = comintextUsetypeData[i][0] == null ? "" : comintextUsetypeData[i][0];
						comintextUsetypeData[i][1] = comintextUsetypeData[i][1] == null ? "" : comintextUsetypeData[i][1];
						comintextUsetypeData[i][2] = comintextUsetypeData[i][2] == null ? "" : comintextUsetypeData[i][2];
						comintextUsetypeData[i][3] = comintextUsetypeData[i][3] == null ? "" : comintextUsetypeData[i][3];
						comintextUsetypeData[i][4] = comintextUsetypeData[i][4] == null ? "" : comintextUsetypeData[i][4];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return comintextUsetypeData;

	}

	/**
	 * Same parse for MSW elements into nine columns. Positions 0, 3, 7 and 8 are the keys
	 * findDescriptionMSW matches on.
	 */
	public static String  [] [] getOccupancyArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("MSW");

			if(nl.getLength() == 0) {

				return occupancyData;

			}

			occupancyData = new String[nl.getLength()][9];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("OCCUPANCY")) {

							occupancyData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DESCRIB")) {

							occupancyData[i][1] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("NAM")) {

							occupancyData[i][2] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("SPLEVEL")) {

							occupancyData[i][3] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("MSCLASS")) {

							occupancyData[i][4] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("QUALTYPE")) {

							occupancyData[i][5] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("HEATCODE")) {

							occupancyData[i][6] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("MSSECT")) {

							occupancyData[i][7] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("MSTAB")) {

							occupancyData[i][8] = node.getFirstChild().getNodeValue();

						}

						occupancyData[i][0] = occupancyData[i][0] == null ? "" : occupancyData[i][0];
						occupancyData[i][1] = occupancyData[i][1] == null ? "" : occupancyData[i][1];
						occupancyData[i][2] = occupancyData[i][2] == null ? "" : occupancyData[i][2];
						occupancyData[i][3] = occupancyData[i][3] == null ? "" : occupancyData[i][3];
						occupancyData[i][4] = occupancyData[i][4] == null ? "" : occupancyData[i][4];
						occupancyData[i][5] = occupancyData[i][5] == null ? "" : occupancyData[i][5];
						occupancyData[i][6] = occupancyData[i][6] == null ? "" : occupancyData[i][6];
						occupancyData[i][7] = occupancyData[i][7] == null ? "" : occupancyData[i][7];
						occupancyData[i][8] = occupancyData[i][8] == null ? "" : occupancyData[i][8];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return occupancyData;

	}

	/**
	 * Same parse for MSBOCCUPANCY elements into four columns; here MSSECT lands in column 3, not
	 * column 7 as in occupancyData.
	 */
	public static String  [] [] getMsbOccupancyArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("MSBOCCUPANCY");

			if(nl.getLength() == 0) {

				return msbOccupancyData;

			}

			msbOccupancyData = new String[nl.getLength()][4];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("OCCUPANCY")) {

							msbOccupancyData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DESCRIB")) {

							msbOccupancyData[i][1] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("NAM")) {

							msbOccupancyData[i][2] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("MSSECT")) {

							msbOccupancyData[i][3] = node.getFirstChild().getNodeValue();

						}

						msbOccupancyData[i][0] = msbOccupancyData[i][0] == null ? "" : msbOccupancyData[i][0];
						msbOccupancyData[i][1] = msbOccupancyData[i][1] == null ? "" : msbOccupancyData[i][1];
						msbOccupancyData[i][2] = msbOccupancyData[i][2] == null ? "" : msbOccupancyData[i][2];
						msbOccupancyData[i][3] = msbOccupancyData[i][3] == null ? "" : msbOccupancyData[i][3];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return msbOccupancyData;

	}

	/**
	 * Builds or reuses the list of MSB class codes for one occupancy, holding the result in
	 * msbMsclassDataFiltered.
	 */
	public static String  [] [] getMsbMsclassDataFiltered(String [] [] data, String occupancy) {

		ArrayList <String> matchingClasses = new ArrayList <String> ();

		// Matches come from the msbMsclassData field, comparing column 1 with occupancy
		// case-sensitively, unlike the case-insensitive find... searches.
		for(int i=0; i < msbMsclassData.length; i++){

			if(msbMsclassData[i][1].equals(occupancy)){

				matchingClasses.add(msbMsclassData[i][0]);

			}

		}

		// If the cached subset was built for this same occupancy, it is returned as is and the
		// scan above goes unused. The cache is keyed only on occupancy, so after msbMsclassData is
		// reloaded a repeated filter value still returns the earlier subset. Example: with classes
		// {A,10}, {B,20} and {C,10}, filter "10" builds {{A,10},{C,10}}, a second "10" returns
		// that cache, and "20" rebuilds it as {{B,20}}.
		if(msbMsclassDataFiltered.length > 0 && msbMsclassDataFiltered[0][1].equals(occupancy)){

			return msbMsclassDataFiltered;

		} else if(matchingClasses.size() > 0){

			// Each row pairs a class code with the filter value, so row 0 column 1 records which
			// occupancy this cache serves.
			msbMsclassDataFiltered = new String[matchingClasses.size()][2];

			for(int i=0; i < matchingClasses.size(); i++){

				msbMsclassDataFiltered[i][0] = matchingClasses.get(i);
				msbMsclassDataFiltered[i][1] = occupancy;

			}

		} else {

			// When no class matches, the cache becomes a fresh placeholder row whose column 1 is
			// "No Data available", so the next call with a real occupancy rebuilds it.
			msbMsclassDataFiltered = new String[][] {{"", "No Data available"}};

		}

		return msbMsclassDataFiltered;

	}

	/**
	 * Same parse for MSBMSCLASS elements into MSCLASS and OCCUPANCY columns. The filtered cache is
	 * not reset here.
	 */
	public static String  [] [] getMsbMsclassArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("MSBMSCLASS");

			if(nl.getLength() == 0) {

				return msbMsclassData;

			}

			msbMsclassData = new String[nl.getLength()][2];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("MSCLASS")) {

							msbMsclassData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("OCCUPANCY")) {

							msbMsclassData[i][1] = node.getFirstChild().getNodeValue();

						}

						msbMsclassData[i][0] = msbMsclassData[i][0] == null ? "" : msbMsclassData[i][0];
						msbMsclassData[i][1] = msbMsclassData[i][1] == null ? "" : msbMsclassData[i][1];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return msbMsclassData;

	}

	/**
	 * Same parse for MSBMSRANK elements, with columns taken from the VAL and MSG tags.
	 */
	public static String  [] [] getMsbMsrankArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("MSBMSRANK");

			if(nl.getLength() == 0) {

				return msbMsrankData;

			}

			msbMsrankData = new String[nl.getLength()][2];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("VAL")) {

							msbMsrankData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("MSG")) {

							msbMsrankData[i][1] = node.getFirstChild().getNodeValue();

						}

						msbMsrankData[i][0] = msbMsrankData[i][0] == null ? "" : msbMsrankData[i][0];
						msbMsrankData[i][1] = msbMsrankData[i][1] == null ? "" : msbMsrankData[i][1];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return msbMsrankData;

	}

	/**
	 * Same parse for MSBSPLEVEL elements into CODE and DESCR columns.
	 */
	public static String  [] [] getMsbSplevelArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("MSBSPLEVEL");

			if(nl.getLength() == 0) {

				return msbSplevelData;

			}

			msbSplevelData = new String[nl.getLength()][2];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("CODE")) {

							msbSplevelData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DESCR")) {

							msbSplevelData[i][1] = node.getFirstChild().getNodeValue();

						}

						msbSplevelData[i][0] = msbSplevelData[i][0] == null ? "" : msbSplevelData[i][0];
						msbSplevelData[i][1] = msbSplevelData[i][1] == null ? "" : msbSplevelData[i][1];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return msbSplevelData;

	}

	/**
	 * Same parse for MSBMSHEAT elements into CODE and DESCR columns.
	 */
	public static String  [] [] getMsbMsheatArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("MSBMSHEAT");

			if(nl.getLength() == 0) {

				return msbMsheatData;

			}

			msbMsheatData = new String[nl.getLength()][2];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("CODE")) {

							msbMsheatData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DESCR")) {

							msbMsheatData[i][1] = node.getFirstChild().getNodeValue();

						}

						msbMsheatData[i][0] = msbMsheatData[i][0] == null ? "" : msbMsheatData[i][0];
						msbMsheatData[i][1] = msbMsheatData[i][1] == null ? "" : msbMsheatData[i][1];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return msbMsheatData;

	}

	/**
	 * Same parse for OBY elements into seven columns.
	 */
	public static String  [] [] getObyArrayFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("OBY");

			if(nl.getLength() == 0) {

				return obyCodeData;

			}

			obyCodeData = new String[nl.getLength()][7];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("CODE")) {

							obyCodeData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DESCRIB")) {

							obyCodeData[i][1] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("SHORTDESC")) {

							obyCodeData[i][2] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("MINSIZE")) {

							obyCodeData[i][3] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("MAXSIZE")) {

							obyCodeData[i][4] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("DEPRT")) {

							obyCodeData[i][5] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("UNITS")) {

							obyCodeData[i][6] = node.getFirstChild().getNodeValue();

						}

						obyCodeData[i][0] = obyCodeData[i][0] == null ? "" : obyCodeData[i][0];
						obyCodeData[i][1] = obyCodeData[i][1] == null ? "" : obyCodeData[i][1];
						obyCodeData[i][2] = obyCodeData[i][2] == null ? "" : obyCodeData[i][2];
						obyCodeData[i][3] = obyCodeData[i][3] == null ? "" : obyCodeData[i][3];
						obyCodeData[i][4] = obyCodeData[i][4] == null ? "" : obyCodeData[i][4];
						obyCodeData[i][5] = obyCodeData[i][5] == null ? "" : obyCodeData[i][5];
						obyCodeData[i][6] = obyCodeData[i][6] == null ? "" : obyCodeData[i][6];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return obyCodeData;

	}

	/**
	 * Same parse for AEDIT elements into VAL and MSG columns. checkAndPopulateLovData does not
	 * call it, so aeditLabelData changes only when a caller passes XML here.
	 */
	public static String  [] [] getAeditLabelFromXml(String xmlString) {

		Document dom;
		if(xmlString.equals("")) {

			dom = null;

		} else {

			dom = XmlUtilities.getXmlDocumentFromString(xmlString);

		}

		if(dom != null) {

			Element root = dom.getDocumentElement();
			NodeList nl = root.getElementsByTagName("AEDIT");

			if(nl.getLength() == 0) {

				return aeditLabelData;

			}

			aeditLabelData = new String[nl.getLength()][2];

			for(int i = 0; i < nl.getLength(); i++) {

				Element el = (Element)nl.item(i);
				NodeList nl2 = el.getChildNodes();

				for(int j = 0; j < nl2.getLength(); j++) {

					Node node = nl2.item(j);

					try {

						if(node.getNodeName().equals("VAL")) {

							aeditLabelData[i][0] = node.getFirstChild().getNodeValue();

						}

						if(node.getNodeName().equals("MSG")) {

							aeditLabelData[i][1] = node.getFirstChild().getNodeValue();

						}



						aeditLabelData[i][0] = aeditLabelData[i][0] == null ? "" : aeditLabelData[i][0];
						aeditLabelData[i][1] = aeditLabelData[i][1] == null ? "" : aeditLabelData[i][1];

					} catch(Exception e) {

						// child nodes without a value are skipped
					}

				}

			}

		}

		return aeditLabelData;

	}

}
