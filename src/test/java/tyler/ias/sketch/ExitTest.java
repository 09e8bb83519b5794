/*
 * Each test starts the program, keeps its frame, and installs a SecurityManager whose checkExit
 * counts every System.exit call and refuses it with a SecurityException, so the test JVM keeps
 * running. The tests change FIRST of model area 1, take an exit path by button or by closing the
 * window, then check the server's logged lines and the exit count. Teardown removes the manager
 * first, then disposes the frame on the event thread and closes the server.
 */
package tyler.ias.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.security.Permission;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Save & Exit and Exit, against the stand-in server on port 80; System.exit is stopped and counted.
 */
public class ExitTest
{
	private StubServer server;
	private Canvas canvas;
	private Window frame;
	private int exits;

	@Before
	public void open() throws Exception
	{
		server = new StubServer();
		// Reuses ISketchTest.start, so the program runs with the same argument and server requests
		// as in that class.
		canvas = ISketchTest.start();
		frame = SwingUtilities.getWindowAncestor(canvas);
		// The empty checkPermission lets every other action through, so only exits are affected by
		// the manager.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				exits++;
				// Throwing is what stops the JVM from ending; the program's exit call fails
				// instead.
				throw new SecurityException("exit " + status);
			}
		});
	}

	@After
	public void close() throws Exception
	{
		// Removed first so that exits after this test are no longer blocked.
		System.setSecurityManager(null);
		Gui.run(frame::dispose);
		server.close();
	}

	@Test
	public void saveAndExitPostsTheChangedSketchThenClosesTheModal() throws Exception
	{
		canvas.getModel().get(1).first = "12";
		Gui.run(() -> Gui.button(frame, "Save & Exit (Alt-S)").doClick());

		server.awaitLine("SaveSketchChanges {sketchXml=");
		server.awaitLine("CloseModal {userName=user1}");
		assertEquals(1, exits);
		WebServiceClientBase client = Configuration.getInstance().getWebServiceClientRef();
		client.setUrl("api/iSketch/GetSketchData");
		String saved = client.getData();
		// The sketch fetched back must hold record uid 2 marked UPDATE with FIRST 12, the value
		// set above.
		assertTrue(saved, saved.matches("(?s).*<ADDN[^>]*status=\"UPDATE\" uid=\"2\">.*<FIRST>12</FIRST>.*"));
	}

	@Test
	public void exitAsksToSaveChangesAndClosingAsksToExit() throws Exception
	{
		canvas.getModel().get(1).first = "12";
		// Answering No skips the save, so only CloseModal is awaited.
		String question = Gui.answer(() -> Gui.button(frame, "Exit (Alt-X)").doClick(), dialog -> { }, "No");
		assertEquals("Do you want to save the changes before exiting iSketch?", question);
		server.awaitLine("CloseModal {userName=user1}");
		assertEquals(1, exits);

		canvas.getModel().get(1).first = "11";
		// Closing the window asks a different question; Yes gives the second exit and a second
		// CloseModal line.
		question = Gui.answer(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)), dialog -> { }, "Yes");
		assertEquals("Do you want to exit iSketch?", question);
		assertEquals(2, exits);
		server.awaitLines("CloseModal {userName=user1}", 2);
	}
}
