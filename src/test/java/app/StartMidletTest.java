/*
 * Starts a headless emulator host running StartMidlet, then checks which portal requests and exits
 * the MIDlet makes. The setup waits for the host's startup messages, keeps a copy of them, then
 * swaps the emulator for a proxy that records platform requests and destroy calls into the shared
 * calls list. Each later test builds a fresh MIDlet, which clears that list, and compares it with
 * an expected sequence.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.log.Logger;

public class StartMidletTest {
	static final String URL = "http://wap.service.example/wap/index.aspx";
	static final String REQUEST = "MIDlet requests that the device handle the following URL: " + URL;
	/**
	 * Vectors because the host's and the MIDlet's threads add to these lists while the test thread
	 * reads them.
	 */
	static final List<String> host = new Vector<>();
	static final List<String> calls = new Vector<>();
	static List<String> hostAtStart;
	static int failures;

	@BeforeClass
	public static void startHost() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Message.addListener((level, title, text, e) -> host.add(text));
		Logger.addAppender(event -> host.add(event.getMessage()));
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "app.StartMidlet"});
		// Polls at most 100 times at 50 ms, so about five seconds, for the MIDlet's request to
		// show up.
		for (int i = 0; i < 100 && !host.contains(REQUEST); i++) {
			Thread.sleep(50);
		}
		// Snapshot taken before the proxy is installed, so later tests' messages don't count as
		// startup output.
		hostAtStart = new ArrayList<>(host);
		// The host's emulator, wrapped to record the MIDlet's calls and to fail its first requests.
		// notifyDestroyed is only recorded: the host's launcher would hide the MIDlet's screen again.
		MicroEmulator real = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
					if (method.getName().equals("notifyDestroyed")) {
						calls.add("destroyed");
						return null;
					}
					if (method.getName().equals("platformRequest")) {
						calls.add((String) args[0]);
						// Post-decrement: with failures at 2, the first two requests throw (2,
						// then 1), and later ones reach the real emulator.
						if (failures-- > 0) {
							throw new SecurityException();
						}
					}
					// Calls not intercepted above, and requests once failures run out, go to the
					// real emulator.
					return method.invoke(real, args);
				}));
	}

	/** Makes the MIDlet on a thread of its own, where it registers with the host. */
	static StartMidlet newMidlet() throws Exception {
		calls.clear();
		StartMidlet[] midlet = new StartMidlet[1];
		// The array lets the lambda hand back the instance; join makes it visible here.
		Thread thread = new Thread(() -> midlet[0] = new StartMidlet());
		thread.start();
		thread.join();
		return midlet[0];
	}

	@Test
	public void hostStartRequestsPortalAndExits() {
		assertTrue(hostAtStart.toString(), hostAtStart.contains(REQUEST) && hostAtStart.contains("notifyDestroyed"));
	}

	@Test
	public void failedRequestIsRetriedOnceThenExits() throws Exception {
		// The second failure, a request denied again, is not thrown out of startApp either.
		for (int f : new int[] {1, 2}) {
			failures = f;
			newMidlet().startApp();
			// One failure then success, or two failures, both end with two requests and one exit.
			assertEquals("failures " + f, Arrays.asList(URL, URL, "destroyed"), calls);
		}
	}

	@Test
	public void connectedScreenKeys() throws Exception {
		// Keys -5 and -6 request the portal and exit, -7 only exits, and KEY_NUM1 does nothing.
		Object[][] cases = {{-5, Arrays.asList(URL, "destroyed")}, {-6, Arrays.asList(URL, "destroyed")},
				{-7, Arrays.asList("destroyed")}, {Canvas.KEY_NUM1, Arrays.asList()}};
		for (Object[] c : cases) {
			Display display = Display.getDisplay(newMidlet());
			// Waits, as at startup, until the new MIDlet has set its screen.
			for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
				Thread.sleep(50);
			}
			((ConnectedCanvas) display.getCurrent()).keyPressed((Integer) c[0]);
			assertEquals("key " + c[0], c[1], calls);
		}
	}
}
