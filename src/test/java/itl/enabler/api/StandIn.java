package itl.enabler.api;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.tools.ToolProvider;

/**
 * The stand-in server of stubs/, run as a child process on this machine's port 2322.
 */
class StandIn {

	private static final Path CLASSES = Paths.get("target", "stand-in");
	private static boolean compiled;
	private final Process process;
	private final PrintWriter console;

	StandIn() throws Exception {
		synchronized (StandIn.class) {
			// Compiles only once per test run; compiled is set only after a clean compile, since a
			// failed compile throws first.
			if (!compiled && ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", CLASSES.toString(), "stubs/EnablerServer.java") != 0) {
				throw new IllegalStateException("stubs/EnablerServer.java does not compile");
			}
			compiled = true;
		}
		// Output is discarded so that an unread pipe can never fill up and stall the child.
		process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", CLASSES.toString(), "EnablerServer")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		console = new PrintWriter(process.getOutputStream(), true);
		for (int tries = 0;; tries++) {
			try (Socket probe = new Socket("localhost", 2322)) {
				return;
			} catch (IOException ex) {
				// Polls every 50 ms for about 10 seconds, then rethrows the connect failure.
				if (tries > 200) throw ex;
				Thread.sleep(50);
			}
		}
	}

	/** Types a device line on the stand-in's standard input. */
	void type(String line) {
		console.println(line);
	}

	/** Freezes the stand-in, so that it takes requests but answers none. */
	void freeze() throws Exception {
		new ProcessBuilder("kill", "-STOP", String.valueOf(process.pid())).start().waitFor();
	}

	void stop() throws InterruptedException {
		process.destroyForcibly();
		process.waitFor();
	}
}
