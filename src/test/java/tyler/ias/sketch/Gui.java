package tyler.ias.sketch;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's Swing components from a test, on the event thread.
 */
final class Gui
{
	static <T> T onEdt(Callable<T> call) throws Exception
	{
		// A FutureTask carries the call's result, or its exception, back to the test thread. get
		// wraps such an exception in an ExecutionException.
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	static void run(Runnable action) throws Exception
	{
		// invokeAndWait throws an Error when called on the event thread, so this is only for the
		// test thread.
		SwingUtilities.invokeAndWait(action);
	}

	/** The components of a type inside a container, in tree order. */
	static <T extends Component> List<T> find(Container root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// The search is depth first, so a matching container comes before its own matching
		// children.
		for (Component child : root.getComponents())
		{
			if (type.isInstance(child))
			{
				found.add(type.cast(child));
			}
			if (child instanceof Container)
			{
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/** The button whose text or tooltip is the given one. */
	static AbstractButton button(Container root, String textOrTip)
	{
		for (AbstractButton b : find(root, AbstractButton.class))
		{
			if (textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText()))
			{
				return b;
			}
		}
		throw new AssertionError("no button " + textOrTip);
	}

	/**
	 * Starts the action on the event thread, waits for the modal dialog it opens, lets the test
	 * act in it, then clicks the named button (if any) and waits for the action to end.
	 * @return the dialog's option pane message, or its title when it has none
	 */
	static String answer(Runnable action, Consumer<Dialog> inDialog, String button) throws Exception
	{
		// This snapshot keeps dialogs that were already open from counting as the one the action
		// opens.
		List<Window> before = Arrays.asList(Window.getWindows());
		boolean[] done = { false };
		// invokeLater, not invokeAndWait, because the action blocks in the modal dialog until a
		// button is clicked there. Waiting for it here would never end.
		SwingUtilities.invokeLater(() -> {
			try
			{
				action.run();
			}
			finally
			{
				done[0] = true;
			}
		});
		Dialog dialog = null;
		// The loop waits for the dialog for up to 300 × 50 ms = 15 s.
		for (int i = 0; i < 300 && dialog == null; i++)
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
			{
				if (w instanceof Dialog && w.isShowing() && !before.contains(w))
				{
					dialog = (Dialog) w;
				}
			}
		}
		if (dialog == null)
		{
			throw new AssertionError("no dialog opened");
		}
		Dialog shown = dialog;
		run(() -> inDialog.accept(shown));
		List<JOptionPane> panes = find(shown, JOptionPane.class);
		// The text is read before any button is clicked, because the click closes the dialog.
		String text = panes.isEmpty() ? shown.getTitle() : String.valueOf(panes.get(0).getMessage());
		if (button != null)
		{
			run(() -> button(shown, button).doClick());
		}
		// This waits for the action to end for up to 15 s. It never fails on timeout and returns
		// the text either way.
		for (int i = 0; i < 300 && !done[0]; i++)
		{
			Thread.sleep(50);
		}
		return text;
	}

	static void key(Component c, int keyCode, char keyChar) throws Exception
	{
		run(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, keyChar)));
	}

	/** Types vector text: letters, digits and '\n' for Enter. */
	static void type(Component c, String text) throws Exception
	{
		for (char ch : text.toCharArray())
		{
			key(c, ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch), ch);
		}
	}

	static void mouse(Component c, int id, Point2D p, int button) throws Exception
	{
		// A right-button release is flagged as a popup trigger. Drag events carry NOBUTTON but
		// keep the button's down mask.
		int modifiers = button == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK;
		run(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, (int) p.getX(), (int) p.getY(), 1,
				button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_RELEASED, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : button)));
	}

	/** The canvas pixel of a point in the sketch's user space (the inverse of ViewWindow.getUserSpacePoint). */
	static Point2D pixel(Canvas canvas, double x, double y)
	{
		double scale = Configuration.getInstance().getWindowScale();
		// User-space y grows upward and pixel y downward, so y is flipped against the canvas
		// height. For example, scale 2, corner (0, 0) and height 400 put (10, 15) at pixel (20,
		// 370).
		return new Point2D.Double((x - canvas.getWindow().getCornerX()) * scale,
				canvas.getHeight() - (y - canvas.getWindow().getCornerY()) * scale);
	}
}
