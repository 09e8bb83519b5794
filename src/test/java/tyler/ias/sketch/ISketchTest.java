/*
 * Runs the whole program through ISketchMain.main with a URL-encoded argument, against one server
 * started for the class, and drives its Swing window from the test through the Gui helpers on the
 * event thread. Each test starts a fresh program, takes its canvas from Configuration and its
 * frame from the canvas, and disposes every window afterwards. Configuration is a shared
 * singleton, so tests read and set settings there directly. The tests cover the startup requests,
 * the label table and details, list of values dialogs, typed vectors, dragging and undo, the
 * vector bar, zoom and modes, card filtering, options, xml, image export, printing and the info
 * and help buttons.
 */
package tyler.ias.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program as the web page starts it (ISketchMain with one argument) against the stand-in
 * server on port 80, and what its window does.
 */
public class ISketchTest
{
	/**
	 * The final false field sets the stories-and-footprint flag;
	 * startLoadsTheParcelWithItsSettings starts with a variant that drops that field.
	 */
	static final String ARGUMENT = "isketch:SID:ASF:XSRF:W1:http://localhost/:user1:IASW::false";

	/**
	 * Static so one server serves every test, started and closed by the class hooks, while each
	 * test starts its own program.
	 */
	private static StubServer server;
	private Canvas canvas;
	private JFrame frame;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new StubServer();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.close();
	}

	/** Starts iSketch as the web page does and returns its canvas. */
	static Canvas start() throws Exception
	{
		return start(ARGUMENT);
	}

	static Canvas start(String argument) throws Exception
	{
		// Encoded as the web page hands it over; the canvas is read from Configuration right after
		// main returns.
		ISketchMain.main(new String[] { URLEncoder.encode(argument, StandardCharsets.UTF_8) });
		Canvas canvas = Configuration.getInstance().getCanvasRef();
		// An empty task run with invokeAndWait returns only after every event already queued on
		// the event thread, such as building the window, has run.
		Gui.run(() -> { });
		return canvas;
	}

	@Before
	public void open() throws Exception
	{
		canvas = start();
		frame = (JFrame) SwingUtilities.getWindowAncestor(canvas);
	}

	@After
	public void close() throws Exception
	{
		// Every window, dialogs included, is disposed on the event thread so frames of one test do
		// not pile up under the next.
		Gui.run(() -> {
			for (Window w : Window.getWindows())
			{
				w.dispose();
			}
		});
	}

	private JTable table()
	{
		// First LabelTable in the frame, then the first JTable inside it; get(0) throws if either
		// is absent.
		return Gui.find(Gui.find(frame, LabelTable.class).get(0), JTable.class).get(0);
	}

	private List<String> detailTexts() throws Exception
	{
		// Hidden fields are dropped so only shown details count; read on the event thread.
		return Gui.onEdt(() -> Gui.find(Gui.find(frame, LabelDetail.class).get(0), JTextField.class).stream()
				.filter(JTextField::isVisible).map(JTextField::getText).collect(Collectors.toList()));
	}

	private JTextField detailField(String text)
	{
		// The first visible detail field whose text matches; get() throws NoSuchElementException
		// when none does.
		return Gui.find(Gui.find(frame, LabelDetail.class).get(0), JTextField.class).stream()
				.filter(f -> f.isVisible() && f.getText().equals(text)).findFirst().get();
	}

	private JTextField vectorField()
	{
		return Gui.find(Gui.find(frame, CltVectorView.class).get(0), JTextField.class).get(0);
	}

	/**
	 * Calls the focus listeners directly rather than moving real focus, so the focus-lost handling
	 * runs at once within the caller.
	 */
	private static void focusLost(JTextField field)
	{
		for (FocusListener listener : field.getFocusListeners())
		{
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	/** Presses and releases the left button at a point of the sketch. */
	private void click(double x, double y) throws Exception
	{
		// Gui.pixel flips y, since canvas pixels grow downward: with scale 2 and corner (0,0), the
		// point (20,15) becomes x 40, canvas height minus 30.
		Point2D p = Gui.pixel(canvas, x, y);
		Gui.mouse(canvas, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1);
		Gui.mouse(canvas, MouseEvent.MOUSE_RELEASED, p, MouseEvent.BUTTON1);
	}

	private double mainBuildingX()
	{
		// X of the start point of the first entity of model area 0, used to see that area move.
		return canvas.getModel().get(0).getEntity(0).getStartPoint().getX();
	}

	/**
	 * Draws two new areas on card 1: one without a line number (of 10,000,000 sq ft, the widest
	 * figure the legend's area column takes), then an Oby one without a code.
	 */
	private void drawNewAreas() throws Exception
	{
		// From the press point: right 4000, up 2500, left 4000, then F closes it, a 4000 by 2500
		// area of 10,000,000.
		Gui.run(() -> Gui.button(frame, "New Area (Alt-N)").doClick());
		Gui.mouse(canvas, MouseEvent.MOUSE_PRESSED, Gui.pixel(canvas, 100, 0), MouseEvent.BUTTON1);
		Gui.type(canvas, "R4000\nU2500\nL4000\nF\n");
		// Oby in the first toolbar combo makes the next new area an Oby one.
		Gui.run(() -> Gui.find(Gui.find(frame, Toolbar.class).get(0), JComboBox.class).get(0).setSelectedItem("Oby"));
		Gui.run(() -> Gui.button(frame, "New Area (Alt-N)").doClick());
		Gui.mouse(canvas, MouseEvent.MOUSE_PRESSED, Gui.pixel(canvas, 100, 30), MouseEvent.BUTTON1);
		Gui.type(canvas, "R10\nU10\nL10\nF\n");
		// Three areas are shown at start; the two new ones make five.
		assertEquals(5, canvas.modelVisible.size());
	}

	/** A white page to print or draw on. */
	private static BufferedImage blank(int width, int height)
	{
		// TYPE_INT_RGB starts black, so the page is filled white and inked can treat any other
		// pixel as drawn.
		BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = page.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		return page;
	}

	/** Is anything but white drawn in the rectangle? */
	private static boolean inked(BufferedImage image, int x, int y, int width, int height)
	{
		for (int dx = 0; dx < width; dx++)
		{
			for (int dy = 0; dy < height; dy++)
			{
				// Whole RGB values are compared, so any pixel not exactly white, grey edges
				// included, counts as ink.
				if (image.getRGB(x + dx, y + dy) != Color.WHITE.getRGB())
				{
					return true;
				}
			}
		}
		return false;
	}

	/** Presses and releases keys with java.awt.Robot, as a user types them. */
	private static void press(Robot robot, int... keys)
	{
		for (int key : keys)
		{
			robot.keyPress(key);
			robot.keyRelease(key);
		}
		// waitForIdle returns once the event queue has handled the generated key events.
		robot.waitForIdle();
	}

	@Test
	public void startLoadsTheParcelWithItsSettings() throws Exception
	{
		// Each startup request must reach the server with these parameters.
		server.awaitLine("SetStartUpStatus {iSketchStarted=Y, userName=user1}");
		server.awaitLine("GetSketchConfig {}");
		server.awaitLine("GetSketchData {}");
		server.awaitLine("GetLov {jur=001, mode=OBY, resmod=1, taxyr=2026}");
		server.awaitLine("GetLov {jur=, mode=AEDIT, resmod=1, taxyr=0}");
		assertTrue(frame.isShowing());
		// the window takes the config's size, not the size it had before the config came;
		// an argument without the last field (STORIESFLAG) starts with the flag off
		Configuration.getInstance().setAppletSize(new Dimension(1000, 750));
		// Set to true so the check after the restart shows the shorter argument turned the flag
		// off rather than leaving it.
		Configuration.getInstance().setStoriesAndFootprint("true");
		// A second program is started; its window size comes from the config it loads, not from
		// the 1000 by 750 set above.
		assertEquals(new Dimension(1100, 800), SwingUtilities.getWindowAncestor(start("isketch:SID:ASF:XSRF:W1:http://localhost/:user1:IASW:ROUTE")).getSize());
		assertTrue(!Configuration.getInstance().getStoriesAndFootprint());
		assertEquals(new Color(0x87CEEB), Configuration.getInstance().getAreaColor(0));
		assertEquals(4, canvas.getModel().size());
		// Four areas load, but the table lists only the three the current card shows.
		assertEquals(3, (int) Gui.onEdt(() -> table().getRowCount()));
		assertEquals("1 Story Dwelling", Gui.onEdt(() -> table().getValueAt(0, 2)));
	}

	@Test
	public void choosingARowShowsTheAreaAndTypingACodeFillsItsDescription() throws Exception
	{
		assertSame(canvas.modelVisible.get(1), Gui.onEdt(() -> {
			// Selecting row 1 must set LabelTable.CurrentRowSelection to that very area object.
			table().setRowSelectionInterval(1, 1);
			return LabelTable.CurrentRowSelection;
		}));
		assertTrue(detailTexts().toString(), detailTexts().containsAll(List.of("279", "64", "11", "1 Story Frame")));

		JTextField first = detailField("11");
		Gui.run(() -> {
			first.setText("12");
			// setText fires no key listener, so a key release is dispatched to make the field copy
			// the code into the area and look up its description.
			first.dispatchEvent(new KeyEvent(first, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_2, '2'));
		});
		assertEquals("12", canvas.modelVisible.get(1).first);
		assertTrue(detailTexts().contains("1 Story Brick"));

		// a new area reaches the rows; the chosen one stays chosen with its fields
		Gui.run(() -> {
			// A closed 5 by 5 square on card 1, added straight to the model rather than drawn with
			// the tools.
			Area shed = new Area().getNativeVector("CU5R5D5L5");
			shed.card = "1";
			canvas.getModel().addArea(shed);
		});
		assertEquals(4, (int) Gui.onEdt(() -> table().getRowCount()));
		// The table refreshes for the new area and keeps row 1 selected.
		assertEquals(1, (int) Gui.onEdt(() -> table().getSelectedRow()));
		assertTrue(detailTexts().containsAll(List.of("12", "1 Story Brick")));
	}

	@Test
	public void lovButtonFillsTheChosenCodeAndCancelLeavesIt() throws Exception
	{
		Gui.run(() -> table().setRowSelectionInterval(1, 1));
		// Found by component name: fldBtn1 opens the LOWER list and fldBtn2 the FIRST list, as the
		// asserts show.
		AbstractButton lower = Gui.find(frame, AbstractButton.class).stream().filter(b -> "fldBtn1".equals(b.getName())).findFirst().get();
		AbstractButton first = Gui.find(frame, AbstractButton.class).stream().filter(b -> "fldBtn2".equals(b.getName())).findFirst().get();

		String title = Gui.answer(lower::doClick, dialog -> {
			JTable codes = Gui.find(dialog, JTable.class).get(0);
			// Two toggles on column 0 sort ascending, then descending, so view row 0 is C; LovView
			// converts the view row to its model row before copying it.
			codes.getRowSorter().toggleSortOrder(0);
			codes.getRowSorter().toggleSortOrder(0); // descending: C, B
			codes.setRowSelectionInterval(0, 0);
		}, "OK");
		// The title comes back because a LovView dialog has no option pane.
		assertEquals("(RCADDN:CODE, LOWER)", title);
		assertEquals("C", canvas.modelVisible.get(1).lower);
		assertEquals("Crawl Space", canvas.modelVisible.get(1).lowerDesc);

		// Cancel leaves no chosen row, and FIRST stays at 11.
		Gui.answer(first::doClick, dialog -> Gui.find(dialog, JTable.class).get(0).setRowSelectionInterval(1, 1), "Cancel");
		assertEquals("11", canvas.modelVisible.get(1).first);
	}

	@Test
	public void typedVectorDrawsANewAreaUntilItCloses() throws Exception
	{
		Gui.run(() -> Gui.button(frame, "New Area (Alt-N)").doClick());
		// New Area switches to ADD_MODE; the press then sets where the typed legs start.
		assertEquals(Canvas.ADD_MODE, canvas.getMode());
		Point2D start = Gui.pixel(canvas, 100, 0);
		Gui.mouse(canvas, MouseEvent.MOUSE_PRESSED, start, MouseEvent.BUTTON1);
		// Up 10, right 10, down 10, then F closes back to the start: a 10 by 10 square of 100.
		Gui.type(canvas, "U10\nR10\nD10\nF\n");

		assertEquals(5, canvas.getModel().size());
		Area drawn = canvas.getModel().get(4);
		assertTrue(drawn.getCltVector(), drawn.isClosed());
		assertEquals(100, drawn.getSurfaceArea(), 0);
		assertEquals(Canvas.EDIT_MODE, canvas.getMode());
	}

	@Test
	public void angleButtonTypesOneV() throws Exception
	{
		Gui.run(() -> Gui.button(frame, "New Area (Alt-N)").doClick());
		Gui.mouse(canvas, MouseEvent.MOUSE_PRESSED, Gui.pixel(canvas, 100, 0), MouseEvent.BUTTON1);
		Gui.run(() -> canvas.requestFocusInWindow());
		Gui.run(() -> Gui.button(frame, "Angle").doClick());
		// A fixed 1.5 s wait, not polling, gives the V time to show in the vector field.
		Thread.sleep(1500);
		assertEquals("V", Gui.onEdt(vectorField()::getText));
	}

	@Test
	public void draggingAnAreaMovesItAndUndoPutsItBack() throws Exception
	{
		// A press inside area 0, a drag to (30,15) and a release move it 10 units right; the 0.5
		// tolerance covers the int pixel rounding.
		Point2D from = Gui.pixel(canvas, 20, 15);
		Point2D to = Gui.pixel(canvas, 30, 15);
		Gui.mouse(canvas, MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1);
		Gui.mouse(canvas, MouseEvent.MOUSE_DRAGGED, to, MouseEvent.BUTTON1);
		Gui.mouse(canvas, MouseEvent.MOUSE_RELEASED, to, MouseEvent.BUTTON1);
		assertEquals(10, mainBuildingX(), 0.5);
		// Moving keeps the 40 by 30 area of 1200.
		assertEquals(1200, canvas.getModel().get(0).getSurfaceArea(), 0);

		Gui.run(() -> Gui.button(frame, "Undo (Alt-U)").doClick());
		// Undo puts the start x back exactly at 0.
		assertEquals(0, mainBuildingX(), 0);
	}

	@Test
	public void rightClickMenuCopiesTheArea() throws Exception
	{
		Point2D p = Gui.pixel(canvas, 20, 15);
		// Gui.mouse marks the BUTTON3 release as the popup trigger, which opens the context menu.
		Gui.mouse(canvas, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON3);
		Gui.mouse(canvas, MouseEvent.MOUSE_RELEASED, p, MouseEvent.BUTTON3);
		// Menu items are searched across all windows, since the popup may live in its own window.
		JMenuItem copy = Gui.onEdt(() -> Arrays.stream(Window.getWindows()).flatMap(w -> Gui.find(w, JMenuItem.class).stream())
				.filter(m -> m.getText().equals("Copy Area")).findFirst().get());
		Gui.run(copy::doClick);

		assertEquals(5, canvas.getModel().size());
		assertEquals(1200, canvas.getModel().get(4).getSurfaceArea(), 0);
		// The copy starts at x 5, five units right of the original's 0.
		assertEquals(5, canvas.getModel().get(4).getEntity(0).getStartPoint().getX(), 0);
	}

	@Test
	public void vectorBarReplacesTheAreaAndShowsABadVectorsMessage() throws Exception
	{
		click(20, 15);
		JTextField vector = vectorField();
		// Clicking at (20,15) selects area 0 and shows its vector in the bar.
		assertEquals("CU30R40D30L40", Gui.onEdt(vector::getText));

		Gui.run(() -> {
			vector.setText("CU20R40D20L40");
			// Losing focus applies the bar's text: the 40 by 20 replacement gives 800, and lline
			// becomes 0.
			focusLost(vector);
		});
		assertEquals(800, canvas.getModel().get(0).getSurfaceArea(), 0);
		assertEquals("0", canvas.getModel().get(0).lline);

		// (20,10) still lies inside the shrunken area, so it is selected again.
		click(20, 10);
		String message = Gui.answer(() -> {
			// Two C commands in one vector bring up a message dialog, answered with OK.
			vector.setText("CU10CR10");
			focusLost(vector);
		}, dialog -> { }, "OK");
		assertEquals("Contains multiple starting positions.", message);
	}

	@Test
	public void zoomPanAndScaleFieldChangeTheView() throws Exception
	{
		double scale = Configuration.getInstance().getWindowScale();
		Gui.run(() -> Gui.button(frame, "Zoom In (Alt-I)").doClick());
		// Zoom In multiplies the scale by 1.05 and Zoom Out by 0.95, so they do not cancel: 1.05 ×
		// 0.95 = 0.9975.
		assertEquals(scale * 1.05, Configuration.getInstance().getWindowScale(), 0.001);
		Gui.run(() -> Gui.button(frame, "Zoom Out (Alt-O)").doClick());
		assertEquals(scale * 1.05 * 0.95, Configuration.getInstance().getWindowScale(), 0.001);

		// a click into the scale field gives it the keys typed next
		JTextField scaleField = Gui.find(Gui.find(frame, Toolbar.class).get(0), JTextField.class).get(0);
		// Cleared so the typed 3 is the whole text.
		Gui.run(() -> scaleField.setText(""));
		Point at = Gui.onEdt(scaleField::getLocationOnScreen);
		// A Robot sends a real mouse click so the field takes focus the way a user gives it;
		// creating one fails without a display.
		Robot robot = new Robot();
		robot.mouseMove(at.x + 5, at.y + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// The pause lets the focus change settle before typing.
		Thread.sleep(300);
		press(robot, KeyEvent.VK_3, KeyEvent.VK_ENTER);
		assertEquals(3, Configuration.getInstance().getWindowScale(), 0);
		// An invalid x leaves the scale at 3 and the field shows 3.0 again.
		press(robot, KeyEvent.VK_X, KeyEvent.VK_ENTER);
		assertEquals("3.0", Gui.onEdt(scaleField::getText));
		assertEquals(3, Configuration.getInstance().getWindowScale(), 0);

		// Each button paired with the canvas mode it must set; Cancel returns to EDIT_MODE.
		Object[][] modes = { { "Zoom Window (Alt-Z)", Canvas.ZOOM_WINDOW_MODE }, { "Pan (Alt-A)", Canvas.PAN_MODE },
				{ "Select Window (Alt-W)", Canvas.SELECTION_WINDOW_MODE }, { "Cancel (Alt-C)", Canvas.EDIT_MODE } };
		for (Object[] mode : modes)
		{
			Gui.run(() -> Gui.button(frame, (String) mode[0]).doClick());
			assertEquals((String) mode[0], mode[1], canvas.getMode());
		}
	}

	@Test
	public void areaTypeAndCardCombosChooseWhatIsDrawnAndShown() throws Exception
	{
		List<JComboBox> combos = Gui.find(Gui.find(frame, Toolbar.class).get(0), JComboBox.class);
		Gui.run(() -> combos.get(0).setSelectedItem("Oby"));
		assertEquals(Canvas.AREA_OBY, Configuration.getInstance().getCurrentAreaType());

		Gui.run(() -> table().setRowSelectionInterval(1, 1));
		assertTrue(detailTexts().contains("279"));
		// Area 3, the A4 area shown on card 2, is moved 200 units each way, so fitting card 2's
		// view must shift the corner past x 100.
		canvas.getModel().get(3).translate(200, 200);
		// The second toolbar combo picks the card; choosing 2 filters the canvas and the table to
		// that card.
		Gui.run(() -> combos.get(1).setSelectedItem("2"));
		// the view fits card 2's one area, which lies far from the origin
		assertTrue("left edge " + canvas.getWindow().getCornerX(), canvas.getWindow().getCornerX() > 100);
		assertEquals(1, canvas.modelVisible.size());
		assertEquals("A4", canvas.modelVisible.get(0).getAreaCode());
		assertEquals(1, (int) Gui.onEdt(() -> table().getRowCount()));
		// the card-1 area chosen before is no longer shown in the details
		assertTrue(detailTexts().toString(), detailTexts().stream().allMatch(String::isEmpty));
	}

	@Test
	public void optionsDialogTurnsDimensionsOff() throws Exception
	{
		assertTrue(Configuration.getInstance().getShowDimension());
		Gui.answer(() -> Gui.button(frame, "Options (Alt-T)").doClick(), dialog -> {
			// Clicking Dimensions, then OK, turns the flag off in Configuration.
			Gui.find(dialog, JCheckBox.class).stream().filter(c -> c.getText().equals("Dimensions")).findFirst().get().doClick();
		}, "OK");
		assertTrue(!Configuration.getInstance().getShowDimension());
	}

	@Test
	public void xmlViewShowsTheChangedRecordAsUpdate() throws Exception
	{
		canvas.getModel().get(1).first = "12";
		String[] shown = new String[1];
		// The text is read while the dialog is open, before OK closes it.
		Gui.answer(() -> Gui.button(frame, "Xml (Alt-L)").doClick(), dialog -> shown[0] = Gui.find(dialog, JTextPane.class).get(0).getText(), "OK");
		assertTrue(shown[0], shown[0].matches("(?s).*<ADDN[^>]*status=\"UPDATE\" uid=\"2\">.*<FIRST>12</FIRST>.*"));
		// Record uid 1 was not changed and keeps an empty status.
		assertTrue(shown[0], shown[0].matches("(?s).*<ADDN[^>]*status=\"\" [^>]*uid=\"1\">.*"));
	}

	@Test
	public void imageButtonSavesTheCanvasWithItsLegend() throws Exception
	{
		drawNewAreas();
		File file = File.createTempFile("parcel", ".png");
		file.deleteOnExit();
		Gui.answer(() -> Gui.button(frame, "Save JPG/PNG (Alt-J)").doClick(), dialog -> {
			JFileChooser chooser = Gui.find(dialog, JFileChooser.class).get(0);
			chooser.setSelectedFile(file);
			// approveSelection acts as the Save click; no button is named because the chooser
			// closes itself.
			chooser.approveSelection();
		}, null);
		BufferedImage image = ImageIO.read(file);
		// The image is the canvas plus 255 pixels on the right for the legend.
		assertEquals(canvas.getWidth() + 255, image.getWidth());
		assertEquals(canvas.getHeight(), image.getHeight());
		// the legend lists all five areas, the new Oby one without a code among them
		for (int row = 0; row < 5; row++)
		{
			// Legend rows are 12 pixels apart from baseline 37; each check looks at a 65 by 10
			// box, 180 pixels into the legend, ending just above the baseline.
			assertTrue("row " + row, inked(image, canvas.getWidth() + 180, 37 + 12 * row - 9, 65, 10));
		}
	}

	@Test
	public void imageLegendOfAFilteredCardListsThatCardsAreas() throws Exception
	{
		File all = File.createTempFile("all", ".png");
		File card2 = File.createTempFile("card2", ".png");
		Configuration.getInstance().setCurrentCard("ALL");
		// initiateUpdate after choosing ALL refreshes what the canvas shows before the first
		// image.
		Gui.run(() -> canvas.getModel().initiateUpdate());
		Utilities.plotImage(canvas, all.getPath());
		Gui.run(() -> Gui.find(Gui.find(frame, Toolbar.class).get(0), JComboBox.class).get(1).setSelectedItem("2"));
		Utilities.plotImage(canvas, card2.getPath());

		// the first legend row of card 2 is the fourth row of all cards (A4), not the first (A1)
		BufferedImage a = ImageIO.read(all);
		BufferedImage b = ImageIO.read(card2);
		int x = canvas.getWidth() + 10;
		// x is the code column; row 0 of card 2 must match row 3 of all cards, baseline 37 + 3 ×
		// 12 = 73.
		assertTrue(same(b, x, 37, a, x, 37 + 3 * 12));
		assertTrue(!same(b, x, 37, a, x, 37));
		all.delete();
		card2.delete();
	}

	/** Do two legend rows (code and description columns, rows given by their text baseline) look alike? */
	private static boolean same(BufferedImage a, int ax, int ay, BufferedImage b, int bx, int by)
	{
		// 165 pixels cover the code and description columns; dy from −10 to 2 covers the glyphs
		// around the baseline.
		for (int dx = 0; dx < 165; dx++)
		{
			for (int dy = -10; dy < 3; dy++)
			{
				if (a.getRGB(ax + dx, ay + dy) != b.getRGB(bx + dx, by + dy))
				{
					return false;
				}
			}
		}
		return true;
	}

	@Test
	public void printDrawsTheFirstPageOnly() throws Exception
	{
		drawNewAreas();
		StandardPrint print = new StandardPrint(frame);
		PageFormat page = new PageFormat();
		BufferedImage paper = blank((int) page.getWidth(), (int) page.getHeight());
		java.awt.Graphics2D g = paper.createGraphics();
		// Page 0 exists and page 1 does not, so printing stops after one page.
		assertEquals(Printable.PAGE_EXISTS, (int) Gui.onEdt(() -> print.print(g, page, 0)));
		assertEquals(Printable.NO_SUCH_PAGE, (int) Gui.onEdt(() -> print.print(g, page, 1)));
		assertTrue(inked(paper, 0, 0, paper.getWidth(), paper.getHeight()));
		// A pixel just inside the imageable area's top left corner must be drawn on.
		assertNotEquals(Color.WHITE.getRGB(), paper.getRGB((int) page.getImageableX() + 5, (int) page.getImageableY() + 5));

		// the legend that Print sets beside the canvas lists all five areas, the new ones with an empty L#
		CanvasLabels legend = new CanvasLabels(canvas);
		// The legend is sized 310 by the canvas height and printed onto a page of that size with
		// no margins.
		legend.setSize(310, canvas.getHeight());
		Paper legendPaper = new Paper();
		legendPaper.setSize(310, canvas.getHeight());
		legendPaper.setImageableArea(0, 0, 310, canvas.getHeight());
		page.setPaper(legendPaper);
		BufferedImage labels = blank(310, canvas.getHeight());
		assertEquals(Printable.PAGE_EXISTS, (int) Gui.onEdt(() -> new StandardPrint(legend).print(labels.createGraphics(), page, 0)));
		for (int row = 0; row < 5; row++)
		{
			// Rows here start at baseline 66, 12 apart; each must have ink in the 55 by 10 box at
			// x 250.
			assertTrue("row " + row, inked(labels, 250, 66 + 12 * row - 8, 55, 10));
		}
	}

	@Test
	public void infoShowsTheReleaseAndHelpReachesTheServer() throws Exception
	{
		String about = Gui.answer(() -> Gui.button(frame, "Info (Alt-F)").doClick(), dialog -> { }, "OK");
		assertTrue(about, about.contains("iSketch 8.0.14"));
		Gui.run(() -> Gui.button(frame, "Help (Alt-H)").doClick());
		// Help makes the program send GetHelp with the user name; the test waits for that request.
		server.awaitLine("GetHelp {userName=user1}");
	}
}
