/*
 * Builds the main sketch editing panel. It sets a look and feel, loads the sketch XML held in
 * Configuration into a SketchModel and fills in LOV data for each model entry. It then wires a
 * Canvas to a Toolbar, a LabelTable side panel inside a split pane, and a CltVectorView footer.
 * After layout it rewrites the sketch XML from the model and stores that text as the original copy
 * in Configuration.
 */
package tyler.ias.sketch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ISketch extends JPanel {

    private static final Logger logger = LogManager.getLogger(WebServiceClientBase.class);

    private static final long serialVersionUID = 1L;

    /**
     * Create the panel.
     * @throws IOException
     */
    public ISketch() throws IOException {

        initialize();
    }

    private void initialize() throws IOException{

        try {
            // A JVM version of 1.5 or higher picks the GTK look and feel, otherwise the
            // cross-platform one is used; if setLookAndFeel throws, the exception is ignored and
            // the current look and feel stays.
            if (Configuration.getInstance().getJvmVersion() >= 1.5)
            {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
            }
            else
            {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            }
        }
        catch (Exception e) { }

        if (Configuration.getInstance().getDebugLevel() >= 1 ) System.out.println("Loading SketchModel...");
        SketchModel model = new SketchModel();

        //Default area type...
        Configuration.getInstance().setCurrentAreaType(Canvas.AREA_ADDN);

        //Read in the file
        if (Configuration.getInstance().getDebugLevel() >= 1 ) System.out.println("Loading LoadDatabaseXML...");
        // The model is filled from the sketch XML here, and the LOV loop below walks over the
        // entries it loaded, so this call must come first.
        Utilities.LoadDatabaseXML(Configuration.getInstance().getSketchXML(), model);

        //Model loaded at this point.

        //Check to see if LOV data exists and if not, populate it.
        for (int i=0; i<model.size(); ++i)
        {
            PopulateLov.checkAndPopulateLovData(model.get(i));
            PopulateLov.setDescriptions(model.get(i));
        }

        if (Configuration.getInstance().getDebugLevel() >= 1 ) System.out.println("Loading Populate_lov...");

        Configuration.getInstance().populate_lov();

        // Configuration keeps a reference to the canvas created here.
        Canvas canvas = new Canvas(model);
        Configuration.getInstance().setCanvasRef(canvas);

        //Initial canvas size
        Dimension dim = new Dimension(630,660);
        canvas.setSize(dim);
        canvas.setPreferredSize(dim);

        LabelTable rightPanel = new LabelTable(canvas);
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createLineBorder(Color.BLACK));

        // The toolbar is built from the canvas, and the canvas is then handed the toolbar, which
        // links the two both ways.
        Toolbar toolbar = new Toolbar(canvas);
        canvas.setToolbar(toolbar);
        add(toolbar, BorderLayout.NORTH);

        //Set mode to normal
        canvas.setMode(Canvas.EDIT_MODE);

        rightPanel.setMinimumSize(new java.awt.Dimension(300,100)); //Sets how small the right panel can be dragged.
        JSplitPane hpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, canvas, rightPanel);
        hpane.setOneTouchExpandable(true);
        // A resize weight of 1.0 gives all extra width to the canvas when the split pane grows, so
        // the right panel keeps its size.
        hpane.setResizeWeight(1.0);
        add(hpane, BorderLayout.CENTER);            /* Main */

        CltVectorView cltVector = new CltVectorView(canvas);
        add(cltVector, BorderLayout.SOUTH);

        canvas.getModel().autoSizeDisplayedAreas(canvas);
        toolbar.refresh();

        //Create the initial XML
        Utilities util = new Utilities();
        // The XML is rebuilt from the model and then copied as the original, so both copies hold
        // the same text right after loading.
        util.updateISketchXML(Configuration.getInstance().getSketchXML(), canvas.getModel());
        Configuration.getInstance().setSketchXMLOriginal(Configuration.getInstance().getSketchXML());

        if (Configuration.getInstance().getDebugLevel() >= 1 ) System.out.println("Loading iSketch completed...");
    }
}
