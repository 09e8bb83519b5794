/*
 * Loads stubs/data/sketch.xml into a fresh SketchModel before each test, then checks the areas'
 * derived geometry, the sketch XML written back after edits, and undo. Before loading, the
 * original sketch XML in Configuration is set to null. The saved-XML test rewrites the XML held in
 * Configuration, so it reads its result back from there.
 */
package tyler.ias.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;

/**
 * The sketch model: loading the sketch XML, vectors, the XML written back, undo.
 */
public class SketchModelTest
{
	private SketchModel model;

	@Before
	public void load() throws Exception
	{
		model = new SketchModel();
		Configuration.getInstance().setSketchXMLOriginal(null);
		Utilities.LoadDatabaseXML(Files.readString(Path.of("stubs/data/sketch.xml")), model);
	}

	@Test
	public void loadedVectorsGiveAreaPerimeterAndVectorBack()
	{
		assertEquals(4, model.size());
		// The first vector is a 30 by 40 rectangle, so its area is 30 × 40 = 1200 and its
		// perimeter is 2 × (30 + 40) = 140.
		double[][] expected = { { 1200, 140 }, { 279, 64 }, { 150, 54 } };
		String[] vectors = { "CU30R40D30L40", "R40CU10BR20O5D10L20", "R40U20CVR10U10R10D10L20" };
		for (int i = 0; i < 3; i++)
		{
			assertEquals(expected[i][0], model.get(i).getSurfaceArea(), 0);
			assertEquals(expected[i][1], model.get(i).getSurfacePerimeter(), 0);
			assertEquals(vectors[i], model.get(i).getCltVector());
			assertTrue(model.get(i).isClosed());
		}
		// The sketch holds four areas; the loop checks only the first three, and these lines check
		// single fields of the second and fourth.
		assertEquals("A2", model.get(1).getAreaCode());
		assertEquals("11", model.get(1).first);
		assertEquals("2", model.get(3).card);

		// A2's bow with its control point placed next to the chord's midpoint (50, 10) keeps a shape
		BowEntity bow = (BowEntity) model.get(1).getEntity(1);
		bow.setControlPoint(new Point2D.Double(50.06, 10));
		assertTrue(!Double.isNaN(bow.getShapeEquivalent().getBounds2D().getWidth()));
	}

	@Test
	public void savedXmlMarksChangedRemovedAndNewRecords()
	{
		// Three kinds of edit: a changed field on the area with uid 2, a deleted area with uid 3,
		// and a new outbuilding.
		model.get(1).first = "12";
		model.deleteArea(model.get(2));
		Area shed = new Area().getNativeVector("A5CU10R10D10L10");
		shed.setAreaType(Canvas.AREA_OBY);
		shed.card = "1";
		shed.code = "RP1";
		model.addArea(shed);

		new Utilities().updateISketchXML(Configuration.getInstance().getSketchXML(), model);

		String xml = Configuration.getInstance().getSketchXML();
		// Expected statuses: UPDATE with the new FIRST for uid 2, DELETE for uid 3, and INSERT for
		// the new record, whose VECT is written without its leading "A5". An untouched record (uid
		// 1) keeps an empty status.
		assertTrue(xml, xml.matches("(?s).*<ADDN[^>]*status=\"UPDATE\" uid=\"2\">.*<FIRST>12</FIRST>.*"));
		assertTrue(xml, xml.matches("(?s).*<OBY[^>]*status=\"DELETE\" uid=\"3\">.*"));
		assertTrue(xml, xml.matches("(?s).*<OBY[^>]*status=\"INSERT\"[^>]*>.*<VECT>CU10R10D10L10</VECT>.*<CODE>RP1</CODE>.*"));
		assertTrue(xml, xml.matches("(?s).*<ADDN[^>]*status=\"\" [^>]*uid=\"1\">.*"));
	}

	@Test
	public void undoStepsBackOneEditAtATime()
	{
		// The first snapshot stands for the canvas's starting one. Each edit below takes a
		// snapshot before moving, so after 20 moves x is 20, and five undos step it back through
		// 19, 18, 17, 16 and 15.
		model.addUndo();
		for (int edit = 1; edit <= 20; edit++)
		{
			model.addUndo();
			model.get(0).translate(1, 0);
		}
		for (int x = 19; x >= 15; x--)
		{
			model.doUndo();
			assertEquals(x, model.get(0).getEntity(0).getStartPoint().getX(), 0);
		}
	}

	@Test
	public void undoAndVectorReplaceKeepTheMainBuildingsLabel()
	{
		// Loads the label list from lov.xml, which setAeditAreaLabels needs to name the main
		// building.
		PopulateLov.getAeditLabelFromXml(readLov());
		model.addUndo(); // the canvas's first snapshot
		model.addUndo();
		model.get(0).translate(5, 5);
		model.doUndo();
		assertEquals(0, model.get(0).getEntity(0).getStartPoint().getX(), 0);
		assertEquals("1 Story Dwelling", Canvas.setAeditAreaLabels(model.get(0)));

		Area main = model.get(0);
		// The replacement is a 20 by 40 rectangle, hence the area of 800 checked below.
		Area replaced = main.getNativeVector("CU20R40D20L40");
		model.replaceArea(main, replaced);
		assertEquals(800, model.get(0).getSurfaceArea(), 0);
		assertEquals("1 Story Dwelling", Canvas.setAeditAreaLabels(model.get(0)));
	}

	private static String readLov()
	{
		try
		{
			return Files.readString(Path.of("stubs/data/lov.xml"));
		}
		catch (Exception e)
		{
			// Turns the checked exception into a test failure, so the test method needs no throws
			// clause.
			throw new AssertionError(e);
		}
	}
}
