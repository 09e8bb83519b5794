package tyler.ias.sketch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A panel to display a CLT land vector and allow it to be modified.
 */
public class CltVectorView extends JPanel implements ActionListener,
	FocusListener, KeyListener {

	private static final long serialVersionUID = 1L;
	/**
	 * These fields are static, so the static methods below act on the controls of the most
	 * recently constructed view. A new instance replaces them for every caller.
	 */
	private static Canvas canvas;
	private Area model; // Area used to initialize the panel.

	/** Text field for the CLT vector code string. */
	private static JTextField cltVector;

	/** Text area for the vector notes. */
	private static JTextArea notes;

	/** Current area associated with this view. */
	private static Area cArea = null;

	public CltVectorView(Canvas _canvas) {

		canvas = _canvas;
		setItems();
	}

	/**
	 * Set up the panel graphical controls
	 */
	public void setItems() {

		JPanel vectPanel = new JPanel();
		vectPanel.setLayout(new BoxLayout(vectPanel, BoxLayout.X_AXIS));
		vectPanel.setBorder(BorderFactory.createEtchedBorder());
		JLabel jLbl = new JLabel(" Vector:");
		vectPanel.add(jLbl);
		cltVector = new JTextField("", 40);
		cltVector.setDocument(new TextVerifier(500));
		// The vector starts read-only. setCltVectorByArea makes it editable only when the area is
		// not read-only.
		cltVector.setEditable(false);
		cltVector.addFocusListener(this);
		cltVector.setBackground(Configuration.CLTVECTOR_PANEL_COLOR);
		cltVector.setBorder(BorderFactory.createLoweredBevelBorder());
		vectPanel.setBackground(Configuration.CLTVECTOR_PANEL_COLOR);
		vectPanel.add(cltVector);

		// Vector notes
		JPanel notesPanel = new JPanel();
		notesPanel.setLayout(new BoxLayout(notesPanel, BoxLayout.X_AXIS));
		notesPanel.setBorder(BorderFactory.createEtchedBorder());
		notesPanel.setAutoscrolls(false);
		JLabel jLblNotes = new JLabel("  Notes:");
		notesPanel.add(jLblNotes);
		notes = new JTextArea("", 1, 80);
		notes.setLineWrap(true);
		notes.setWrapStyleWord(true);
		notes.setBorder(BorderFactory.createLoweredBevelBorder());
		notes.setDocument(new TextVerifier(500));
		notes.setEnabled(false);
		notes.setEditable(false);
		notes.addFocusListener(this);
		notes.addKeyListener(this);
		notesPanel.setBackground(Configuration.CLTVECTOR_PANEL_COLOR);
		JScrollPane notesScroll = new JScrollPane(notes,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		notesPanel.add(notesScroll);

		setLayout(new BorderLayout(0, 0));
		add(vectPanel, BorderLayout.NORTH);
		if (Configuration.getInstance().getShowVectNotes()) {
			add(notesPanel, BorderLayout.CENTER);
		}

		// Status bar at bottom
		StatusBar statusBar = StatusBar.getInstance(canvas);
		statusBar.setDefaultStatus();
		add(statusBar, BorderLayout.SOUTH);
	}

	/** Set the model for the panel. */
	public void registerWithModel(Area a) {
		// The model only feeds updateView. Edits are applied to cArea, which is set separately by
		// setCltVector or setCltVectorByArea.
		model = a;
	}

	/** Update the panel in response to a change in the model. */
	public void handleModelMessage(ActionEvent e) {
		updateView();
	}

	/** Update the panel in response to a change in the model. */
	private void updateView() {
		if (model != null) {
			cltVector.setText(model.getCltVector());
			notes.setText(model.vectNotes);
			notes.setCaretPosition(0);
		} else {
			cltVector.setText("");
			notes.setText("");
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	/**
	 * A focus lost event usually signals that a textfield should be examined
	 * for change.
	 */
	@Override
	public void focusLost(FocusEvent event) {
		if (event.getSource() == notes) {
			setAreaValues("notes");
		} else if (event.getSource() == cltVector) {
			setAreaValues("cltVector");
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * When editing the notes, allow a key release event to set the notes value.
	 * Don't want to have to lose focus to do this!
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		// Notes are committed on every key release, so the area follows typing without a focus
		// change. Unchanged text returns early in setAreaValues.
		if (e.getSource() == notes) {
			setAreaValues("notes");
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Assign a new value to the CLT vector or the notes.
	 */
	private void setAreaValues(String fld) {

		Area newArea;

		// With no current area, edits in either field are ignored.
		if (cArea != null) {
			if (fld.equals("cltVector")) {
				if (cArea.readOnly)
					return; // Read-only vectors are not edited
				// Null is read as "~", so two nulls compare equal without an exception. A null and
				// a literal "~" also count as no change.
				if (nvl(cArea.getCltVector(), "~").equals(
					nvl(cltVector.getText(), "~")))
					return; // No change
				// The replacement goes into the model even when errMsg is set or the vector does
				// not close. The dialogs only inform.
				newArea = cArea.getNativeVector(cltVector.getText());
				if (newArea.errMsg != null)
					JOptionPane.showMessageDialog(canvas, newArea.errMsg, "",
						JOptionPane.PLAIN_MESSAGE);
				else {
					if (!newArea.isClosed())
						JOptionPane.showMessageDialog(canvas,
							"This vector does not close", "",
							JOptionPane.PLAIN_MESSAGE);
				}
				canvas.getModel().replaceArea(cArea, newArea);
				cltVector.setEditable(false);
				cltVector.setBackground(Configuration.CLTVECTOR_PANEL_COLOR);
				canvas.setMode(Canvas.EDIT_MODE);
				// The selection is reset because it could still hold the area that was just
				// replaced.
				Canvas.selectionSet = new AreaSet();
			} else if (fld.equals("notes")) {
				if (nvl(cArea.vectNotes, "~").equals(nvl(notes.getText(), "~")))
					return; // No change
				// Notes are written directly onto the current area. The model is not asked to
				// replace it.
				cArea.vectNotes = notes.getText();
			}
		}
	}

	private String nvl(String in, String repl) {
		if (in == null) {
			return repl;
		} else {
			return in;
		}
	}

	/**
	 * Show in the panel the clt vector of the first displayed area that
	 * contains the given point.
	 */
	public static void setCltVector(Point2D p) {
		// Hit testing is done in user space, so the screen point is converted through the canvas
		// window first.
		Point2D up = canvas.getWindow().getUserSpacePoint(p);

		cArea = null;
		// The first displayed area in model order that contains the point wins. If none does,
		// cArea stays null and the panel is cleared.
		for (int i = 0; i < canvas.getModel().size(); i++) {
			if (canvas.getModel().get(i).isDisplayed()
				&& canvas.getModel().get(i).contains(up)) {
				cArea = canvas.getModel().get(i);
				break;
			}
		}

		setCltVectorByArea(cArea);

	}

	/**
	 * Show in the panel the clt vector and notes of the given area, or clear
	 * the panel if the area is null.
	 */
	public static void setCltVectorByArea(Area area) {

		cArea = area;

		if (cArea != null) {
			cltVector.setForeground(Color.black);
			cltVector.setText(cArea.getCltVector());
			cltVector.setBackground(Color.white);
			notes.setText(cArea.vectNotes);
			notes.setCaretPosition(0);
			if (cArea.readOnly) {
				cltVector.setEditable(false);
				// The "(Read Only) " prefix is display text only. setAreaValues returns early for
				// read-only areas, so it is never parsed as a vector.
				cltVector.setText("(Read Only) " + cltVector.getText());
				notes.setEditable(false);
				notes.setEnabled(false);
			} else {
				cltVector.setEditable(true);
				notes.setEditable(true);
				notes.setEnabled(true);
			}
		} else {
			cltVector.setForeground(Color.black);
			cltVector.setText("");
			cltVector.setEditable(false);
			cltVector.setBackground(Configuration.CLTVECTOR_PANEL_COLOR);
			notes.setText("");
			notes.setEnabled(false);
			notes.setEditable(false);
			cArea = null;
		}
	}

	/**
	 * Set the clt vector panel text area to the specified message
	 */
	public static void setCltVectorString(String msg) {

		// A null message leaves the field unchanged. Empty text is shown in black and any other
		// text in red.
		if (msg != null) {
			if (msg.equals("")) {
				cltVector.setForeground(Color.black);
				cltVector.setText(msg);
			} else {
				cltVector.setForeground(Color.RED);
				cltVector.setText(msg);
			}
		}
	}
}
