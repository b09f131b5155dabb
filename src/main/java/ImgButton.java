/*
 * Draws a fixed-size button from prebuilt images with a centered text label, and turns a mouse
 * press followed by a release into an ActionEvent. Every constructor stores its arguments through
 * create, which also enables mouse events so processMouseEvent receives them. The pressed and
 * locked flags, changed by mouse input or by setPressed and setLocked, pick the selected image and
 * bold font in paint, while a disabled state picks the disabled image and color. Each state setter
 * repaints so the new look shows at once.
 */
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

public class ImgButton extends Component {

	private String label;
	private boolean pressed = false;
	private ActionListener actionListener;
	/**
	 * Normal, selected and disabled images; img_d is set only by the nine-argument constructor,
	 * and paint falls back to img_n while it is null.
	 */
	private BufferedImage img_n;
	private BufferedImage img_s;
	private BufferedImage img_d;
	private int width, height;
	/**
	 * Keeps the selected look shown regardless of pressed, so the button can stay highlighted
	 * after the mouse is released.
	 */
	private boolean locked = false;
	private Color text_color, text_sel_color, text_dis_color;
	private int font_size;

	public ImgButton(int w, int h, String l,
			BufferedImage nim, BufferedImage sim, BufferedImage dim,
			Color fgcol, Color fgscol, Color fgdcol) {
		font_size = 14;
		img_d = dim;
		text_dis_color = fgdcol;
		create(w, h, l, nim, sim, fgcol, fgscol);
	}

	public ImgButton(int w, int h, String l,
			BufferedImage nim, BufferedImage sim,
			Color fgcol, Color fgscol) {
		font_size = 14;
		create(w, h, l, nim, sim, fgcol, fgscol);
	}

	/**
	 * Same as the seven-argument form, but with a chosen label font size in place of the default
	 * 14.
	 */
	public ImgButton(int w, int h, String l, BufferedImage nim, BufferedImage sim,
			Color fgcol, Color fgscol, int fontsize) {
		font_size = fontsize;
		create(w, h, l, nim, sim, fgcol, fgscol);
	}

	private void create(int w, int h, String l, BufferedImage nim, BufferedImage sim,
			Color fgcol, Color fgscol) {
		setFocusable(true);
		label = l;
		width = w;
		height = h;
		img_n = nim;
		img_s = sim;
		text_color = fgcol;
		text_sel_color = fgscol;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * Flushes both images when the button leaves the hierarchy; the images and listeners are kept,
	 * so the button still paints and fires when it is added again.
	 */
	public void removeNotify() {
		super.removeNotify();
		if (img_n != null)
			img_n.flush();
		if (img_s != null)
			img_s.flush();
	}

	public void paint(Graphics g) {
		// Drawing goes through a copy of the context so the antialias hint and font set here do
		// not leak into g; the copy is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		if (isEnabled()) {
			if (pressed || locked) {
				g2d.drawImage(img_s, 0, 0, this);
				// The selected state uses bold text in text_sel_color; the font family name string
				// differs on Mac hosts.
				if (System.getProperty("os.name").contains("Mac"))
					g2d.setFont(new Font("MuseoSans-500",
							Font.BOLD, font_size));
				else
					g2d.setFont(new Font("Museo Sans 500",
							Font.BOLD, font_size));
				g2d.setColor(text_sel_color);
			} else {
				g2d.drawImage(img_n, 0, 0, this);
				if (System.getProperty("os.name").contains("Mac"))
					g2d.setFont(new Font("MuseoSans-500",
							Font.PLAIN, font_size));
				else
					g2d.setFont(new Font("Museo Sans 500",
							Font.PLAIN, font_size));
				g2d.setColor(text_color);
			}
		} else {
			if (img_d != null)
				g2d.drawImage(img_d, 0, 0, this);
			else
				g2d.drawImage(img_n, 0, 0, this);
			if (System.getProperty("os.name").contains("Mac"))
				g2d.setFont(new Font("MuseoSans-500",
						Font.PLAIN, font_size));
			else
				g2d.setFont(new Font("Museo Sans 500", Font.PLAIN, font_size));
			g2d.setColor(text_dis_color);
		}
		Font f = g2d.getFont();
		if (f != null && label != null) {
			FontMetrics fm = getFontMetrics(f);
			// The label is centered horizontally and its baseline is placed so the text sits
			// around the middle; for example, width 100, string width 40, height 40, font height
			// 16 and max descent 4 give x = 50 - 20 = 30 and baseline y = 20 + 8 - 4 = 24.
			g2d.drawString(label, width / 2 - fm.stringWidth(label) / 2, height / 2
					+ fm.getHeight() / 2 - fm.getMaxDescent());
		}
		super.paint(g);
		g2d.dispose();
	}

	public void setLabel(String lbl) {
		label = lbl;
	}

	/**
	 * Preferred and minimum size are both the size passed to the constructor, so layouts keep the
	 * button at that fixed area.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}

	public Dimension getMinimumSize() {
		return new Dimension(width, height);
	}

	public void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		repaint();
	}

	public void setPressed(boolean press) {
		pressed = press;
		repaint();
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setVisible(boolean v) {
		super.setVisible(v);
		repaint();
	}

	public void setLocked(boolean l) {
		locked = l;
		repaint();
	}

	public boolean getLocked() {
		return locked;
	}

	/**
	 * While disabled the method returns before calling super, so registered mouse listeners see no
	 * events. A press only marks and repaints the button; the action fires on release, and only if
	 * pressed is still true, carrying the label as its action command.
	 */
	public void processMouseEvent(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			pressed = true;
			repaint();
			break;
		case MouseEvent.MOUSE_RELEASED:
			if (pressed) {
				pressed = false;
				if (actionListener != null) {
					actionListener.actionPerformed(new ActionEvent(
							this, ActionEvent.ACTION_PERFORMED,
							label));
				}
				repaint();
			}
			break;
		}
		super.processMouseEvent(e);
	}

}
