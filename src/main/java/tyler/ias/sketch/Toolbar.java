/*
 * Builds the tool strip shown above a Canvas and turns each control into an action on that canvas,
 * its model or the Configuration singleton. The constructor runs setItems once. setItems creates
 * the buttons, the area-type and card combo boxes and the scale field, then attaches listeners
 * that call the private handlers further down. State is shared through Configuration (current area
 * type, current card, window scale, sketch XML) and through the static Canvas.selectionSet, which
 * several handlers replace with an empty AreaSet. The initial combo selections are made before
 * their listeners are attached, so setItems applies their effects directly. Saving ends in
 * exitApplication(true), which closes without asking again.
 */
package tyler.ias.sketch;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * toolbar for the Canvas object
 */
public class Toolbar extends JPanel
{
  private static final Logger logger = LogManager.getLogger(Toolbar.class);
  private static final long serialVersionUID = 1L;

  private Canvas canvas;
  /**
   * Raw Vector that setItems clears and refills with card numbers. Each card is kept once, in
   * first-seen order, before being copied into cardData.
   */
  private Vector tempCardArray = new Vector();
  /**
   * Static and false here, so addToolbarButton gives image buttons zero margins and no text; only
   * text buttons (bUseImage false) show a label.
   */
  private static boolean showToolbarLabels = false;

  private JButton addButton, undoButton;
  private JButton imageButton;
  private JButton printButton;
  private JButton optionsButton;
  private JButton exitButton;
  private JButton saveButton;
  private JButton xmlButton;
  private JButton zoomInButton;
  private JButton zoomOutButton;
  private JButton zoomWindowButton;
  private JButton panButton;
  private JButton cancelButton;
  private JButton selectWindowButton;
  private JButton infoButton;
  private JButton helpButton, maximizeButton;
  private JButton bowButton;
  private JButton angleButton;
  private JButton rectangleButton;

  /**
   * Holds only "ALL" for the initial cardField; setItems rebuilds it from the collected cards when
   * the card filter is shown.
   */
  private String[] cardData =
  { "ALL" };
  /**
   * If getHideCardNo is true, this initial box is never replaced or added to the toolbar, yet
   * setItems still attaches the filter listener to it.
   */
  private JComboBox cardField = new JComboBox(cardData);
  private JLabel scaleLabel = new JLabel("Scale:");
  private JTextField scaleField = new JTextField(5);
  /**
   * Placeholder only; setItems replaces it with a combo built from the configured table list
   * before anything reads its selection.
   */
  private JComboBox tbleField = new JComboBox();

  /**
   * constructor
   * 
   * @param canvas
   *          Canvas - the canvas object we are building this for
   */
  public Toolbar(Canvas canvas)
  {
    // Stored before setItems runs, because setItems reads canvas.getModel() to collect card
    // numbers.
    this.canvas = canvas;
    setItems();
    setFocusable(true);
    requestFocus();

  }

  /**
   * give focus to the overall window & to scale text box
   */
  private void windowRequestFocus()
  {
    // Asks for focus at the panel level, then at the window level, and finally for the scale
    // field, so typed digits and Enter go to the field.
    requestFocus();
    requestFocusInWindow(true);
    scaleField.requestFocus();
  }

  /**
   * set up the toolbar items
   */
  public void setItems()
  {

    this.setLayout(new BorderLayout());

    // create toolbar
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    this.add(toolbar, BorderLayout.NORTH);

    // Only the click event matters: clicking the scale field calls windowRequestFocus, so the
    // keyboard goes to the field rather than staying elsewhere.
    scaleField.addMouseListener(new MouseListener()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        windowRequestFocus();
      }

      @Override
      public void mouseEntered(MouseEvent e)
      {
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
      }

      @Override
      public void mousePressed(MouseEvent e)
      {
      }

      @Override
      public void mouseReleased(MouseEvent e)
      {
      }
    });

    scaleField.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            try
            {
              // Pressing Enter in the field applies the typed scale. For example, "1.5" gives
              // zoomScale(1.5); text such as "abc" throws NumberFormatException and is handled
              // below.
              double num = Double.parseDouble(scaleField.getText());
              canvas.getWindow().zoomScale(num);
            }
            catch (NumberFormatException nf)
            {
              // Restores the configured scale rounded to two decimals, the same way refresh does.
              // For example, 1.23456 * 100 = 123.456 rounds to 123, and 123 / 100 = 1.23.
              scaleField.setText(
                  String.valueOf(Math.round(Configuration.getInstance().getWindowScale() * 100d) / 100d));
            }
          }
        });

    // Arguments are text, a path string, tooltip and icon key. The icon comes from
    // Configuration.getURL("new"), and the mnemonic makes Alt-N press the button.
    addButton = addToolbarButton(toolbar, true, "New", "../images/New", "New Area (Alt-N)", "new");
    addButton.setMnemonic('N');

    // add value for table combo box
    String[] tempList = Configuration.getInstance().getTableList().clone();

    // Case-insensitive renaming of the four table codes to the display names that setAreaType and
    // the preselection below compare against. Any other entry is kept as given.
    for (int i = 0; i < tempList.length; i++)
    {
      if (tempList[i].equalsIgnoreCase("addn"))
      {
        tempList[i] = "Residential";
      }
      else if (tempList[i].equalsIgnoreCase("oby"))
      {
        tempList[i] = "Oby";
      }
      else if (tempList[i].equalsIgnoreCase("comintext"))
      {
        tempList[i] = "ComIntExt";
      }
      else if (tempList[i].equalsIgnoreCase("comfeat"))
      {
        tempList[i] = "ComFeat";
      }
    }
    tbleField = new JComboBox(tempList);
    tbleField.setMaximumSize(new Dimension(90, 25));

    // Preselects by the calling module's prefix. For example, "OBY12" lowercased to "oby12" starts
    // with "oby" and selects "Oby". With no match, the combo keeps its default first item.
    if (Configuration.getInstance().getCallingModule().toLowerCase().startsWith("addn"))
    {
      tbleField.setSelectedItem("Residential");
    }
    else if (Configuration.getInstance().getCallingModule().toLowerCase().startsWith("oby"))
    {
      tbleField.setSelectedItem("Oby");
    }
    else if (Configuration.getInstance().getCallingModule().toLowerCase().startsWith("comintext"))
    {
      tbleField.setSelectedItem("ComIntExt");
    }
    else if (Configuration.getInstance().getCallingModule().toLowerCase().startsWith("comfeat"))
    {
      tbleField.setSelectedItem("ComFeat");
    }
    // Called explicitly because the action listener is attached only on the next statement, so the
    // setSelectedItem calls above did not run setAreaType.
    setAreaType();

    tbleField.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            setAreaType();
          }
        });

    // When the mode type is hidden, the combo is never shown, but setAreaType has already stored
    // the type chosen from the calling module.
    if (Configuration.getInstance().getHideModeType() == false)
    {
      toolbar.add(tbleField);
    }

    // Text-only buttons with no icon key. Their handlers below send keystrokes instead of calling
    // toolbar methods.
    angleButton = addToolbarButton(toolbar, false, "Angle", null, "Angle (V)", null);

    bowButton = addToolbarButton(toolbar, false, "Bow", null, "Bow (B)", null);

    rectangleButton = addToolbarButton(toolbar, false, "Rectangle", null, "Rectangle (X)", null);

    // put a small space between the previous & next groups of buttons
    toolbar.addSeparator(new Dimension(10, 20));

    undoButton = addToolbarButton(toolbar, true, "Undo", "../images/Undo", "Undo (Alt-U)", "undo");
    undoButton.setMnemonic('U');

    // The image and print buttons, and their listeners, exist only when this flag is set;
    // otherwise imageButton and printButton stay null.
    if (Configuration.getInstance().getShowImageButton() == true)
    {
      imageButton = addToolbarButton(toolbar, true, "Image", "../images/image", "Save JPG/PNG (Alt-J)", "image");
      imageButton.setMnemonic('J');
      imageButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          saveImage();

        }
      });

      imageButton.setEnabled(true);

      printButton = addToolbarButton(toolbar, true, "Print", "../images/print", "Print (Alt-P)", "print");
      printButton.setMnemonic('P');
      printButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          printImage();

        }
      });

      printButton.setEnabled(true);
    }

    optionsButton = addToolbarButton(toolbar, true, "Options", "../images/color", "Options (Alt-T)", "option");

    optionsButton.setMnemonic('T');

    if (Configuration.getInstance().getShowXmlButton() == true)
    {
      // Empty text, so this button shows only its icon.
      xmlButton = addToolbarButton(toolbar, true, "", "../images/xml", "Xml (Alt-L)", "xml");

      xmlButton.setMnemonic('L');
      xmlButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          xmlShow();

        }
      });
    }

    // put a small space between the previous & next groups of buttons
    toolbar.addSeparator(new Dimension(8, 20));

    // Zoom Buttons
    zoomInButton = addToolbarButton(toolbar, true, "ZoomIn", "../images/zoomin", "Zoom In (Alt-I)", "zoomin");
    zoomInButton.setMnemonic('I');

    zoomOutButton = addToolbarButton(toolbar, true, "ZoomOut", "../images/zoomout", "Zoom Out (Alt-O)", "zoomout");
    zoomOutButton.setMnemonic('O');

    zoomWindowButton = addToolbarButton(toolbar, true, "ZoomWindow", "../images/zoomWindow", "Zoom Window (Alt-Z)",
        "zoomwindow");
    zoomWindowButton.setMnemonic('Z');

    panButton = addToolbarButton(toolbar, true, "pan", "../images/pan", "Pan (Alt-A)", "pan");
    panButton.setMnemonic('A');

    selectWindowButton = addToolbarButton(toolbar, true, "selectWindow", "../images/selectWindow", "Select Window (Alt-W)",
        "selectwindow");
    selectWindowButton.setMnemonic('W');

    cancelButton = addToolbarButton(toolbar, true, "cancel", "../images/cancel", "Cancel (Alt-C)", "cancel");
    cancelButton.setMnemonic('C');

    // put a small space between the previous & next groups of buttons
    toolbar.addSeparator(new Dimension(8, 20));

    saveButton = addToolbarButton(toolbar, true, "Save/Exit", "../images/save", "Save & Exit (Alt-S)", "save");
    saveButton.setMnemonic('S');

    exitButton = addToolbarButton(toolbar, true, "Exit", "../images/exit", "Exit (Alt-X)", "exit");
    exitButton.setMnemonic('X');

    // put a small space between the previous & next groups of buttons
    toolbar.addSeparator(new Dimension(5, 20));

    // cardfield
    JLabel cardLabel = new JLabel("Filter by Card: ");
    cardLabel.setForeground(Color.RED);
    cardLabel.setFont(new Font("Arial", Font.PLAIN, 12));
    if (!Configuration.getInstance().getHideCardNo())
    {
      toolbar.add(cardLabel);

      // collect the card numbers of the model, the global card and the sketch XML
      tempCardArray.clear();
      // Cards are gathered in this order: model areas, the global card, DWELDAT elements, then
      // COMDAT elements. The contains checks keep each card once, and null model cards and empty
      // attributes are skipped.
      for (int i = 0; i < canvas.getModel().size(); i++)
        if (!tempCardArray.contains(canvas.getModel().get(i).card) && canvas.getModel().get(i).card != null)
          tempCardArray.add(canvas.getModel().get(i).card);

      // The global card is added even when no area uses it, so the setSelectedItem call below can
      // find it in the list.
      if (!Configuration.getInstance().getGlobalCard().equalsIgnoreCase(""))
        if (!tempCardArray.contains(Configuration.getInstance().getGlobalCard()))
          tempCardArray.add(Configuration.getInstance().getGlobalCard());
      // If the sketch XML does not parse to a document, the list holds only the model cards and
      // the global card.
      Document dom = XmlUtilities.getXmlDocumentFromString(Configuration.getInstance().getSketchXML());
      if (dom != null)
      {
        Element root = dom.getDocumentElement();
        NodeList nl = root.getElementsByTagName("DWELDAT");
        for (int i = 0; i < nl.getLength(); i++)
        {
          Element el = (Element) nl.item(i);
          String card = el.getAttribute("card");
          if (card.isEmpty() == false)
            if (!tempCardArray.contains(card)) tempCardArray.add(card);
        }

        nl = root.getElementsByTagName("COMDAT");
        for (int i = 0; i < nl.getLength(); i++)
        {
          Element el = (Element) nl.item(i);
          String card = el.getAttribute("card");
          if (card.isEmpty() == false)
            if (!tempCardArray.contains(card)) tempCardArray.add(card);
        }
      }
      cardData = new String[tempCardArray.size()];
      for (int i = 0; i < tempCardArray.size(); i++)
        cardData[i] = (String) tempCardArray.elementAt(i);

      // The rebuilt box holds only the collected cards; the initial "ALL" entry is not carried
      // over.
      cardField = new JComboBox(cardData);

      // No listener is attached yet, so this selection does not run filterCards. A non-editable
      // JComboBox ignores an item that is not in its list and keeps its current selection.
      cardField.setSelectedItem(Configuration.getInstance().getGlobalCard());

      // add cardField
      toolbar.add(cardField);
      cardField.setMaximumSize(new Dimension(50, 25));
    }

    toolbar.addSeparator(new Dimension(8, 0));

    // add scaleLabel
    toolbar.add(scaleLabel);

    // add scaleField
    scaleField.setText(String.valueOf(Configuration.getInstance().getWindowScale()));
    scaleField.setMaximumSize(new Dimension(35, 25));
    scaleField.setPreferredSize(new Dimension(35, 25));
    scaleField.setMinimumSize(new Dimension(35, 25));
    scaleField.setFocusable(true);
    toolbar.add(scaleField);

    // put a small space between the previous & next groups of buttons
    toolbar.addSeparator(new Dimension(5, 0));

    infoButton = addToolbarButton(toolbar, true, "Info", "../images/info", "Info (Alt-F)", "info");
    infoButton.setMnemonic('F');

    // Created only in dialog mode with getIsIasWorld true; maximizeButton stays null otherwise.
    if (Configuration.getInstance().getShowAsDialog() && Configuration.getInstance().getIsIasWorld())
    {

      maximizeButton = addToolbarButton(toolbar, true, "Maximize", "../images/maximize", "Maximize/Restore (Alt-M)",
          "maximize");
      maximizeButton.setMnemonic('M');
    }

    toolbar.addSeparator(new Dimension(8, 0));

    // A text button labelled "HELP", with its border removed so it reads as a plain label.
    helpButton = addToolbarButton(toolbar, false, "HELP", "../images/info", "Help (Alt-H)", "help");
    helpButton.setMnemonic('H');
    helpButton.setBorder(null);

    // add event listener to add Button
    addButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        addArea();
      }
    });

    // add event listener to undo Button
    undoButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        undoChanges();
      }
    });

    // add event listener to option Button
    optionsButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        showOptions();
      }
    });

    // add event listener to card Combo box
    cardField.addActionListener(new ActionListener()
    {
      // Attached after the card box may have been replaced, so it listens on the instance that is
      // actually on the toolbar; when the card filter is hidden, it listens on the unshown initial
      // box.
      @Override
      public void actionPerformed(ActionEvent e)
      {
        filterCards();
      }
    });

    // add event listener to zoom in Button
    zoomInButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        this_zoomIn();
      }
    });

    // add event listener to zoom out Button
    zoomOutButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        this_zoomOut();
      }
    });

    // add event listener to zoom Window Button
    zoomWindowButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        this_zoomWindow();
      }
    });

    // add event listener to select Window Button
    selectWindowButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        this_selectWindow();
      }
    });

    // add event listener to pan Button
    panButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        this_pan();
      }
    });

    // add event listener to cancel Button
    cancelButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        this_cancel();
      }
    });

    // add event listener to Save Button
    saveButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        saveAndExit();
      }
    });

    // add event listener to Exit Button
    exitButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        exitApplication(false);
      }
    });

    // add event listener to infoButton
    infoButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        infoDisplay();
      }
    });

    // add event listener to helpButton
    helpButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        showHelp(null);
      }
    });

    // Same condition as the one that created maximizeButton, so the button is non-null whenever
    // this listener is attached.
    if (Configuration.getInstance().getShowAsDialog() && Configuration.getInstance().getIsIasWorld())
    {
      // add event listener to maximizeButton
      maximizeButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // The message appears only if getIsIasWorld returns false at click time; otherwise the
          // click has no effect here.
          if (!Configuration.getInstance().getIsIasWorld()) JOptionPane.showMessageDialog(canvas,
              "This button does not have any effect in Application mode", "Information", JOptionPane.PLAIN_MESSAGE,
              null);
        }
      });
    }

    // add event listener to angleButton
    angleButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {

        try
        {
          // Robot injects a real V press and release at the operating-system level. Because
          // toolbar buttons are non-focusable, the key goes to whichever component still holds
          // keyboard focus. If a Robot cannot be created, the click is only logged.
          Robot robot = new Robot();
          robot.keyPress(KeyEvent.VK_V);
          robot.keyRelease(KeyEvent.VK_V);
        }
        catch (AWTException e1)
        {
          logger.error(e1.toString(), e1);
        }
      }
    });

    // add event listener to bowButton
    bowButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {

        try
        {
          Robot robot = new Robot();
          robot.keyPress(KeyEvent.VK_B);
          robot.keyRelease(KeyEvent.VK_B);
        }
        catch (AWTException e1)
        {
          logger.error(e1.toString(), e1);
        }
      }
    });

    // add event listener to rectangleButton
    rectangleButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {

        try
        {
          Robot robot = new Robot();
          robot.keyPress(KeyEvent.VK_X);
          robot.keyRelease(KeyEvent.VK_X);
        }
        catch (AWTException e1)
        {
          logger.error(e1.toString(), e1);
        }
      }
    });

  }// END setItems

  /**
   * This routine sets the current Area type to the one chosen from the
   * AreaType combo box
   */
  private void setAreaType()
  {
    // TYPE 1 = addn
    // TYPE 2 = oby
    // TYPE 3 = comintext
    // TYPE 4 = comfeat
    if (tbleField.getSelectedItem().toString().equalsIgnoreCase("Residential"))
    {
      // Each check compares against a display name written by setItems. The names are distinct, so
      // at most one check matches; an item that matches none, such as a code that was not renamed,
      // leaves the current area type unchanged.
      Configuration.getInstance().setCurrentAreaType(Canvas.AREA_ADDN);
    }

    if (tbleField.getSelectedItem().toString().equalsIgnoreCase("Oby"))
    {
      Configuration.getInstance().setCurrentAreaType(Canvas.AREA_OBY);
    }
    if (tbleField.getSelectedItem().toString().equalsIgnoreCase("ComIntExt"))
    {
      Configuration.getInstance().setCurrentAreaType(Canvas.AREA_COMINTEXT);
    }
    if (tbleField.getSelectedItem().toString().equalsIgnoreCase("ComFeat"))
    {
      Configuration.getInstance().setCurrentAreaType(Canvas.AREA_COMFEAT);
    }
  }

  /*
   * Beginning of button action code
   */

  /**
   * change the status of the canvas to "mode = draw" to add an Area
   */
  private void addArea()
  {
    // The canvas is only switched into drawing mode here; the area itself is created by the
    // canvas.
    canvas.setMode(Canvas.ADD_MODE); // draw mode
  }

  /**
   * undo the last change
   */
  private void undoChanges()
  {

    // Undo works two ways. While drawing, it removes the last entity of the area being drawn; in
    // any other mode, it asks the model to undo.
    if (canvas.getMode() == Canvas.ADD_MODE) // draw mode
    {
      // Removes the entity at index count-1. For example, with 3 entities it deletes index 2 and
      // leaves 2, so the area stays current in CONTINUE_MODE.
      canvas.getCurrentArea().deleteEntity(canvas.getCurrentArea().getEntity(canvas.getCurrentArea().numberOfEntities() - 1));
      if (canvas.getCurrentArea().numberOfEntities() > 0)
      {
        canvas.setCurrentArea(canvas.getCurrentArea());
        canvas.setMode(Canvas.CONTINUE_MODE);
      }
      else
      {
        // Once the last entity is gone, the empty area is removed from the model and the canvas
        // returns to EDIT_MODE.
        canvas.getModel().deleteArea(canvas.getCurrentArea());
        canvas.setMode(Canvas.EDIT_MODE); // select mode
      }
      repaint();
    }
    else
    {
      // After a model-level undo, the selection is replaced with an empty AreaSet, so no selection
      // survives the undo.
      canvas.getModel().doUndo();
      Canvas.selectionSet = new AreaSet();
    }
  }

  /**
   * Exit the application; when quit is false and there are pending changes,
   * ask whether to save them first
   */
  public void exitApplication(boolean quit)
  {
    try
    {
      // Without quit, the user is prompted; the wording depends on whether the sketch XML carries
      // pending status markers.
      if (quit == false)
      {
        Utilities util = new Utilities();
        // Rebuilds the sketch XML from the model, starting from the original XML. The
        // pending-change test below scans the configured sketch XML after this update.
        util.updateISketchXML(Configuration.getInstance().getSketchXMLOriginal(), canvas.getModel()); // update sketchXML from
                                                                                                      // AreaSet

        String xmlString = Configuration.getInstance().getSketchXML();

        // Any of the four status attributes means unsaved changes. For example, an element
        // carrying status="INSERT" makes the save prompt appear.
        if (xmlString.indexOf("status=\"UPDATE\"") > -1 || xmlString.indexOf("status=\"INSERT\"") > -1
            || xmlString.indexOf("status=\"DEACTIVATE\"") > -1 || xmlString.indexOf("status=\"DELETE\"") > -1)
        {
          Object[] options =
          { "Yes", "No", "Cancel" };
          int option = JOptionPane.showOptionDialog(canvas, "Do you want to save the changes before exiting iSketch?", "Close",
              JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

          // Yes delegates to saveAndExit, which can still return without exiting if the user
          // declines to save while vectors are open.
          if (option == JOptionPane.YES_OPTION)
          {
            saveAndExit();
            return;
          }

          // No exits without saving. With getIsIasWorld true, the user name is first posted to the
          // close endpoint. Cancel, or closing the dialog, matches neither branch, so the method
          // returns and the program keeps running.
          if (option == JOptionPane.NO_OPTION)
          {
            if (Configuration.getInstance().getIsIasWorld())
            {
              WebServiceClientBase webServiceClient = Configuration.getInstance().getWebServiceClientRef();
              webServiceClient.setUrl("api/iSketch/CloseModal");
              java.util.Map<String, String> closeParameters = new HashMap<String, String>();
              closeParameters.put("userName", Configuration.getInstance().getCurrentUserName());
              webServiceClient.postData(closeParameters);
              System.exit(0);
            }

            System.exit(0);
          }
        }
        else
        {
          // With no pending changes, a plain yes/no confirmation is shown; only Yes exits, after
          // the close post when getIsIasWorld is true.
          int option = JOptionPane.showConfirmDialog(canvas, "Do you want to exit iSketch?", "Exit", JOptionPane.YES_NO_OPTION);
          if (Configuration.getInstance().getIsIasWorld())
          {
            if (option == JOptionPane.YES_OPTION)
            {
              WebServiceClientBase webServiceClient = Configuration.getInstance().getWebServiceClientRef();
              webServiceClient.setUrl("api/iSketch/CloseModal");
              java.util.Map<String, String> closeParameters = new HashMap<String, String>();
              closeParameters.put("userName", Configuration.getInstance().getCurrentUserName());
              webServiceClient.postData(closeParameters);
              System.exit(0);
            }
          }
          else
          {
            if (option == JOptionPane.YES_OPTION)
            {
              System.exit(0);
            }
          }
        }
      }
      else
      {
        // When quit is true, option stays 0, so both branches exit without a prompt; getIsIasWorld
        // adds the close post first. saveAndExit calls this path.
        int option = 0;
        if (Configuration.getInstance().getIsIasWorld())
        {
          if (option == 0)
          {
            WebServiceClientBase webServiceClient = Configuration.getInstance().getWebServiceClientRef();
            webServiceClient.setUrl("api/iSketch/CloseModal");
            java.util.Map<String, String> closeParameters = new HashMap<String, String>();
            closeParameters.put("userName", Configuration.getInstance().getCurrentUserName());
            webServiceClient.postData(closeParameters);
            System.exit(0);
          }
        }
        else
        {
          if (option == 0)
          {
            System.exit(0);
          }
        }

      }

    }
    catch (Exception e)
    {
      // A failure in the XML update or the close post is only logged; the application keeps
      // running.
      logger.error(e.toString(), e);
    }
  }

  /**
   * Save and exit - closes the application and saves the data
   */
  private void saveAndExit()
  {
    Utilities util = new Utilities();
    // Here the update starts from the current sketch XML, whereas exitApplication starts from the
    // original sketch XML.
    util.updateISketchXML(Configuration.getInstance().getSketchXML(), canvas.getModel()); // update sketchXML from AreaSet

    // Counts areas that have a non-empty CltVector but are not closed. For example, two such areas
    // give the warning "2 vector(s) not closed".
    int openVectCnt = 0;
    for (int i = 0; i < canvas.getModel().size(); i++)
    {
      if (!canvas.getModel().get(i).getCltVector().equals(""))
      {
        if (!canvas.getModel().get(i).isClosed()) // and vector is not closed
        {
          openVectCnt++;
        }

      }
    }

    if (openVectCnt > 0)
    {
      Object[] options1 =
      { "Yes", "No" };

      // The default button is "No", and closing the dialog also abandons the save.
      int option1 = JOptionPane.showOptionDialog(canvas,
          openVectCnt + " vector(s) not closed. Do you still want to save iSketch?", "Warning", JOptionPane.DEFAULT_OPTION,
          JOptionPane.WARNING_MESSAGE, null, options1, options1[1]);

      if (option1 == JOptionPane.CLOSED_OPTION || option1 == JOptionPane.NO_OPTION)
      {
        return;
      }
    }

    try
    {
      // The save call through the applet reference happens only when getIsIasWorld is true. An
      // IOException is rethrown unchecked, so exitApplication is not reached and the exception
      // leaves the button handler.
      if (Configuration.getInstance().getIsIasWorld())
      {
        Configuration.getInstance().getAppletRef().callJScriptSaveSketchXML();
      }
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }

    // quit is true here, so the program exits without asking again.
    exitApplication(true);
  }

  /**
   * Display the XML data
   */
  private void xmlShow()
  {
    Utilities util = new Utilities();
    // Refreshes the XML from the model first, so the viewer shows the current drawing rather than
    // the last saved text.
    util.updateISketchXML(Configuration.getInstance().getSketchXML(), canvas.getModel()); // update sketchXML from AreaSet

    JTextPane jtp = new JTextPane();
    jtp.setPreferredSize(new Dimension(500, 400));
    jtp.setEditable(false);
    jtp.setText(Configuration.getInstance().getSketchXML());
    // The same XML is echoed to standard output only at debug level 2 or higher.
    if (Configuration.getInstance().getDebugLevel() >= 2) System.out.println(Configuration.getInstance().getSketchXML());
    JScrollPane scroll = new JScrollPane(jtp);
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // The dialog is modal; the read-only text pane sits in a scroll pane so long XML can be
    // scrolled.
    JOptionPane.showMessageDialog(canvas, scroll, "XML Data View", JOptionPane.PLAIN_MESSAGE, null);

  }

  /**
   * Show the options window
   */
  private void showOptions()
  {
    iSketchOptions options = new iSketchOptions(canvas);

    // showMessageDialog blocks until the options panel is closed, so the repaint below picks up
    // any changed settings.
    JOptionPane.showMessageDialog(this, options, "Options", JOptionPane.PLAIN_MESSAGE);
    canvas.repaint();

  }

  /**
   * Filter the displayed areas by the card chosen in the card combo box
   */
  public void filterCards()
  {

    // The chosen card becomes the current card in Configuration before the model resizes its
    // displayed areas for the canvas.
    Configuration.getInstance().setCurrentCard((String) cardField.getSelectedItem());

    canvas.getModel().autoSizeDisplayedAreas(canvas);

    // refresh writes back whatever window scale the configuration holds after autosizing, before
    // the model update and repaint.
    refresh();
    canvas.getModel().initiateUpdate();
    canvas.repaint();

    // The selection is cleared so areas selected before the filter change do not stay selected.
    if (Canvas.selectionSet.size() > 0) Canvas.selectionSet = new AreaSet();

  }// END filterCards()

  /**
   * add a toolbar button
   * 
   * @param toolBar
   *          JToolBar - the toolbar to add it to
   * @param bUseImage
   *          boolean - use icon or text for the button
   * @param sButtonText
   *          String - the button text
   * @param sToolHelp
   *          String - the mouse helper (tooltip) text
   * @param sButtonImg
   *          String - the icon file to use
   * @return JButton - the button we added
   */
  public JButton addToolbarButton(JToolBar toolBar, boolean bUseImage, String sButtonText, String sButton, String sToolHelp,
      String sButtonImg)
  {
    // decide if we will use text (raised) button or icon based
    JButton b;
    // Three construction cases: an icon button when the icon key resolves, a blank button when it
    // does not, and a text button when bUseImage is false.
    if (bUseImage)
    {
      // The icon key is the last parameter. If the resolved string is not a valid URL, the
      // constructor throws and the same string is used as a file path for ImageIcon.
      String gifFile = Configuration.getInstance().getURL(sButtonImg);
      if (gifFile != null)
      {
        try
        {
          URL gifUrl = new URL(gifFile);
          b = new JButton(new ImageIcon(gifUrl));
        }
        catch (Exception e)
        {
          b = new JButton(new ImageIcon(gifFile));
        }
      }
      else
      {
        // A null icon location gives a blank button, which may still get text below.
        b = (JButton) toolBar.add(new JButton());
      }
    }
    else
    {
      b = (JButton) toolBar.add(new JButton(sButtonText));
    }

    // if text buttons or if explicitly requested, show a text label
    if ((sButtonText != null) && (showToolbarLabels || !bUseImage))
    {
      b.setFont(new Font("Arial", Font.BOLD, 12));
      b.setText(sButtonText);
    }
    else
    {
      // Zero margins let the icon fill the fixed 25-pixel height set below.
      b.setMargin(new Insets(0, 0, 0, 0));
    }

    // if a helper was supplied, add that info to the button
    if (sToolHelp != null)
    {
      b.setToolTipText(sToolHelp);
    }

    // Non-focusable buttons leave keyboard focus where it was; the Robot keystrokes of the Angle,
    // Bow and Rectangle buttons depend on this.
    b.setFocusable(false);
    b.setOpaque(false);
    // The width is kept and the height is forced to 25. For example, a preferred size of 40x30
    // becomes a maximum and preferred size of 40x25.
    b.setMaximumSize(new Dimension((int) b.getPreferredSize().getWidth(), 25));
    b.setPreferredSize(new Dimension((int) b.getPreferredSize().getWidth(), 25));
    // Container.add first removes a component from its current parent, so a button already added
    // above ends up on the toolbar once, at the end.
    toolBar.add(b);

    return (b);

  }

  /**
   * redisplay the scale after a change
   */
  public void refresh()
  {

    // Rounds to two decimals for display. For example, 0.6666 becomes round(66.66) = 67, and 67 /
    // 100 = 0.67.
    scaleField.setText(String.valueOf(Math.round(Configuration.getInstance().getWindowScale() * 100d) / 100d));

  }

  /**
   * Zoom in the canvas
   */
  private void this_zoomIn()
  {
    // The canvas window does the zoom, and refresh then shows the new scale in the field.
    canvas.getWindow().zoomIn();
    refresh();
  }

  /**
   * Zoom out the canvas
   */
  private void this_zoomOut()
  {
    canvas.getWindow().zoomOut();
    refresh();
  }

  private void this_zoomWindow()
  {
    // The canvas is switched to EDIT_MODE first and any selection is cleared, and only then does
    // it enter the window mode. selectWindow and pan follow the same order with their own cursor
    // and mode.
    canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    if (canvas.getMode() != Canvas.EDIT_MODE) canvas.setMode(Canvas.EDIT_MODE); // so i can make another selectionSet
    if (Canvas.selectionSet.size() > 0) Canvas.selectionSet = new AreaSet(); // clear out old selection
    canvas.setMode(Canvas.ZOOM_WINDOW_MODE); // zoom window mode
  }

  private void this_selectWindow()
  {
    canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    if (canvas.getMode() != Canvas.EDIT_MODE) canvas.setMode(Canvas.EDIT_MODE); // so i can make another selectionSet
    if (Canvas.selectionSet.size() > 0) Canvas.selectionSet = new AreaSet(); // clear out old selection
    canvas.setMode(Canvas.SELECTION_WINDOW_MODE); // select window mode

  }

  private void this_pan()
  {
    canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    if (canvas.getMode() != Canvas.EDIT_MODE) canvas.setMode(Canvas.EDIT_MODE); // so i can make another selectionSet
    if (Canvas.selectionSet.size() > 0) Canvas.selectionSet = new AreaSet(); // clear out old selection
    canvas.setMode(Canvas.PAN_MODE); // pan mode
  }

  private void this_cancel()
  {
    // Cancel drops the selection first, then returns the canvas to EDIT_MODE if it is in another
    // mode.
    if (Canvas.selectionSet.size() > 0) Canvas.selectionSet = new AreaSet(); // clear out old selection, if there is one
    if (canvas.getMode() != Canvas.EDIT_MODE) canvas.setMode(Canvas.EDIT_MODE); // so i can make another selectionSet

  }

  /**
   * print the image
   */
  private void printImage()
  {
    // An off-screen layout for printing: a print canvas on the same model at 630x660, with
    // CanvasLabels to its right, inside a 950x700 frame.
    JFrame jf = new JFrame();
    jf.setSize(950, 700);
    JPanel jp = new JPanel();
    jp.setBorder(new LineBorder(Color.black));
    jp.setLayout(new BorderLayout(0, 0));
    Canvas c = new Canvas(canvas.getModel());
    c.isPrinting = true;
    Dimension dim = new Dimension(630, 660);
    c.setSize(dim);
    c.setPreferredSize(dim);
    // Autosizing is requested for the print canvas, but it runs on the model shared with the main
    // canvas.
    c.getModel().autoSizeDisplayedAreas(c);
    CanvasLabels cl = new CanvasLabels(c);
    JPanel jp2 = new JPanel();
    jp2.setLayout(new BorderLayout(0, 0));
    jp2.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.black));
    jp2.add(cl);
    jp.add(c, BorderLayout.WEST);
    jp.add(jp2, BorderLayout.CENTER);
    jf.getContentPane().add(jp);
    jf.setLocationRelativeTo(null);
    // The frame is made visible but iconified, so its components are realized for painting while
    // staying minimized.
    jf.setExtendedState(JFrame.ICONIFIED);
    jf.setVisible(true);

    StandardPrint print = new StandardPrint(jf);

    PrinterJob pj = PrinterJob.getPrinterJob();

    PageFormat pf = pj.defaultPage();

    Paper paper = new Paper();
    // Java print units are 1/72 inch, so 36 is half an inch. A default Paper of 612x792 gets an
    // imageable area of 540x720 starting at (36, 36).
    double margin = 36;

    paper.setImageableArea(margin, margin, paper.getWidth() - margin * 2, paper.getHeight() - margin * 2);
    pf.setPaper(paper);
    // Landscape orientation turns that 540x720 area sideways to suit the wide frame.
    pf.setOrientation(PageFormat.LANDSCAPE);
    print.setPageFormat(pf);

    print.setMaintainsAspect(true);

    try
    {
      print.start();
    }
    catch (PrinterException ex)
    {
      logger.error(ex.toString(), ex);
    }

    // Runs whether printing succeeded or threw, so the frame is always disposed and isPrinting is
    // reset.
    jf.setVisible(false);
    jf.dispose();
    c.isPrinting = false;
  }

  /**
   * save the image to a file
   */
  private void saveImage()
  {

    try
    {
      // Never shown; it only serves as the parent of the save dialog.
      JFrame fr = new JFrame();

      JFileChooser fc = new JFileChooser();
      String[] imgArray =
      { "png", "jpg", "gif", "bmp" };
      // addChoosableFileFilter also makes the added filter the current one, so the last filter
      // added is selected. That is the configured default extension when one is set; otherwise it
      // is png.
      fc.addChoosableFileFilter(new ExtensionFileFilter("Image Files", imgArray));
      fc.setCurrentDirectory(new File(Configuration.getInstance().getDefaultSaveFilePath()));
      // The suggested file name is the global parid, placed in the configured save folder.
      String fileName = Configuration.getInstance().getGlobalParid();

      if (!Configuration.getInstance().getDefaultSaveFileExt().equals("jpg"))
        fc.addChoosableFileFilter(new ExtensionFileFilter("jpg", "jpg"));
      if (!Configuration.getInstance().getDefaultSaveFileExt().equals("gif"))
        fc.addChoosableFileFilter(new ExtensionFileFilter("gif", "gif"));
      if (!Configuration.getInstance().getDefaultSaveFileExt().equals("bmp"))
        fc.addChoosableFileFilter(new ExtensionFileFilter("bmp", "bmp"));
      if (!Configuration.getInstance().getDefaultSaveFileExt().equals("png"))
        fc.addChoosableFileFilter(new ExtensionFileFilter("png", "png"));
      if (!Configuration.getInstance().getDefaultSaveFileExt().equals(""))
        fc.addChoosableFileFilter(new ExtensionFileFilter(Configuration.getInstance().getDefaultSaveFileExt(),
            Configuration.getInstance().getDefaultSaveFileExt()));

      fc.setSelectedFile(new File(fileName));

      int result = fc
          .showSaveDialog(fr);
      File selFile = fc.getSelectedFile();
      if (result == JFileChooser.APPROVE_OPTION && selFile != null)
      {
        String fname = selFile.getAbsolutePath();
        // An extension is appended only when the name has no dot, and it is taken from the
        // selected filter's description. For example, "P100" with the jpg filter becomes
        // "P100.jpg", and with "Image Files" or a filter such as "tif" it becomes "P100.png".
        if (selFile.getName().indexOf('.') == -1)// append ext only if filename do not have .(ext)
        {
          String ext = fc.getFileFilter().getDescription();
          if (!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("gif")
              && !ext.equalsIgnoreCase("bmp"))
          {
            fname = fname + ".png";
          }
          else
          {
            fname = fname + "." + ext;
          }
        }

        // with the full filename, plot the image
        Utilities.plotImage(canvas, fname);
      }
    }
    catch (Exception e)
    {
      // Any failure while choosing the file or plotting the image is logged, and no file is
      // reported to the user.
      logger.error(e.toString(), e);
    }
  }

  /**
   * ExtensionFileFilter class to support saveImage
   */
  class ExtensionFileFilter extends FileFilter
  {

    /**
     * Shown in the chooser's filter list; saveImage also reads it back as the extension to append.
     */
    String description;

    /**
     * Lowercased copies, so matching in accept ignores case.
     */
    String[] extensions;

    public ExtensionFileFilter(String description, String extension)
    {
      this(description, new String[]
      { extension });
    }

    public ExtensionFileFilter(String description, String[] extensions)
    {
      // A null description falls back to the first extension.
      if (description == null)
      {
        this.description = extensions[0];
      }
      else
      {
        this.description = description;
      }
      this.extensions = extensions.clone();
      toLower(this.extensions);
    }

    private void toLower(String[] array)
    {
      int n = array.length;
      for (int i = 0; i < n; i++)
      {
        array[i] = array[i].toLowerCase();
      }
    }

    @Override
    public String getDescription()
    {
      return description;
    }

    @Override
    public boolean accept(File file)
    {
      // Directories are always accepted so the user can navigate folders in the chooser.
      if (file.isDirectory())
      {
        return true;
      }
      else
      {
        String path = file.getAbsolutePath().toLowerCase();
        int n = extensions.length;
        for (int i = 0; i < n; i++)
        {
          String extension = extensions[i];
          // The extension must follow a dot. For example, "c:\img\a.PNG" lowercased ends with
          // "png" preceded by '.', so it is accepted, while "c:\img\apng" is rejected because 'a'
          // precedes "png".
          if (path.endsWith(extension) && (path.charAt(path.length() - extension.length() - 1)) == '.')
          {
            return true;
          }
        }
      }
      return false;
    }
  }

  /**
   * display application info
   */
  private void infoDisplay()
  {
    JOptionPane.showMessageDialog(canvas, getInfo(), "About", JOptionPane.PLAIN_MESSAGE);

  }// END infoDisplay

  /**
   * @return String - application info
   */
  public String getInfo()
  {
    // Builds HTML for the About dialog from the release and date entries of getISketchInfo, plus
    // the Java version, vendor, home and operating system read from system properties.
    String infoString = "<html><color='blue'><center><b>iSketch " + Configuration.getInstance().getISketchInfo("Release")

    // app title
    + "<br>&copy; Copyright Sample Software | Valuation Division</b></center></color>";

    infoString += "<center>Revision Date: " + Configuration.getInstance().getISketchInfo("Date") + "</center><hr>";

    infoString += ("<br>Java Version : " + System.getProperty("java.version") + "(" + System.getProperty("java.vendor") + ")");
    infoString += "<br>Java Home : " + System.getProperty("java.home");
    infoString += "<br>Operating System : " + System.getProperty("os.name") + "(" + System.getProperty("os.arch") + ")";
    infoString += "</html>";

    return infoString;

  }// END getInfo

  /**
   * Button names match case-insensitively, and any name other than angle, bow or rectangle is
   * ignored.
   */
  public void toggleButton(String btnName, boolean enableFlg)
  {

    if (btnName.equalsIgnoreCase("angle"))
    {
      angleButton.setEnabled(enableFlg);
    }
    else if (btnName.equalsIgnoreCase("bow"))
    {
      bowButton.setEnabled(enableFlg);
    }
    else if (btnName.equalsIgnoreCase("rectangle"))
    {
      rectangleButton.setEnabled(enableFlg);
    }

  }

  /**
   * Help is shown through the applet reference only when getIsIasWorld is true; otherwise the call
   * does nothing, and strTopic is not read.
   */
  public void showHelp(String strTopic)
  {

    if (Configuration.getInstance().getIsIasWorld())
    {
      Configuration.getInstance().getAppletRef().showiSketchHelp();
    }

  }// END showHelp

}// END class Toolbar
