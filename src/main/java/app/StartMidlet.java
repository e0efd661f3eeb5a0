package app;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class StartMidlet extends MIDlet {
	public StartMidlet() {
		Display.getDisplay(this).setCurrent(new ConnectedCanvas(this));
	}

	public void startApp() {
		// The platform request is made as soon as the MIDlet starts, with no key press needed.
		System.gc();
		openUrl("http://wap.service.example/wap/index.aspx");
	}

	/**
	 * Hands the URL to the platform, retrying once on failure, then exits.
	 *
	 * @param strUrl address to open
	 */
	public final void openUrl(final String strUrl) {
		try {
			ConnectedCanvas.connected = false;
			System.out.println(strUrl);
			// Any failure gets one more attempt with the same URL. A second
			// ConnectionNotFoundException, or any second failure after a
			// SecurityException, is only printed.
			this.platformRequest(strUrl);
		} catch (ConnectionNotFoundException cnfe) {
			try {
				this.platformRequest(strUrl);
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
		} catch (SecurityException sece) {
			try {
				this.platformRequest(strUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			try {
				this.platformRequest(strUrl);
			} catch (ConnectionNotFoundException e1) {
				e1.printStackTrace();
			}
		} finally {
			System.out.println("-------Exit------");
			// Because this is in finally, the MIDlet exits after every path, whether or not a
			// request succeeded.
			destroyApp(true);
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(final boolean unconditional) {
		try {
			System.gc();
			notifyDestroyed();
		} catch (Exception exd) {
		}
	}
}
