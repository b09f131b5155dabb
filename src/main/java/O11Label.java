import java.awt.Font;

import javax.swing.JLabel;

/**
 * Label in the house font of the given style and size.
 */
@SuppressWarnings("serial")
public class O11Label extends JLabel {

	public O11Label(String text, int style, int size) {
		super(text);
		if (System.getProperty("os.name").contains("Mac"))
			this.setFont(new Font("MuseoSans-500", style, size));
		else
			this.setFont(new Font("Museo Sans 500", style, size));
	}
}
