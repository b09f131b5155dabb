/*
 * Paints a stored image unscaled at the top-left corner and reports the fixed size given at
 * construction as its preferred size.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel that paints its image behind its children.
 */
@SuppressWarnings("serial")
public class BgrPanel extends JPanel {

	private BufferedImage img;
	private int width, height;

	public BgrPanel(BufferedImage img, int width, int height) {
		this.img = img;
		this.width = width;
		this.height = height;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawn after the background fill, so the image covers it.
		g.drawImage(this.img, 0, 0, this);
	}

	public Dimension getPreferredSize() {
		return new Dimension(this.width, this.height);
	}
}
