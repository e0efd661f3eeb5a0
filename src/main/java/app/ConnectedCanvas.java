/*
 * Shows a full-screen black screen with a connection message and two soft-key labels, Open and
 * Exit. Key presses either open the service page through the MIDlet or exit, and the MIDlet is
 * destroyed as soon as this canvas is hidden.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ConnectedCanvas extends Canvas {
	private StartMidlet midlet;
	/**
	 * Static, so every instance shares it; openUrl resets it to false before each request.
	 */
	public static boolean connected = false;
	private Font titleFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private Font buttonFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	public ConnectedCanvas(StartMidlet mid) {
		this.midlet = mid;
		this.setFullScreenMode(true);
	}

	public final void paint(final Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		g.setFont(titleFont);
		g.setColor(255, 255, 255);
		// Places the title's top one font height above the vertical middle, so with height 320 and
		// font height 16 the text starts at y 144.
		g.drawString("Successfully conncted", this.getWidth() / 2, this
				.getHeight()
				/ 2 - this.titleFont.getHeight(), Graphics.HCENTER
				| Graphics.TOP);

		g.setColor(255, 255, 255);
		g.setFont(this.buttonFont);
		g.drawString("Open", 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("Exit", getWidth(), getHeight(), Graphics.RIGHT
				| Graphics.BOTTOM);
	}

	/**
	 * Anything that covers this canvas ends the whole MIDlet.
	 */
	protected final void hideNotify() {
		midlet.destroyApp(true);
	}

	protected final void showNotify() {
	}

	protected final void keyPressed(final int keyCode) {
		// -5/-6: select and left soft key open the page, -7: right soft key exits
		switch (keyCode) {
		case -5:
		case -6:
			// openUrl always calls destroyApp in its finally block, so Open also exits.
			midlet.openUrl("http://wap.service.example/wap/index.aspx");
			break;
		case -7:
			midlet.destroyApp(true);
			break;
		}
		this.repaint();
	}
}
