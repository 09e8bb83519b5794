/*
 * Builds a Swing detail panel that shows the measurements of one Area from a model and lets the
 * user edit its codes, either by typing them or by picking them from list-of-values dialogs. The
 * constructor creates the widgets for every area type once and places them on a GridBagLayout in
 * which several groups share the same grid cells. showDetails then hides and clears all of them,
 * selects the Area, and shows only the group that matches its type and the configured value
 * method. Edits come back through this panel's own listeners: focus loss, key release, Enter and
 * LOV picks all end in setDescriptions, which copies the uppercased field text into the shared
 * curArea, refreshes the descriptions and hands the area back to the canvas in edit mode.
 * showDetails must have selected an area before any listener fires, because every handler reads
 * curArea.
 */
package tyler.ias.sketch;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The panel registers itself as the action, focus and key listener of every editable text field
 * and as the action listener of every LOV button, so each handler tells its sources apart by
 * comparing event.getSource() against the fields by reference.
 */
public class LabelDetail extends JPanel implements ActionListener, FocusListener, KeyListener {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LogManager.getLogger( JPanel.class );

    // titles for the lov tables
    String[] addnTitles = { "Code", "Description", "Short", "Rate1st", "RateUp", "Resmod" };
    String[] comfeatTitles = { "Code", "Description", "Short", "Units", "Rate" };
    String[] obyTitles = { "Code", "Description", "Short", "MinSize", "MaxSize", "Deprt", "Units" };
    String[] comintextTitles = { "Code", "Description", "Short", "BaseRate", "UseGroup" };
    /**
     * occupancyLov reads the picked row by position and copies indices 1 and 3 through 8 into the
     * description, level, class, type, heat, section and table fields; these match "Description"
     * and "Level" through "MsTab" here, so reordering these titles needs the same change to those
     * reads.
     */
    String[] occupancyTitles = { "Occupancy", "Description", "Short", "Level", "Class", "Type", "Heat", "MsSect", "MsTab" };

    /**
     * msbOccupancyLov copies index 3 of a pick, the position of "MsSect", into the read-only
     * section field of the set whose button was clicked.
     */
    String[] msbOccupancyTitles = { "Occupancy", "Description", "Short", "MsSect" };
    /**
     * The MSB class, rank and level pickers read only indices 0 and 1 of a pick, which hold the
     * code and its description.
     */
    String[] msbMsClassTitles = { "Class", "Occupancy" };
    String[] msbMsrankTitles = { "Rank", "Description" };
    String[] msbSplevelTitles = { "Code", "Description" };
    String[] msbMsheatTitles = { "Code", "Description" };

    // labels for display
    private JLabel areaLabel;
    private JLabel perimLabel;
    private JLabel newPerimLabel;
    private JLabel codeLbl;
    /**
     * lbl1 to lbl4 are reused across area types, and showDetails rewrites their text each time;
     * lbl1, for example, reads "Lower:", "Code:", "Sect/FlrFrom/To:" or "LNum:".
     */
    private JLabel lbl1, lbl2, lbl3, lbl4;
    private JLabel levelLbl;
    private JLabel levelLblMsb;
    private JLabel level1LblMsb;
    private JLabel occupancyLbl;
    private JLabel occupancyLblMsb;
    private JLabel occupancy1LblMsb;
    private JLabel msClassLbl;
    private JLabel msClassLblMsb;
    private JLabel msClass1LblMsb;
    private JLabel msheatLbl;
    private JLabel msRankLblMsb;
    private JLabel msRank1LblMsb;

    // text fields for user input
    private JTextField codeField, areaField, dbAreaField, perimField, perimRatio, fld1, fld2, fld3, fld4, newPerimField;
    /**
     * These fields are used when the configured value method is MSW, except sect, flrFrom and
     * flrTo, which show for every COMINTEXT area whatever the method.
     */
    private JTextField sect, flrFrom, flrTo, occupancy, spLevel, msClass, qualType, msHeat, msSect, msTab;
    /**
     * MSB fields come in two sets. The unsuffixed fields carry "... 1" tooltips and the fields
     * with a 1 in their name carry "... 2" tooltips, so occupancy1Msb is the second occupancy, not
     * the first.
     */
    private JTextField occupancyMsb, spLevelMsb, msClassMsb, msSectMsb, occupancy1Msb;
    private JTextField spLevel1Msb, msClass1Msb, msSect1Msb, msRankMsb, msRank1Msb;

    // text fields for descriptions
    private JTextField desc1, desc2, desc3, desc4, occupancyDesc, occupancyDescMsb, occupancy1DescMsb, msHeatDesc;
    /**
     * The description fields are display-only and get no listeners, so changing them never
     * triggers an update of the area.
     */
    private JTextField msClassDescMsb, msClass1DescMsb, msRankDescMsb, msRank1DescMsb, spLevelDescMsb, spLevel1DescMsb;

    // buttons for user interaction
    private JButton fldBtn1, fldBtn2, fldBtn3, fldBtn4, occupancyBtn, occupancyBtnMsb, occupancy1BtnMsb;
    /**
     * Each button opens one list of values; which list opens depends on both the button and the
     * current area's type, as dispatched in actionPerformed.
     */
    private JButton spLevelBtnMsb, spLevel1BtnMsb, msClassBtnMsb, msClass1BtnMsb, msRankBtnMsb, msRank1BtnMsb;

    // constants
    final Dimension descSize = new Dimension( 250, 20 );

    // main drawing canvas
    private Canvas canvas;

    // current area being shown/edited
    private Area curArea;

    // table sorter for data tables
    TableSorter sorter;

    // table used for selecting data
    JTable table;

    // selected row and column in the table
    int selectedRow, selectedCol;

    // table model for the data table
    LovView.LovTableModel tableModel;

    // the main constructor for the class which creates the UI widgets and lays them out
    public LabelDetail( Canvas canvas ) {

        // The canvas receives the area and edit mode after each change in setDescriptions, and the
        // current area on each showDetails.
        this.canvas = canvas;

        setBackground( Configuration.RIGHT_PANEL_COLOR );
        setBorder( BorderFactory.createEtchedBorder() );

        // code and description text fields
        codeField = createNoEditTextField( "", 10, "code" );
        // Read-only outputs are built without listeners, so only the editable fields created below
        // can reach setDescriptions.
        areaField = createNoEditTextField( "", 5, "area" );
        dbAreaField = createNoEditTextField( "", 10, "dbarea" );
        perimField = createNoEditTextField( "", 5, "perim" );
        perimRatio = createNoEditTextField( "", 10, "ratio" );
        desc1 = createNoEditTextField( "", 30, "desc1" );
        desc2 = createNoEditTextField( "", 30, "desc2" );
        desc3 = createNoEditTextField( "", 30, "desc3" );
        desc4 = createNoEditTextField( "", 30, "desc4" );
        occupancyDesc = createNoEditTextField( "", 30, "OccupancyDesc" );
        msHeatDesc = createNoEditTextField( "", 30, "msHeatDesc" );

        occupancyDescMsb = createNoEditTextField( "", 30, "OccupancyDescMsb" );
        occupancy1DescMsb = createNoEditTextField( "", 30, "Occupancy1DescMsb" );
        msClassDescMsb = createNoEditTextField( "", 30, "msClassDescMsb" );
        msClass1DescMsb = createNoEditTextField( "", 30, "msClass1DescMsb" );
        msRankDescMsb = createNoEditTextField( "", 30, "msRankDescMsb" );
        msRank1DescMsb = createNoEditTextField( "", 30, "msRank1DescMsb" );
        spLevelDescMsb = createNoEditTextField( "", 30, "spLevelDescMsb" );
        spLevel1DescMsb = createNoEditTextField( "", 30, "spLevel1DescMsb" );

        // primary input fields
        newPerimField = createTextField( 5, null, null );

        // fld1 to fld4 serve several area types, and showDetails swaps their document and text for
        // each type.
        fld1 = createTextField( 5, null, null );
        fld2 = createTextField( 5, null, null );
        fld3 = createTextField( 5, null, null );
        fld4 = createTextField( 5, null, null );

        // sect, flrFrom and flrTo are later placed in the same cells as fld1 and desc1; this works
        // because no area type shows both groups.
        sect = createTextField( 3, null, "Sect" );
        flrFrom = createTextField( 3, null, "Floor From" );
        flrTo = createTextField( 3, null, "Floor To" );

        occupancy = createTextField( 3, null, "Occupancy" );
        spLevel = createTextField( 3, null, "Level" );
        msClass = createTextField( 3, null, "msClass" );
        qualType = createTextField( 3, null, "Type" );
        msHeat = createTextField( 3, null, "Heat" );
        msSect = createTextField( 2, null, "Section" );
        msTab = createTextField( 2, null, "Table" );

        occupancyMsb = createTextField( 3, null, "Occupancy 1" );
        msRankMsb = createTextField( 3, null, "Rank 1" );
        spLevelMsb = createTextField( 3, null, "Level 1" );
        msClassMsb = createTextField( 3, null, "Class 1" );
        occupancy1Msb = createTextField( 3, null, "Occupancy 2" );
        spLevel1Msb = createTextField( 3, null, "Level 2" );
        msClass1Msb = createTextField( 3, null, "Class 2" );
        msRank1Msb = createTextField( 3, null, "Rank 2" );

        // The two MSB section fields cannot be typed into here; they are filled from column 3 of
        // an occupancy pick or from the area in showDetails.
        msSectMsb = createNoEditTextField( "", 2, "msSectMsb" );
        msSect1Msb = createNoEditTextField( "", 2, "mssect1Msb" );

        // the lov buttons
        fldBtn1 = createButton( "fldBtn1" );
        // The button names only label the components; the handlers in this panel match buttons by
        // reference, not by name.
        fldBtn2 = createButton( "fldBtn2" );
        fldBtn3 = createButton( "fldBtn3" );
        fldBtn4 = createButton( "fldBtn4" );

        occupancyBtn = createButton( "occupancyBtn" );
        occupancyBtnMsb = createButton( "occupancyBtnMsb" );
        occupancy1BtnMsb = createButton( "occupancy1BtnMsb" );
        msClassBtnMsb = createButton( "msClassBtnMsb" );
        msClass1BtnMsb = createButton( "msClass1BtnMsb" );
        spLevelBtnMsb = createButton( "spLevelBtnMsb" );
        spLevel1BtnMsb = createButton( "spLevel1BtnMsb" );
        msRankBtnMsb = createButton( "msRankBtnMsb" );
        msRank1BtnMsb = createButton( "msRank1BtnMsb" );

        // the various labels
        areaLabel = createLabel( "Area:" );
        perimLabel = createLabel( "Perimeter:" );
        newPerimLabel = createLabel( "New Perim:" );

        // These label texts are placeholders: showDetails clears lbl1 to lbl4 and sets them again
        // for each type.
        codeLbl = createLabel( "Seq:" );
        lbl1 = createLabel( "Lower:" );
        lbl2 = createLabel( "First:" );
        lbl3 = createLabel( "Second:" );
        lbl4 = createLabel( "Third:" );

        levelLbl = createLabel( "Level:" );

        occupancyLbl = createLabel( "Occupancy/Sect:" );
        msClassLbl = createLabel( "Class/Quality:" );
        msheatLbl = createLabel( "Heat:" );

        occupancyLblMsb = createLabel( "Occupancy1:" );
        msClassLblMsb = createLabel( "Sect1/Class1:" );
        msRankLblMsb = createLabel( "Rank 1" );

        levelLblMsb = createLabel( "Level1:" );
        occupancy1LblMsb = createLabel( "Occupancy2:" );
        msClass1LblMsb = createLabel( "Sect2/Class2:" );
        level1LblMsb = createLabel( "Level2:" );
        msRank1LblMsb = createLabel( "Rank 2" );

        GridBagLayout gbl = new GridBagLayout();
        setLayout( gbl );
        // One constraints object is reused for every add, so each block must reset gridwidth and
        // fill after widening a component; a leftover gridwidth of 3 would stretch the next
        // component added.
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;

        // Rows start at 1 and row 0 stays empty: area is row 1, perimeter row 2, new perimeter row
        // 3, and the four code rows are rows 4 to 7.
        int rowNum = 0;
        rowNum++;
        // add area label and field
        gc.gridwidth = 1;
        gc.gridx = 0;
        gc.gridy = rowNum;
        add( areaLabel, gc );
        gc.gridwidth = 3;
        gc.gridx = 1;
        gc.gridy = rowNum;
        areaField.setMinimumSize( new Dimension( 30, 20 ) );
        areaField.setHorizontalAlignment( SwingConstants.RIGHT );
        add( areaField, gc );
        // dbAreaField sits in the area row and becomes visible in showDetails only when the stored
        // area differs from the surface area.
        dbAreaField.setMinimumSize( new Dimension( 30, 20 ) );
        gc.gridwidth = 3;
        gc.gridx = 3;
        add( dbAreaField, gc );

        rowNum++;
        // add perimeter label and field
        gc.gridwidth = 1;
        gc.gridx = 0;
        gc.gridy = rowNum;
        add( perimLabel, gc );
        gc.gridwidth = 3;
        gc.gridx = 1;
        perimField.setHorizontalAlignment( SwingConstants.RIGHT );
        add( perimField, gc );
        // perimRatio is added only when the configuration asks for the ratio; otherwise it stays
        // off the panel, although showDetails still clears its text.
        if ( Configuration.getInstance().getShowPerimRatio() ) {
            gc.gridwidth = 3;
            perimRatio.setMinimumSize( new Dimension( 30, 20 ) );
            gc.gridx = 3;
            add( perimRatio, gc );
            gc.gridwidth = 1;
        }
        rowNum++;

        // add peremiter edit field
        gc.gridwidth = 1;
        gc.gridx = 0;
        gc.gridy = rowNum;
        add( newPerimLabel, gc );
        gc.gridwidth = 3;
        gc.gridx = 1;
        gc.gridy = rowNum;
        add( newPerimField, gc );
        // newPerimField gets its TextVerifier only once, with 6, while the other inputs get theirs
        // per area type in showDetails.
        newPerimField.setDocument( new TextVerifier( 6 ) );
        rowNum++;

        /** lower label, field and description field*/
        gc.gridwidth = 1;
        gc.gridx = 0;
        gc.gridy = rowNum;
        add( lbl1, gc );
        gc.gridx = 1;
        gc.gridy = rowNum;
        fld1.setMinimumSize( new Dimension( 35, 20 ) );
        add( fld1, gc );

        gc.gridx = 2;
        gc.gridy = rowNum;
        // When code-1 custom labels are allowed, fldBtn1 is never added, so making it visible in
        // showDetails has no effect on screen.
        if ( !Configuration.getInstance().getAllowCode1CustomLabel() ) {
            add( fldBtn1, gc );
        }

        gc.gridx = 3;
        gc.gridy = rowNum;
        gc.gridwidth = 3;
        desc1.setMinimumSize( descSize );
        add( desc1, gc );

        // sect goes into the same cell as fld1 (row 4, column 1), and flrFrom and flrTo go into
        // columns 3 and 4 over desc1's span; only COMINTEXT areas show them, and those areas keep
        // fld1 and desc1 hidden.
        gc.gridwidth = 1;
        gc.gridx = 1;
        gc.gridy = rowNum;
        sect.setMinimumSize( new Dimension( 35, 20 ) );
        add( sect, gc );

        gc.gridx = 3;
        gc.gridy = rowNum;
        flrFrom.setMinimumSize( new Dimension( 35, 20 ) );
        add( flrFrom, gc );

        gc.gridx = 4;
        gc.gridy = rowNum;
        flrTo.setMinimumSize( new Dimension( 35, 20 ) );
        add( flrTo, gc );

        rowNum++;

        /** first label, field and description */
        gc.gridx = 0;
        gc.gridy = rowNum;
        add( lbl2, gc );
        gc.gridx = 1;
        gc.gridy = rowNum;
        add( fld2, gc );

        gc.gridx = 2;
        gc.gridy = rowNum;
        add( fldBtn2, gc );

        gc.gridx = 3;
        gc.gridy = rowNum;
        gc.gridwidth = 3;
        desc2.setMinimumSize( descSize );
        add( desc2, gc );

        gc.gridwidth = 1;

        rowNum++;

        /** second label, field, button and description */
        gc.gridx = 0;
        gc.gridy = rowNum;
        add( lbl3, gc );
        gc.gridx = 1;
        gc.gridy = rowNum;
        add( fld3, gc );

        gc.gridx = 2;
        gc.gridy = rowNum;
        add( fldBtn3, gc );

        gc.gridx = 3;
        gc.gridy = rowNum;
        gc.gridwidth = 3;
        desc3.setMinimumSize( descSize );
        add( desc3, gc );

        gc.gridwidth = 1;

        rowNum++;

        /** third label, field, button and description */
        gc.gridx = 0;
        gc.gridy = rowNum;
        add( lbl4, gc );

        gc.gridx = 1;
        gc.gridy = rowNum;
        add( fld4, gc );

        gc.gridx = 2;
        gc.gridy = rowNum;
        add( fldBtn4, gc );

        gc.gridx = 3;
        gc.gridwidth = 3;
        gc.gridy = rowNum;
        desc4.setMinimumSize( descSize );
        add( desc4, gc );

        gc.gridwidth = 1;

        // The MSW block restarts at row 5 and so occupies the rows of the First, Second and Third
        // codes: occupancy on row 5, level on row 6, class on row 7 and heat on row 8. Under the
        // CLT method the Third row (lbl4 and fld4 on row 7) shows instead, and the two groups
        // never show together.
        rowNum = 5;
        gc.gridy = rowNum;
        gc.gridx = 0;
        add( occupancyLbl, gc );
        gc.gridx = 1;
        add( occupancy, gc );
        gc.gridx = 2;
        add( occupancyBtn, gc );
        gc.gridx = 3;
        // msSect fills its cell in both directions; fill then goes back to NONE so that the
        // description keeps its minimum size.
        gc.fill = GridBagConstraints.BOTH;
        add( msSect, gc );

        gc.fill = GridBagConstraints.NONE;

        gc.gridy = rowNum;
        gc.gridx = 4;
        gc.gridwidth = 3;
        occupancyDesc.setMinimumSize( descSize );
        add( occupancyDesc, gc );

        gc.gridwidth = 1;
        rowNum++;

        gc.gridy = rowNum;
        gc.gridx = 0;
        add( levelLbl, gc );
        gc.gridx = 1;
        add( spLevel, gc );

        rowNum++;

        gc.gridy = rowNum;
        gc.gridx = 0;
        add( msClassLbl, gc );
        gc.gridx = 1;
        add( msClass, gc );
        // qualType sits in column 3 beside msClass, the column msSect uses one row up.
        gc.gridx = 3;
        add( qualType, gc );

        rowNum++;

        gc.gridy = rowNum;
        gc.gridx = 0;
        add( msheatLbl, gc );
        gc.gridx = 1;
        gc.gridy = rowNum;
        add( msHeat, gc );
        gc.gridx = 3;
        gc.gridwidth = 3;
        msHeatDesc.setMinimumSize( descSize );
        add( msHeatDesc, gc );

        /*** MSB Fields ***/
        rowNum = 5; // row 5

        // The MSB block also starts at row 5 and runs to row 12. The first set (occupancy,
        // section/class, level, rank) uses rows 5 to 8 and the second set uses rows 9 to 12, laid
        // over the MSW cells on rows 5 to 8.
        gc.gridy = rowNum;
        gc.gridx = 0;
        add( occupancyLblMsb, gc );
        gc.gridx = 1;
        add( occupancyMsb, gc );
        gc.gridx = 2;
        add( occupancyBtnMsb, gc );

        gc.gridy = rowNum;
        gc.gridx = 3;
        gc.gridwidth = 3;
        occupancyDescMsb.setMinimumSize( descSize );
        add( occupancyDescMsb, gc );

        gc.gridwidth = 1;
        rowNum++; // row 6

        gc.gridy = rowNum;
        gc.gridx = 0;
        add( msClassLblMsb, gc );
        gc.gridx = 1;
        gc.fill = GridBagConstraints.BOTH;
        // In the section/class rows the section takes column 1 and the class spans columns 2 and
        // 3, which pushes the class button to column 4 instead of column 2 as in the other rows.
        add( msSectMsb, gc );

        gc.fill = GridBagConstraints.BOTH;
        gc.gridx = 2;
        gc.gridwidth = 2;
        add( msClassMsb, gc );

        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        gc.gridx = 4;
        add( msClassBtnMsb, gc );

        gc.fill = GridBagConstraints.NONE;
        gc.gridy = rowNum;
        rowNum++; // row 7

        gc.gridy = rowNum;
        gc.gridx = 0;
        add( levelLblMsb, gc );
        gc.gridx = 1;
        add( spLevelMsb, gc );
        gc.gridx = 2;
        add( spLevelBtnMsb, gc );
        gc.gridy = rowNum;
        gc.gridx = 3;
        gc.gridwidth = 3;
        spLevelDescMsb.setMinimumSize( descSize );
        add( spLevelDescMsb, gc );

        gc.gridwidth = 1;
        rowNum++; // row 8

        gc.gridy = rowNum;
        gc.gridx = 0;
        add( msRankLblMsb, gc );
        gc.gridx = 1;
        add( msRankMsb, gc );
        gc.gridx = 2;
        add( msRankBtnMsb, gc );
        gc.gridy = rowNum;
        gc.gridx = 3;
        gc.gridwidth = 3;
        msRankDescMsb.setMinimumSize( descSize );
        add( msRankDescMsb, gc );

        gc.gridwidth = 1;
        rowNum++; // row 9
        gc.gridy = rowNum;
        gc.gridx = 0;
        add( occupancy1LblMsb, gc );
        gc.gridx = 1;
        add( occupancy1Msb, gc );
        gc.gridx = 2;
        add( occupancy1BtnMsb, gc );

        gc.gridy = rowNum;
        gc.gridx = 3;
        gc.gridwidth = 3;
        occupancy1DescMsb.setMinimumSize( descSize );
        add( occupancy1DescMsb, gc );

        gc.gridwidth = 1;
        rowNum++; // row 10
        gc.gridy = rowNum;
        gc.gridx = 0;
        add( msClass1LblMsb, gc );
        gc.gridx = 1;
        // The second set's section/class row repeats the layout of the first set's row 6: section
        // in column 1, class across columns 2 and 3, button in column 4.
        gc.fill = GridBagConstraints.BOTH;
        add( msSect1Msb, gc );

        gc.fill = GridBagConstraints.BOTH;
        gc.gridx = 2;
        gc.gridwidth = 2;
        add( msClass1Msb, gc );
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        gc.gridx = 4;
        add( msClass1BtnMsb, gc );

        rowNum++; // row 11
        gc.gridy = rowNum;
        gc.gridx = 0;
        add( level1LblMsb, gc );
        gc.gridx = 1;
        add( spLevel1Msb, gc );
        gc.gridx = 2;
        add( spLevel1BtnMsb, gc );
        gc.fill = GridBagConstraints.NONE;
        gc.gridy = rowNum;
        gc.gridx = 3;
        gc.gridwidth = 3;
        spLevel1DescMsb.setMinimumSize( descSize );
        add( spLevel1DescMsb, gc );

        gc.gridwidth = 1;
        rowNum++; // row 12
        gc.gridy = rowNum;
        gc.gridx = 0;
        add( msRank1LblMsb, gc );
        gc.gridx = 1;
        add( msRank1Msb, gc );
        gc.gridx = 2;
        add( msRank1BtnMsb, gc );
        gc.fill = GridBagConstraints.NONE;
        gc.gridy = rowNum;
        gc.gridx = 3;
        gc.gridwidth = 3;
        msRank1DescMsb.setMinimumSize( descSize );
        add( msRank1DescMsb, gc );

        gc.gridwidth = 1;

    }

    /* methods to simplify creation of components */
    private JTextField createTextField( int fldSize, String dfltValue, String toolTip ) {
        // Each editable field routes Enter, focus loss and key release to this panel, which is how
        // edits reach setDescriptions. A null dfltValue leaves the field empty, and every caller
        // here passes null.
        JTextField tf = new JTextField( fldSize );
        tf.setBorder( BorderFactory.createLoweredBevelBorder() );
        tf.setToolTipText( toolTip );
        tf.addActionListener( this );
        tf.addFocusListener( this );
        tf.addKeyListener( this );
        if ( dfltValue != null )
            tf.setText( dfltValue );

        return tf;
    }

    private JTextField createNoEditTextField( String dfltString, int fldSize, String tooltip ) {
        // Unlike createTextField, this helper takes the initial text first and the width second,
        // and it attaches no listeners.
        JTextField jt = new JTextField( dfltString, fldSize );
        jt.setBackground( Configuration.RIGHT_PANEL_COLOR );
        jt.setBorder( BorderFactory.createEtchedBorder() );
        jt.setEditable( false );
        jt.setToolTipText( tooltip );
        return jt;
    }

    private JLabel createLabel( String label ) {
        JLabel jl = new JLabel( label );
        // Labels are right-aligned so they sit next to their fields in the columns to their right.
        jl.setHorizontalAlignment( SwingConstants.RIGHT );
        jl.setFont( new Font( "Arial", Font.BOLD, 12 ) );
        return jl;
    }

    /**
     * Builds a 20 by 20 LOV button. When the lovIcon setting is present it is tried as a URL first
     * and, if building the URL throws, used as a file path instead; with no setting the button
     * shows the text "v".
     */
    private JButton createButton( String name ) {
        JButton jb;
        String gifFile = Configuration.getInstance().getURL( "lovIcon" );

        if ( Configuration.getInstance().getURL( "lovIcon" ) != null ) {
            try {
                URL gifUrl = new URL( gifFile );
                jb = new JButton( new ImageIcon( gifUrl ) );
            } catch ( Exception e ) {
                // not a valid URL, treat it as a file path
                jb = new JButton( new ImageIcon( gifFile ) );
            }
        } else {
            jb = new JButton( "v" );
        }

        jb.setName( name );
        jb.addActionListener( this );
        jb.setPreferredSize( new Dimension( 20, 20 ) );
        return jb;
    }

    /**
     * Copies the visible field text, uppercased, into curArea according to the area's type. After
     * copying, PopulateLov receives the area before showDescription reads its description fields
     * back into the panel. Finally the canvas is switched to edit mode, given the area and
     * repainted.
     */
    private void setDescriptions() {

        if ( curArea.getAreaType() == Canvas.AREA_ADDN ) {
            // ADDN areas store four codes, one from each of the four code rows.
            curArea.lower = fld1.getText().toUpperCase();
            curArea.first = fld2.getText().toUpperCase();
            curArea.second = fld3.getText().toUpperCase();
            curArea.third = fld4.getText().toUpperCase();
        } else if ( curArea.getAreaType() == Canvas.AREA_OBY ) {
            curArea.code = fld1.getText().toUpperCase();
        } else if ( curArea.getAreaType() == Canvas.AREA_COMINTEXT ) {
            curArea.sect = sect.getText().toUpperCase();
            curArea.flrFrom = flrFrom.getText().toUpperCase();
            curArea.flrTo = flrTo.getText().toUpperCase();
            if ( Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase( "CLT" ) ) {
                curArea.useType = fld4.getText().toUpperCase();
            } else if ( Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase( "MSW" ) ) {
                // MSW reads its single set of fields. The MSB branch reads both sets, including
                // the read-only section fields filled by occupancy picks; these method checks
                // ignore case.
                curArea.occupancy = occupancy.getText().toUpperCase();
                curArea.msSect = msSect.getText().toUpperCase();
                curArea.msClass = msClass.getText().toUpperCase();
                curArea.spLevel = spLevel.getText().toUpperCase();
                curArea.qualType = qualType.getText().toUpperCase();
                curArea.msHeat = msHeat.getText().toUpperCase();
                curArea.msTab = msTab.getText().toUpperCase();
            } else if ( Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase( "MSB" ) ) {
                curArea.occupancy = occupancyMsb.getText().toUpperCase();
                curArea.msSect = msSectMsb.getText().toUpperCase();
                curArea.msClass = msClassMsb.getText().toUpperCase();
                curArea.spLevel = spLevelMsb.getText().toUpperCase();
                curArea.msRank = msRankMsb.getText().toUpperCase();
                curArea.occupancy1 = occupancy1Msb.getText().toUpperCase();
                curArea.msSect1 = msSect1Msb.getText().toUpperCase();
                curArea.msClass1 = msClass1Msb.getText().toUpperCase();
                curArea.spLevel1 = spLevel1Msb.getText().toUpperCase();
                curArea.msRank1 = msRank1Msb.getText().toUpperCase();
            }
            try {
                // Only COMINTEXT areas read newPerimField here. The text is parsed as a double and
                // truncated, so "12.7" stores 12, and unparsable text leaves the previous value.
                curArea.newPerim = (int) (Double.parseDouble( newPerimField.getText() ));
            } catch ( Exception e ) {
            }
        } else if ( curArea.getAreaType() == Canvas.AREA_COMFEAT ) {
            curArea.lnum = fld1.getText().toUpperCase();
            curArea.struct = fld2.getText().toUpperCase();
        }

        // This call runs before showDescription so that the panel shows whatever the area's
        // description fields hold once PopulateLov has seen the new codes.
        PopulateLov.setDescriptions( curArea );
        showDescription( curArea );
        canvas.setMode( Canvas.EDIT_MODE );
        canvas.setCurrentArea( curArea );
        canvas.repaint();
    }

    /**
     * Writes the area's stored descriptions into the description fields for its type. For
     * COMINTEXT areas any method value other than CLT or MSW takes the MSB branch, whereas
     * setDescriptions reads the MSB fields only when the value is MSB. The parameter shadows the
     * curArea field, so callers can pass any area.
     */
    public void showDescription( Area curArea ) {
        if ( curArea.getAreaType() == Canvas.AREA_ADDN ) {
            desc1.setText( curArea.lowerDesc );
            desc2.setText( curArea.firstDesc );
            desc3.setText( curArea.secondDesc );
            desc4.setText( curArea.thirdDesc );
        } else if ( curArea.getAreaType() == Canvas.AREA_OBY ) {
            desc1.setText( curArea.codeDesc );
        } else if ( curArea.getAreaType() == Canvas.AREA_COMINTEXT ) {
            if ( Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase( "CLT" ) ) {
                desc4.setText( curArea.useTypeDesc );
            } else if ( Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase( "MSW" ) ) {
                occupancyDesc.setText( curArea.occupancyDesc );
            } else {
                occupancyDescMsb.setText( curArea.occupancyDesc );
                spLevelDescMsb.setText( curArea.spLevelDesc );
                msClassDescMsb.setText( curArea.msClassDesc );
                msRankDescMsb.setText( curArea.msRankDesc );
                occupancy1DescMsb.setText( curArea.occupancy1Desc );
                msClass1DescMsb.setText( curArea.msClass1Desc );
                spLevel1DescMsb.setText( curArea.spLevel1Desc );
                msRank1DescMsb.setText( curArea.msRank1Desc );
            }
        } else if ( curArea.getAreaType() == Canvas.AREA_COMFEAT ) {
            desc2.setText( curArea.structDesc );
        }
    }

    public void focusGained( FocusEvent e ) {
    }

    /**
     * Runs when any editable field loses focus. For the listed code fields, LOV data is loaded
     * through checkAndPopulateLovData first, and an IOException from it is rethrown unchecked.
     * setDescriptions then runs for every field, including the sect, floor, spLevel and new
     * perimeter fields that are not in the list.
     */
    public void focusLost( FocusEvent event ) {
        try {
            if ( event.getSource() == fld1 || event.getSource() == fld2 || event.getSource() == fld3 || event.getSource() == fld4 || event.getSource() == occupancy || event.getSource() == msClass || event.getSource() == msHeat || event.getSource() == qualType || event.getSource() == occupancyMsb || event.getSource() == occupancy1Msb || event.getSource() == msClassMsb || event.getSource() == msClass1Msb || event.getSource() == msRankMsb || event.getSource() == msRank1Msb || event.getSource() == spLevelMsb || event.getSource() == spLevel1Msb ) {
                PopulateLov.checkAndPopulateLovData( curArea );
            }

            setDescriptions();
            // This normalisation runs after setDescriptions has already stored the truncated
            // value. "12.7" is stored as 12 and redisplayed as "12", while "abc" is cleared and
            // focus is requested back on the field.
            if ( event.getSource() == newPerimField ) {
                try {
                    newPerimField.setText( Integer.toString( (int) (Double.parseDouble( newPerimField.getText() )) ) );
                } catch ( Exception e ) {
                    newPerimField.setText( "" );
                    newPerimField.requestFocus();
                }
            }
        } catch ( IOException e ) {
            throw new RuntimeException( e );
        }

    }

    public void keyPressed( KeyEvent event ) {
    }

    /**
     * Recomputes descriptions on every key release in the listed code fields, so the descriptions
     * and the canvas follow the typing. LOV data is not loaded here, and other fields such as sect
     * update only on focus loss.
     */
    public void keyReleased( KeyEvent event ) {
        if ( event.getSource() == fld1 || event.getSource() == fld2 || event.getSource() == fld3 || event.getSource() == fld4 || event.getSource() == occupancy || event.getSource() == msClass || event.getSource() == msHeat || event.getSource() == qualType || event.getSource() == occupancyMsb || event.getSource() == occupancy1Msb || event.getSource() == msClassMsb || event.getSource() == msClass1Msb || event.getSource() == msRankMsb || event.getSource() == msRank1Msb || event.getSource() == spLevelMsb || event.getSource() == spLevel1Msb ) {
            setDescriptions();
        }
    }

    public void keyTyped( KeyEvent event ) {
    }

    /**
     * Handles both LOV button clicks and Enter in any editable field. For the seven buttons
     * listed, LOV data is loaded before the list opens, while the MSB class, rank and level
     * buttons go straight to their dialogs. The area's type, and for COMINTEXT areas the method,
     * then decides which dialog opens.
     */
    public void actionPerformed( ActionEvent event ) {
        try {
            if ( event.getSource() == fldBtn1 || event.getSource() == fldBtn2 || event.getSource() == fldBtn3 || event.getSource() == fldBtn4 || event.getSource() == occupancyBtn || event.getSource() == occupancyBtnMsb || event.getSource() == occupancy1BtnMsb ) {
                PopulateLov.checkAndPopulateLovData( curArea );
            }

            if ( curArea.getAreaType() == Canvas.AREA_ADDN ) {
                if ( event.getSource() == fldBtn1 ) {
                    lowerLov( curArea );
                } else if ( event.getSource() == fldBtn2 ) {
                    firstLov( curArea );
                } else if ( event.getSource() == fldBtn3 ) {
                    secondLov( curArea );
                } else if ( event.getSource() == fldBtn4 ) {
                    thirdLov( curArea );
                } else if ( event.getSource() == newPerimField ) {
                }
            } else if ( curArea.getAreaType() == Canvas.AREA_OBY ) {
                if ( event.getSource() == fldBtn1 ) {
                    obyCodeLov( curArea );
                }
            } else if ( curArea.getAreaType() == Canvas.AREA_COMFEAT ) {
                if ( event.getSource() == fldBtn2 ) {
                    comfeatStructLov( curArea );
                }
            } else if ( curArea.getAreaType() == Canvas.AREA_COMINTEXT ) {
                // The method string is matched with equals here, so it must be exactly CLT, MSW or
                // MSB in upper case for a button to open its list; the other checks in this panel
                // ignore case.
                if ( Configuration.getInstance().getGlobalComValMeth().equals( "CLT" ) ) {
                    if ( event.getSource() == fldBtn4 ) {
                        comintextUsetypeLov( curArea );
                    }
                } else if ( Configuration.getInstance().getGlobalComValMeth().equals( "MSW" ) ) {
                    if ( event.getSource() == occupancyBtn ) {
                        occupancyLov( curArea );
                    }
                } else if ( Configuration.getInstance().getGlobalComValMeth().equals( "MSB" ) ) {
                    if ( event.getSource() == occupancyBtnMsb || event.getSource() == occupancy1BtnMsb ) {
                        msbOccupancyLov( curArea, event );
                    } else if ( event.getSource() == msClassBtnMsb || event.getSource() == msClass1BtnMsb ) {
                        msbMsClassLov( curArea, event );
                    } else if ( event.getSource() == msRankBtnMsb || event.getSource() == msRank1BtnMsb ) {
                        msbMsRankLov( curArea, event );
                    } else if ( event.getSource() == spLevelBtnMsb || event.getSource() == spLevel1BtnMsb ) {
                        msbSpLevelLov( curArea, event );
                    }
                }
            }
            // Runs after every button click or Enter. Integer.parseInt accepts only whole numbers,
            // so "12.7" or empty text leaves newPerim unchanged.
            try {
                curArea.newPerim = Integer.parseInt( newPerimField.getText() );
            } catch ( Exception e ) {
            }
        } catch ( IOException e ) {
            throw new RuntimeException( e );
        }

    }

    /**
     * Opens the Lower code list for ADDN areas. Each LOV method follows this pattern: a new
     * LovView gets a set of column titles, data from PopulateLov and a no-op action listener, and
     * then showLov returns the picked row. A pick writes the code into the matching field and
     * calls setDescriptions, so the area, the descriptions and the canvas update together.
     */
    private void lowerLov( Area curArea ) {

        LovView lovView = new LovView( true );
        lovView.setColumnNames( addnTitles );
        lovView.setData( PopulateLov.getAddnLowerData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(RCADDN:CODE, LOWER)" );
        // An empty code at index 0 means nothing was picked, and the field keeps its text.
        if ( !retval[0].equals( "" ) ) {
            fld1.setText( retval[0] );
            setDescriptions();
        }
    }

    /**
     * Follows the same flow as lowerLov for the First code and writes the pick into fld2.
     */
    private void firstLov( Area curArea ) {
        LovView lovView = new LovView( true );
        lovView.setColumnNames( addnTitles );
        lovView.setData( PopulateLov.getAddnFirstData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(RCADDN:CODE, FIRST)" );
        if ( !retval[0].equals( "" ) ) {
            fld2.setText( retval[0] );
            setDescriptions();
        }
    }

    /**
     * Follows the same flow as lowerLov for the Second code and writes the pick into fld3.
     */
    private void secondLov( Area curArea ) {
        LovView lovView = new LovView( true );
        lovView.setColumnNames( addnTitles );
        lovView.setData( PopulateLov.getAddnSecondData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(RCADDN:CODE, SECOND)" );
        if ( !retval[0].equals( "" ) ) {
            fld3.setText( retval[0] );
            setDescriptions();
        }

    }

    /**
     * Follows the same flow as lowerLov for the Third code and writes the pick into fld4.
     */
    private void thirdLov( Area curArea ) {
        LovView lovView = new LovView( true );
        lovView.setColumnNames( addnTitles );
        lovView.setData( PopulateLov.getAddnThirdData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(RCADDN:CODE, THIRD)" );
        if ( !retval[0].equals( "" ) ) {
            fld4.setText( retval[0] );
            setDescriptions();
        }
    }

    /**
     * Opens the Struct code list for COMFEAT areas and writes a pick into fld2, the field labelled
     * "Struct:".
     */
    private void comfeatStructLov( Area curArea ) {

        LovView lovView = new LovView( true );
        lovView.setColumnNames( comfeatTitles );
        lovView.setData( PopulateLov.getComfeatStructData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(CIFEAT:USE)" );
        if ( !retval[0].equals( "" ) ) {
            fld2.setText( retval[0] );
            setDescriptions();
        }
    }

    /**
     * Opens the code list for OBY areas and writes a pick into fld1, the only code field shown for
     * that type.
     */
    private void obyCodeLov( Area curArea ) {

        LovView lovView = new LovView( true );
        lovView.setColumnNames( obyTitles );
        lovView.setData( PopulateLov.getObyCodeData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(RCOBY:CODE)" );
        if ( !retval[0].equals( "" ) ) {
            fld1.setText( retval[0] );
            setDescriptions();
        }
    }

    /**
     * Opens the UseType list for COMINTEXT areas under the CLT method and writes a pick into fld4.
     */
    private void comintextUsetypeLov( Area curArea ) {
        LovView lovView = new LovView( true );
        lovView.setColumnNames( comintextTitles );
        lovView.setData( PopulateLov.getComintextUsetypeData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(CINTEXT:USE)" );
        if ( !retval[0].equals( "" ) ) {
            fld4.setText( retval[0] );
            setDescriptions();
        }
    }

    /**
     * Opens the occupancy list for the MSW method. One pick fills the occupancy and its
     * description plus the level, class, type, heat, section and table from the same row, skipping
     * index 2. setDescriptions then copies all of them into the area.
     */
    private void occupancyLov( Area curArea ) {
        LovView lovView = new LovView( true );
        lovView.setColumnNames( occupancyTitles );
        lovView.setData( PopulateLov.getOccupancyData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(MSWLOV:OCCUPANCY)" );
        if ( !retval[0].equals( "" ) ) {
            occupancy.setText( retval[0] );
            occupancyDesc.setText( retval[1] );
            spLevel.setText( retval[3] );
            msClass.setText( retval[4] );
            qualType.setText( retval[5] );
            msHeat.setText( retval[6] );
            msSect.setText( retval[7] );
            msTab.setText( retval[8] );
            setDescriptions();
        }

    }

    /**
     * Opens the occupancy list for both MSB sets. The button in the event decides which set
     * receives the code, description and section: occupancyBtnMsb writes the first set, and any
     * other source writes the second.
     */
    private void msbOccupancyLov( Area curArea, ActionEvent event ) {
        LovView lovView = new LovView( true );
        lovView.setColumnNames( msbOccupancyTitles );
        lovView.setData( PopulateLov.getMsbOccupancyData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(CIMSUSE:OCCUPANCY)" );
        if ( !retval[0].equals( "" ) ) {

            if ( event.getSource() == occupancyBtnMsb ) {
                occupancyMsb.setText( retval[0] );
                occupancyDescMsb.setText( retval[1] );
                msSectMsb.setText( retval[3] );
            } else {
                occupancy1Msb.setText( retval[0] );
                occupancy1DescMsb.setText( retval[1] );
                msSect1Msb.setText( retval[3] );
            }
            setDescriptions();
        }

    }

    /**
     * Opens the class list for the MSB sets. The data comes from getMsbMsClassData with the text
     * of that set's occupancy field, so the list depends on the occupancy entered; clicking
     * msClass1BtnMsb, for example, uses occupancy1Msb.
     */
    private void msbMsClassLov( Area curArea, ActionEvent event ) {
        LovView lovView = new LovView( true );
        lovView.setColumnNames( msbMsClassTitles );
        if ( event.getSource() == msClassBtnMsb ) {
            lovView.setData( PopulateLov.getMsbMsClassData( occupancyMsb.getText() ) );
        } else {
            lovView.setData( PopulateLov.getMsbMsClassData( occupancy1Msb.getText() ) );
        }

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(CIMSBASE:MsClass)" );
        if ( !retval[0].equals( "" ) ) {

            if ( event.getSource() == msClassBtnMsb ) {
                msClassMsb.setText( retval[0] );
                msClassDescMsb.setText( retval[1] );
            } else {
                msClass1Msb.setText( retval[0] );
                msClass1DescMsb.setText( retval[1] );
            }
            setDescriptions();
        }
    }

    /**
     * Opens the rank list shared by both MSB sets; msRankBtnMsb writes the first set, and any
     * other source writes the second.
     */
    private void msbMsRankLov( Area curArea, ActionEvent event ) {
        LovView lovView = new LovView( true );
        lovView.setColumnNames( msbMsrankTitles );
        lovView.setData( PopulateLov.getMsbMsRankData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(AEDIT:COMINTEXT_MSRANK)" );
        if ( !retval[0].equals( "" ) ) {

            if ( event.getSource() == msRankBtnMsb ) {
                msRankMsb.setText( retval[0] );
                msRankDescMsb.setText( retval[1] );
            } else {
                msRank1Msb.setText( retval[0] );
                msRank1DescMsb.setText( retval[1] );
            }
            setDescriptions();
        }

    }

    /**
     * Opens the level list for both MSB sets; spLevelBtnMsb writes the first set, and any other
     * source writes the second.
     */
    private void msbSpLevelLov( Area curArea, ActionEvent event ) {
        LovView lovView = new LovView( true );
        lovView.setColumnNames( msbSplevelTitles );
        lovView.setData( PopulateLov.getMsbSpLevelData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(CIFEAT:CODE)" );
        if ( !retval[0].equals( "" ) ) {

            if ( event.getSource() == spLevelBtnMsb ) {
                spLevelMsb.setText( retval[0] );
                spLevelDescMsb.setText( retval[1] );
            } else {
                spLevel1Msb.setText( retval[0] );
                spLevel1DescMsb.setText( retval[1] );
            }
            setDescriptions();
        }
    }

    /**
     * Opens the heat list from getMsbMsHeatData; a non-empty pick re-runs setDescriptions, which
     * copies the current field text to the area.
     */
    private void msbMsheatLov( Area curArea ) {
        LovView lovView = new LovView( true );
        lovView.setColumnNames( msbMsheatTitles );
        lovView.setData( PopulateLov.getMsbMsHeatData() );

        lovView.setOpaque( true );
        lovView.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
            }
        } );

        String[] retval = lovView.showLov( "(CIFEAT:CODE)" );
        if ( !retval[0].equals( "" ) ) {
            setDescriptions();
        }

    }

    /**
     * Selects the area at currentRow of the model, rebuilds the panel for it and sets the split
     * pane's divider for the space that type needs. Every widget is first hidden and every shown
     * value cleared, so groups that share grid cells never overlap. Then only the group for the
     * area's type, and for COMINTEXT areas the configured method, is made visible and loaded. lbl1
     * to lbl4 are cleared but not hidden, so unused ones show as blank.
     */
    public void showDetails( AreaSetVisible model, int currentRow, JSplitPane hpane ) {

        // make all fields invisible to start
        newPerimField.setVisible( false );
        newPerimLabel.setVisible( false );
        // addn
        fld1.setVisible( false );
        desc1.setVisible( false );
        fldBtn1.setVisible( false );

        fld2.setVisible( false );
        desc2.setVisible( false );
        fldBtn2.setVisible( false );

        fld3.setVisible( false );
        desc3.setVisible( false );
        fldBtn3.setVisible( false );

        fld4.setVisible( false );
        desc4.setVisible( false );
        fldBtn4.setVisible( false );

        occupancyDesc.setVisible( false );

        occupancyDescMsb.setVisible( false );
        msHeatDesc.setVisible( false );
        spLevelDescMsb.setVisible( false );
        msClassDescMsb.setVisible( false );
        msRankDescMsb.setVisible( false );
        occupancy1DescMsb.setVisible( false );
        spLevel1DescMsb.setVisible( false );
        msClass1DescMsb.setVisible( false );
        msRank1DescMsb.setVisible( false );

        lbl1.setText( "" );
        lbl2.setText( "" );
        lbl3.setText( "" );
        lbl4.setText( "" );

        areaField.setText( "" );
        dbAreaField.setText( "" );
        perimField.setText( "" );
        perimRatio.setText( "" );
        fld1.setText( "" );
        fld2.setText( "" );
        fld3.setText( "" );
        fld4.setText( "" );
        desc1.setText( "" );
        desc2.setText( "" );
        desc3.setText( "" );
        desc4.setText( "" );

        occupancyDesc.setText( "" );

        occupancyDescMsb.setText( "" );
        msHeatDesc.setText( "" );
        spLevelDescMsb.setText( "" );
        msClassDescMsb.setText( "" );
        msRankDescMsb.setText( "" );
        occupancy1DescMsb.setText( "" );
        spLevel1DescMsb.setText( "" );
        msClass1DescMsb.setText( "" );
        msRank1DescMsb.setText( "" );

        // comval
        sect.setVisible( false );
        flrFrom.setVisible( false );
        flrTo.setVisible( false );

        occupancy.setVisible( false );
        msSect.setVisible( false );
        spLevel.setVisible( false );
        msClass.setVisible( false );
        qualType.setVisible( false );
        msHeat.setVisible( false );
        occupancyDesc.setVisible( false );

        msHeatDesc.setVisible( false );

        levelLbl.setVisible( false );
        occupancyLbl.setVisible( false );
        msClassLbl.setVisible( false );
        msheatLbl.setVisible( false );
        occupancyBtn.setVisible( false );

        occupancyLblMsb.setVisible( false );
        occupancyMsb.setVisible( false );
        occupancyDescMsb.setVisible( false );
        msSectMsb.setVisible( false );
        msClassLblMsb.setVisible( false );
        msClassMsb.setVisible( false );
        levelLblMsb.setVisible( false );
        msRankMsb.setVisible( false );
        msRank1Msb.setVisible( false );
        spLevelMsb.setVisible( false );
        occupancy1LblMsb.setVisible( false );
        occupancy1Msb.setVisible( false );
        occupancy1DescMsb.setVisible( false );
        msSect1Msb.setVisible( false );
        msClass1LblMsb.setVisible( false );
        msClass1Msb.setVisible( false );
        level1LblMsb.setVisible( false );
        spLevel1Msb.setVisible( false );
        msRankLblMsb.setVisible( false );
        msRank1LblMsb.setVisible( false );

        occupancyBtnMsb.setVisible( false );
        occupancy1BtnMsb.setVisible( false );
        msClassBtnMsb.setVisible( false );
        msClass1BtnMsb.setVisible( false );
        msRankBtnMsb.setVisible( false );
        msRank1BtnMsb.setVisible( false );
        spLevelBtnMsb.setVisible( false );
        spLevel1BtnMsb.setVisible( false );

        // With an empty model or a negative row the panel stays blank, and curArea and the canvas
        // keep the previous area.
        if ( model.size() == 0 || currentRow < 0 )
            return;

        // keep the row within the model
        if ( currentRow >= model.size() ) {
            currentRow = model.size() - 1;
        }

        curArea = model.get( currentRow );
        // The canvas is given the selection at once, so the canvas and this panel refer to the
        // same Area before any edit.
        canvas.setCurrentArea( curArea );
        codeField.setText( curArea.areaCode );

        // Values are formatted with the default locale's NumberFormat, so 1234.5 shows as
        // "1,234.5" in an English locale.
        areaField.setText( NumberFormat.getInstance().format( curArea.getSurfaceArea() ) );
        // The stored area is shown only when it is non-zero and differs from the surface area: a
        // surface area of 1200 against a stored 1150 shows "DB Area:1,150".
        if ( curArea.getSurfaceArea() != curArea.oldArea && curArea.oldArea != 0 ) {
            dbAreaField.setVisible( true );
            dbAreaField.setText( "DB Area:" + NumberFormat.getInstance().format( curArea.oldArea ) );
        } else {
            dbAreaField.setVisible( false );
        }
        perimField.setText( NumberFormat.getInstance().format( curArea.getSurfacePerimeter() ) );
        // newPerim is shown as a whole number for every type, though its row is visible only for
        // COMINTEXT areas.
        newPerimField.setText( Integer.toString( curArea.newPerim ) );
        if ( Configuration.getInstance().getShowPerimRatio() ) {
            // Both values are cast to int before getSurfaceRatio, which truncates them; 1234.9,
            // for example, becomes 1234.
            perimRatio.setText( "Ratio = " + curArea.getSurfaceRatio( (int) curArea.getSurfaceArea(), (int) curArea.getSurfacePerimeter() ) );
        }
        // addns
        if ( model.get( currentRow ).getAreaType() == Canvas.AREA_ADDN ) {
            lbl1.setText( "Lower:" );
            lbl2.setText( "First:" );
            lbl3.setText( "Second:" );
            lbl4.setText( "Third:" );

            // Each field gets its new TextVerifier before its text is set, because setDocument
            // replaces the field's content model and would discard text set earlier.
            fld1.setDocument( new TextVerifier( 3 ) );
            fld2.setDocument( new TextVerifier( 3 ) );
            fld3.setDocument( new TextVerifier( 3 ) );
            fld4.setDocument( new TextVerifier( 3 ) );

            fld1.setText( curArea.lower );
            fld2.setText( curArea.first );
            fld3.setText( curArea.second );
            fld4.setText( curArea.third );

            lbl1.setVisible( true );
            fld1.setVisible( true );
            desc1.setVisible( true );
            // Descriptions and LOV buttons are made non-focusable so that Tab moves only between
            // editable fields and a button click does not take focus away from the field being
            // edited.
            desc1.setFocusable( false );

            fldBtn1.setVisible( true );
            fldBtn1.setFocusable( false );

            lbl2.setVisible( true );
            fld2.setVisible( true );
            desc2.setVisible( true );
            desc2.setFocusable( false );

            fldBtn2.setVisible( true );
            fldBtn2.setFocusable( false );

            lbl3.setVisible( true );
            fld3.setVisible( true );
            desc3.setVisible( true );
            desc3.setFocusable( false );
            fldBtn3.setVisible( true );
            fldBtn3.setFocusable( false );

            lbl4.setVisible( true );
            fld4.setVisible( true );
            desc4.setVisible( true );
            desc4.setFocusable( false );
            fldBtn4.setVisible( true );
            fldBtn4.setFocusable( false );

            // obys
        } else if ( model.get( currentRow ).getAreaType() == Canvas.AREA_OBY ) {
            lbl1.setText( "Code:" );
            // In OBY areas fld1 gets a TextVerifier of 10, rather than the 3 it gets in ADDN
            // areas.
            fld1.setDocument( new TextVerifier( 10 ) );
            fld1.setText( curArea.code );
            lbl1.setVisible( true );
            fld1.setVisible( true );
            desc1.setVisible( true );
            desc1.setFocusable( false );
            fldBtn1.setVisible( true );
            fldBtn1.setFocusable( false );

            // coms
        } else if ( model.get( currentRow ).getAreaType() == Canvas.AREA_COMINTEXT ) {
            // Only COMINTEXT areas show the new perimeter row.
            newPerimField.setVisible( true );
            newPerimLabel.setVisible( true );
            lbl1.setText( "Sect/FlrFrom/To:" );
            lbl1.setVisible( true );
            sect.setDocument( new TextVerifier( 3 ) );
            sect.setText( curArea.sect );
            sect.setVisible( true );
            flrFrom.setDocument( new TextVerifier( 2 ) );
            flrFrom.setText( curArea.flrFrom );
            flrFrom.setVisible( true );
            flrTo.setDocument( new TextVerifier( 2 ) );
            flrTo.setText( curArea.flrTo );
            flrTo.setVisible( true );

            // This method check ignores case and falls through to the MSB widgets for any value
            // other than CLT or MSW.
            if ( Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase( "CLT" ) ) {
                fld4.setDocument( new TextVerifier( 3 ) );
                lbl4.setText( "UseType:" );
                lbl4.setVisible( true );
                fld4.setText( curArea.useType );
                fld4.setVisible( true );
                desc4.setVisible( true );
                desc4.setFocusable( false );

                fldBtn4.setVisible( true );
                fldBtn4.setFocusable( false );
            } else if ( Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase( "MSW" ) ) {
                // capture mswlov fields
                occupancyLbl.setVisible( true );
                occupancy.setDocument( new TextVerifier( 3 ) );
                occupancy.setText( curArea.occupancy );
                occupancy.setVisible( true );

                occupancyBtn.setVisible( true );
                occupancyBtn.setFocusable( false );

                msSect.setDocument( new TextVerifier( 2 ) );
                msSect.setText( curArea.msSect );
                msSect.setVisible( true );

                levelLbl.setVisible( true );
                spLevel.setDocument( new TextVerifier( 3 ) );
                spLevel.setText( curArea.spLevel );
                spLevel.setVisible( true );

                occupancyDesc.setVisible( true );
                occupancyDesc.setFocusable( false );

                msClassLbl.setVisible( true );

                msClass.setDocument( new TextVerifier( 2 ) );
                msClass.setText( curArea.msClass );
                msClass.setVisible( true );

                qualType.setDocument( new TextVerifier( 2 ) );
                qualType.setText( curArea.qualType );
                qualType.setVisible( true );

                msheatLbl.setVisible( true );
                msHeat.setDocument( new TextVerifier( 3 ) );
                msHeat.setText( curArea.msHeat );
                msHeat.setVisible( true );
            } else {
                // MSB fields
                occupancyMsb.setDocument( new TextVerifier( 3 ) );
                occupancyLblMsb.setVisible( true );
                occupancyMsb.setText( curArea.occupancy );
                occupancyMsb.setVisible( true );
                occupancyBtnMsb.setVisible( true );
                occupancyBtnMsb.setFocusable( false );

                // msSectMsb gets a document but is made non-focusable; it cannot be typed into and
                // changes through occupancy picks.
                msSectMsb.setDocument( new TextVerifier( 2 ) );
                msSectMsb.setText( curArea.msSect );
                msSectMsb.setVisible( true );
                msSectMsb.setFocusable( false );

                occupancyDescMsb.setVisible( true );
                occupancyDescMsb.setFocusable( false );

                spLevelMsb.setDocument( new TextVerifier( 3 ) );
                levelLblMsb.setVisible( true );
                spLevelMsb.setText( curArea.spLevel );
                spLevelMsb.setVisible( true );
                spLevelBtnMsb.setVisible( true );
                spLevelBtnMsb.setFocusable( false );

                spLevelDescMsb.setVisible( true );
                spLevelDescMsb.setFocusable( false );

                msClassMsb.setDocument( new TextVerifier( 2 ) );
                msClassLblMsb.setVisible( true );
                msClassMsb.setText( curArea.msClass );
                msClassMsb.setVisible( true );
                msClassBtnMsb.setVisible( true );
                msClassBtnMsb.setFocusable( false );

                msClassDescMsb.setVisible( true );
                msClassDescMsb.setFocusable( false );

                msRankMsb.setDocument( new TextVerifier( 3 ) );
                msRankLblMsb.setVisible( true );
                msRankMsb.setText( curArea.msRank );
                msRankMsb.setVisible( true );
                msRankBtnMsb.setVisible( true );
                msRankBtnMsb.setFocusable( false );

                msRankDescMsb.setVisible( true );
                msRankDescMsb.setFocusable( false );

                // set fields for upper fields
                occupancy1Msb.setDocument( new TextVerifier( 3 ) );
                occupancy1LblMsb.setVisible( true );
                occupancy1Msb.setText( curArea.occupancy1 );
                occupancy1Msb.setVisible( true );
                occupancy1BtnMsb.setVisible( true );
                occupancy1BtnMsb.setFocusable( false );

                msSect1Msb.setDocument( new TextVerifier( 2 ) );
                msSect1Msb.setText( curArea.msSect1 );
                msSect1Msb.setVisible( true );
                msSect1Msb.setFocusable( false );

                occupancy1DescMsb.setVisible( true );
                occupancy1DescMsb.setFocusable( false );

                msClass1Msb.setDocument( new TextVerifier( 2 ) );
                msClass1LblMsb.setVisible( true );
                msClass1Msb.setText( curArea.msClass1 );
                msClass1Msb.setVisible( true );
                msClass1BtnMsb.setVisible( true );
                msClass1BtnMsb.setFocusable( false );

                msClass1DescMsb.setVisible( true );
                msClass1DescMsb.setFocusable( false );

                spLevel1Msb.setDocument( new TextVerifier( 3 ) );
                level1LblMsb.setVisible( true );
                spLevel1Msb.setText( curArea.spLevel1 );
                spLevel1Msb.setVisible( true );
                spLevel1BtnMsb.setVisible( true );
                spLevel1BtnMsb.setFocusable( false );

                spLevel1DescMsb.setVisible( true );
                spLevel1DescMsb.setFocusable( false );

                msRank1Msb.setDocument( new TextVerifier( 3 ) );
                msRank1LblMsb.setVisible( true );
                msRank1Msb.setText( curArea.msRank1 );
                msRank1Msb.setVisible( true );
                msRank1BtnMsb.setVisible( true );
                msRank1BtnMsb.setFocusable( false );

                msRank1DescMsb.setVisible( true );
                msRank1DescMsb.setFocusable( false );

            }
            // strucs
        } else if ( model.get( currentRow ).getAreaType() == Canvas.AREA_COMFEAT ) {

            // COMFEAT areas show LNum in fld1 with no description or button, and Struct in fld2
            // with both.
            lbl1.setText( "LNum:" );
            lbl1.setVisible( true );
            fld1.setDocument( new TextVerifier( 4 ) );
            fld1.setText( curArea.lnum );
            fld1.setVisible( true );

            lbl2.setText( "Struct:" );
            fld2.setDocument( new TextVerifier( 3 ) );
            fld2.setText( curArea.struct );
            fld2.setVisible( true );
            desc2.setVisible( true );
            desc2.setFocusable( false );
            fldBtn2.setVisible( true );
            fldBtn2.setFocusable( false );
        }

        // Descriptions are filled only after the right fields are visible. Setting each caret to 0
        // makes a long description show its start instead of its end.
        showDescription( curArea );
        desc1.setCaretPosition( 0 );
        desc2.setCaretPosition( 0 );
        desc3.setCaretPosition( 0 );
        desc4.setCaretPosition( 0 );

        occupancyDesc.setCaretPosition( 0 );

        occupancyDescMsb.setCaretPosition( 0 );
        occupancy1DescMsb.setCaretPosition( 0 );
        msRankDescMsb.setCaretPosition( 0 );
        msRank1DescMsb.setCaretPosition( 0 );
        msClassDescMsb.setCaretPosition( 0 );
        msClass1DescMsb.setCaretPosition( 0 );
        spLevelDescMsb.setCaretPosition( 0 );
        spLevel1DescMsb.setCaretPosition( 0 );

        // The divider ratio gives the first pane that share of the width and of later resizing:
        // 0.7 for ADDN, 0.85 for OBY, 0.8 for COMFEAT, and for COMINTEXT 0.65 under MSW, 0.52
        // under MSB (two field sets) and 0.75 otherwise.
        if ( curArea.areaType == Canvas.AREA_ADDN ) {
            hpane.setResizeWeight( 0.7 );
            hpane.setDividerLocation( 0.7 );
        } else if ( curArea.areaType == Canvas.AREA_OBY ) {
            hpane.setResizeWeight( 0.85 );
            hpane.setDividerLocation( 0.85 );
        } else if ( curArea.areaType == Canvas.AREA_COMINTEXT ) {
            if ( Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase( "MSW" ) ) {
                hpane.setResizeWeight( 0.65 );
                hpane.setDividerLocation( 0.65 );
            } else if ( Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase( "MSB" ) ) {
                hpane.setResizeWeight( 0.52 );
                hpane.setDividerLocation( 0.52 );
            } else {
                hpane.setResizeWeight( 0.75 );
                hpane.setDividerLocation( 0.75 );
            }
        } else if ( curArea.areaType == Canvas.AREA_COMFEAT ) {
            hpane.setResizeWeight( 0.8 );
            hpane.setDividerLocation( 0.8 );
        }

        // validate lays the panel out again after the visibility changes, so that hidden widgets
        // give up their space and shown ones get theirs.
        validate();
    }

}
