/*
 * Shows a text field over a state-dependent background image, with fixed dimensions and the mouse
 * pointer hidden while over it. create sets up the blank cursor, the transparent, empty-bordered
 * look and the font. paintComponent then draws the normal, selected or disabled image, centered in
 * the field, before JTextField paints the text on top. Listeners given to addActionListener go
 * both to a local multicaster and to the JTextField, which fires them itself.
 */
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class ImgTextField extends JTextField {

	private String label;
	private boolean pressed = false;
	private ActionListener actionListener;
	private BufferedImage img_n;
	private BufferedImage img_s;
	private BufferedImage img_d;
	private int width, height;
	private boolean locked = false;
	/**
	 * disableColor is replaced by the constructor argument in create; fgcolor becomes the text
	 * foreground.
	 */
	private Color disableColor = Color.LIGHT_GRAY, fgcolor = Color.black;
	/**
	 * Set only by the constructor that takes it, and left at 0 by the other two; here it is just
	 * returned by getMaxLength.
	 */
	private int maxLength;

	public ImgTextField(int width, int height, String label, BufferedImage img_n, BufferedImage img_s,
			Color disableColor) {
		this.create(width, height, label, img_n, img_s, disableColor);
	}

	public ImgTextField(int width, int height, String label, BufferedImage img_n,
			BufferedImage img_s, BufferedImage img_d, Color disableColor) {
		this.img_d = img_d;
		this.create(width, height, label, img_n, img_s, disableColor);
	}

	public ImgTextField(int width, int height, String label, BufferedImage img_n, BufferedImage img_s,
			Color disableColor, int maxLength) {
		this.maxLength = maxLength;
		this.create(width, height, label, img_n, img_s, disableColor);
	}

	private void create(int width, int height, String label, BufferedImage img_n,
			BufferedImage img_s, Color disableColor) {

		// A new, unpainted 16 by 16 ARGB image serves as the cursor, so the pointer becomes
		// invisible over the field.
		BufferedImage cursorImg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImg, new Point(0, 0),
				"blank cursor");
		this.setCursor(blankCursor);
		this.label = label;
		this.width = width;
		this.height = height;
		this.img_n = img_n;
		this.img_s = img_s;
		this.disableColor = disableColor;
		this.setForeground(fgcolor);
		this.setDisabledTextColor(disableColor);
		// Non-opaque, so JTextField does not fill its background over the image drawn in
		// paintComponent.
		this.setOpaque(false);

		// The empty border keeps the text 3 pixels from the top and bottom edges and 5 from the
		// sides.
		this.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		if (System.getProperty("os.name").contains("Mac"))
			this.setFont(new Font("MuseoSans-500", Font.PLAIN, 16));
		else
			this.setFont(new Font("Museo Sans 500", Font.PLAIN, 16));
		this.setFocusable(true);

	}

	public void removeNotify() {
		super.removeNotify();
		if (this.img_n != null)
			this.img_n.flush();
		if (this.img_s != null)
			this.img_s.flush();
		// Drops only the local multicaster; listeners passed to super.addActionListener stay
		// registered with the JTextField.
		this.actionListener = null;
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Dimension dim = this.getSize();
		int offsetx = 0;
		int offsety = 0;
		// When the field is laid out larger than its set size, the image is centered; for example,
		// an actual width of 200 with width 150 gives offsetx (200 - 150) / 2 = 25.
		if (this.width < dim.width)
			offsetx = (dim.width - this.width) / 2;
		if (this.height < dim.height)
			offsety = (dim.height - this.height) / 2;

		if (!this.isEnabled())
			g2d.drawImage(this.img_d, offsetx, offsety, this);
		else if (this.pressed || this.locked) {
			g2d.drawImage(this.img_s, offsetx, offsety, this);
		} else {
			g2d.drawImage(this.img_n, offsetx, offsety, this);
		}
		// The text is painted after the image so it lies on top, and passing g2d applies the
		// antialias hint to it.
		super.paintComponent(g2d);
		g2d.dispose();
	}

	/**
	 * Preferred and minimum size both report the constructor size.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(this.width, this.height);
	}

	public Dimension getMinimumSize() {
		return new Dimension(this.width, this.height);
	}

	public void addActionListener(ActionListener l) {
		this.actionListener = AWTEventMulticaster.add(this.actionListener, l);
		super.addActionListener(l);
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		this.repaint();
	}

	public void setPressed(boolean press) {
		this.pressed = press;
		this.repaint();
	}

	public void setVisible(boolean v) {
		super.setVisible(v);
		this.repaint();
	}

	public int getMaxLength() {
		return maxLength;
	}
}
