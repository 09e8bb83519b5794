package tyler.ias.sketch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Runs the stand-in iasWorld server (stubs/IasWorldServer.java) for a test and reads the calls it prints.
 */
final class StubServer implements AutoCloseable
{
	private final Process process;
	private final List<String> lines = new ArrayList<String>();
	private final int port;

	StubServer(String... options) throws IOException, InterruptedException
	{
		// The server runs as a single-file source program on the same JDK as the tests.
		List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "stubs/IasWorldServer.java"));
		command.addAll(List.of(options));
		// Merging stderr puts a server stack trace into lines, and so into the timeout message.
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		Thread reader = new Thread(() -> {
			try
			{
				for (String line = out.readLine(); line != null; line = out.readLine())
				{
					synchronized (lines)
					{
						lines.add(line);
						lines.notifyAll();
					}
				}
			}
			catch (IOException e)
			{
				// the server has stopped
			}
		});
		// As a daemon, this thread cannot keep the test JVM alive after the server stops.
		reader.setDaemon(true);
		reader.start();
		String listening = awaitLine("listening on ");
		port = Integer.parseInt(listening.replaceAll(".*:(\\d+)/$", "$1"));
	}

	int port()
	{
		return port;
	}

	/** Waits for a printed line starting with the prefix and returns it. */
	String awaitLine(String prefix) throws InterruptedException
	{
		return awaitLines(prefix, 1);
	}

	/** Waits until the server has printed the given number of lines starting with the prefix; returns the last. */
	String awaitLines(String prefix, int count) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 30000;
		synchronized (lines)
		{
			while (System.currentTimeMillis() < end)
			{
				List<String> found = lines.stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
				if (found.size() >= count)
				{
					return found.get(count - 1);
				}
				// Waiting releases the lock so the reader thread can add lines. The whole list is
				// rescanned after each wake-up.
				lines.wait(200);
			}
			throw new AssertionError("the server printed fewer than " + count + " lines starting with '" + prefix + "': " + lines);
		}
	}

	@Override
	public void close() throws InterruptedException
	{
		process.destroy();
		process.waitFor(10, TimeUnit.SECONDS);
	}
}
