/*
 * An undecorated 885x450 on-screen keyboard dialog that edits one text field and ends the process
 * with the typed text on standard output. The constructor builds the background panel, a message
 * label joined from the program arguments, the text field, and then the letter layout. Mode
 * buttons swap the panel between a letter layout and a digit/symbol layout; each rebuild removes
 * every child but the field and label and reassigns the key fields. actionPerformed matches the
 * event source against those fields, edits the text at the caret through insertChar and
 * removeChar, and tracks the mode in capsOn and numOn. OK prints the text and exits with status 0,
 * while CANCEL, created only by the digit layout, exits with status 1.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

/**
 * Serves as the ActionListener of every on-screen button and as the KeyListener of the text field
 * alone, so only typing into the field passes through keyTyped.
 */
public class Keyboard extends JDialog implements ActionListener, KeyListener {

	/**
	 * Key fields hold whatever button the latest layout built; a layout that does not rebuild a
	 * key leaves its field pointing at a button already removed from the panel, and that button
	 * can no longer fire.
	 */
	ImgButton key1;
	ImgButton key2;
	ImgButton key3;
	ImgButton key4;
	ImgButton key5;
	ImgButton key6;
	ImgButton key7;
	ImgButton key8;
	ImgButton key9;
	ImgButton key0;
	ImgButton keyQ;
	ImgButton keyW;
	ImgButton keyE;
	ImgButton keyR;
	ImgButton keyT;
	ImgButton keyY;
	ImgButton keyU;
	ImgButton keyI;
	ImgButton keyO;
	ImgButton keyP;
	ImgButton keyA;
	ImgButton keyS;
	ImgButton keyD;
	ImgButton keyF;
	ImgButton keyG;
	ImgButton keyH;
	ImgButton keyJ;
	ImgButton keyK;
	ImgButton keyL;
	ImgButton keyZ;
	ImgButton keyX;
	ImgButton keyC;
	ImgButton keyV;
	ImgButton keyB;
	ImgButton keyN;
	ImgButton keyM;
	ImgButton keyPeriod;
	ImgButton keyUnderscore;
	ImgButton keyBacksp;
	ImgButton keyShift;
	ImgButton keyMinus;
	ImgButton keyPlus;
	ImgButton keyStar;
	ImgButton keyDiv;
	ImgButton keyEquals;
	
	/**
	 * Control buttons are recreated on each layout switch. butCancel is assigned only by the digit
	 * layout and stays null until then, so its branch in actionPerformed cannot match before the
	 * first switch.
	 */
	ImgButton butOK;
	ImgButton butCancel;
	ImgButton butAZ;
	ImgButton butaz;
	ImgButton but09;

	// offsets
	int numX = 46;
	/**
	 * numY equals topY (and numX equals topX), so the digit row takes the place of the QWERTY row;
	 * puncX and puncY likewise equal botX and botY.
	 */
	int numY = 155;
	int puncX = 126;
	int puncY = 285;
	
	int topX = 46;
	int topY = 155;
	/**
	 * Step between key origins: a 72-pixel key plus an 8-pixel gap. The tenth top-row key starts
	 * at 46 + 9 * 80 = 766 and ends at 838, the same right edge as the text field at 48 + 790.
	 */
	int xoffset = 80;
	int midX = 86;
	int midY = 220;
	int botX = 126;
	int botY = 285;
	/**
	 * Control row for the mode, OK and CANCEL buttons, which sit 8 pixels apart: 20 + 112 + 8 =
	 * 140 for the second button.
	 */
	int ctrlY = 365;

	BgrPanel panel;
	ImgTextField txt;
	
	/**
	 * Chooses upper or lower case for the letter keys; the key labels stay uppercase in both
	 * cases. It starts false, matching the a-z button shown pressed.
	 */
	boolean capsOn = false;
	/**
	 * True while the digit layout is on the panel; it tells the A-Z and a-z handlers that they
	 * must rebuild the letter layout.
	 */
	boolean numOn = false;
	
	O11Label msg;
	/**
	 * insertChar refuses only when the length is already above this, so on-screen keys can fill
	 * the field to 20 characters, the same limit keyTyped applies.
	 */
	int maxLength = 19;

	public static void main(String args[]) {
		Keyboard keyboard = new Keyboard(args);
		// Repeats the size the constructor already set with setBounds.
		keyboard.setSize(885, 450);

		keyboard.setVisible(true);
	}
	
	public Keyboard(String[] args) {
		setUndecorated(true);
		setBounds(0, 0, 885, 450);
		setBackground(new Color(83,9,8));
		
		// The panel uses a null layout, so every child is placed only by its setBounds call.
		panel = new BgrPanel(getChatImg("kb_bgr.png"),885,450);

		panel.setLayout(null);
		panel.setBounds(0, 0, 885, 450);
		add(panel);

		msg = new O11Label("",Font.PLAIN,16);
		msg.setForeground(Color.white);
		msg.setBounds(48, 25, 790, 20);
		panel.add(msg);
		// Each argument is appended after a space, so the label text starts with one: arguments
		// Enter and name give " Enter name".
		for (int i=0;i<args.length;i++) {
			msg.setText(msg.getText()+" "+args[i]);
		}
		
		txt= new ImgTextField(790,54,"",getChatImg("kb_txtbox.png"),getChatImg("kb_txtbox.png"), null);
		txt.setFont(new Font("Museo Sans 500", Font.PLAIN, 14));
		txt.setBounds(48, 55, 790, 54);
		// Physical keystrokes reach keyTyped only while the text field has focus.
		txt.addKeyListener(this);
		panel.add(txt);
		
		// Must run after txt and msg are added, since the rebuild keeps exactly those two
		// children.
		CreateAlphaButtons();

		// A new TYPE_INT_ARGB image is fully transparent, so the cursor built from it hides the
		// mouse pointer over the dialog.
		BufferedImage cursorImg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

		// Create a new blank cursor.
		Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(
		    cursorImg, new Point(0,0),
		    "blank cursor");
		setCursor(blankCursor);
		
	}
	
	private void CreateAlphaButtons() {
		// clear out panel, except text fields
		Component[] comps = panel.getComponents();
		// Walks the array taken from getComponents before any removal, so removing children inside
		// the loop skips none of them.
		for (int i=0; i<comps.length; i++) {
			if (comps[i]!=txt && comps[i]!=msg) {
				panel.remove(comps[i]);
			}
		}
		
		// Each row starts at its own x and advances by xoffset; the middle row starts 40 pixels
		// right of the top row and the bottom row 80 pixels right.
		int x = topX;

		keyQ = new ImgButton(72, 52, "Q", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyQ.setBounds(x, topY, 72, 52);
		keyQ.addActionListener(this);
		panel.add(keyQ);
		x += xoffset;
		
		keyW = new ImgButton(72, 52, "W", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyW.setBounds(x, topY, 72, 52);
		keyW.addActionListener(this);
		panel.add(keyW);
		x += xoffset;
		
		keyE = new ImgButton(72, 52, "E", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyE.setBounds(x, topY, 72, 52);
		keyE.addActionListener(this);
		panel.add(keyE);
		x += xoffset;
		
		keyR = new ImgButton(72, 52, "R", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyR.setBounds(x, topY, 72, 52);
		keyR.addActionListener(this);
		panel.add(keyR);
		x += xoffset;
		
		keyT = new ImgButton(72, 52, "T", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyT.setBounds(x, topY, 72, 52);
		keyT.addActionListener(this);
		panel.add(keyT);
		x += xoffset;
		
		keyY = new ImgButton(72, 52, "Y", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyY.setBounds(x, topY, 72, 52);
		keyY.addActionListener(this);
		panel.add(keyY);
		x += xoffset;
		
		keyU = new ImgButton(72, 52, "U", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyU.setBounds(x, topY, 72, 52);
		keyU.addActionListener(this);
		panel.add(keyU);
		x += xoffset;
		
		keyI = new ImgButton(72, 52, "I", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyI.setBounds(x, topY, 72, 52);
		keyI.addActionListener(this);
		panel.add(keyI);
		x += xoffset;
		
		keyO = new ImgButton(72, 52, "O", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyO.setBounds(x, topY, 72, 52);
		keyO.addActionListener(this);
		panel.add(keyO);
		x += xoffset;
		
		keyP = new ImgButton(72, 52, "P", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyP.setBounds(x, topY, 72, 52);
		keyP.addActionListener(this);
		panel.add(keyP);
		x += xoffset;
		

		x = midX;
		
		keyA = new ImgButton(72, 52, "A", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyA.setBounds(x, midY, 72, 52);
		keyA.addActionListener(this);
		panel.add(keyA);
		x += xoffset;
		
		keyS = new ImgButton(72, 52, "S", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyS.setBounds(x, midY, 72, 52);
		keyS.addActionListener(this);
		panel.add(keyS);
		x += xoffset;
		
		keyD = new ImgButton(72, 52, "D", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyD.setBounds(x, midY, 72, 52);
		keyD.addActionListener(this);
		panel.add(keyD);
		x += xoffset;
		
		keyF = new ImgButton(72, 52, "F", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyF.setBounds(x, midY, 72, 52);
		keyF.addActionListener(this);
		panel.add(keyF);
		x += xoffset;
		
		keyG = new ImgButton(72, 52, "G", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyG.setBounds(x, midY, 72, 52);
		keyG.addActionListener(this);
		panel.add(keyG);
		x += xoffset;
	
		keyH = new ImgButton(72, 52, "H", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyH.setBounds(x, midY, 72, 52);
		keyH.addActionListener(this);
		panel.add(keyH);
		x += xoffset;
	
		keyJ = new ImgButton(72, 52, "J", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyJ.setBounds(x, midY, 72, 52);
		keyJ.addActionListener(this);
		panel.add(keyJ);
		x += xoffset;

		keyK = new ImgButton(72, 52, "K", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyK.setBounds(x, midY, 72, 52);
		keyK.addActionListener(this);
		panel.add(keyK);
		x += xoffset;

		keyL = new ImgButton(72, 52, "L", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyL.setBounds(x, midY, 72, 52);
		keyL.addActionListener(this);
		panel.add(keyL);
		x += xoffset;

		x = botX;
		
		keyZ = new ImgButton(72, 52, "Z", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyZ.setBounds(x, botY, 72, 52);
		keyZ.addActionListener(this);
		panel.add(keyZ);
		x += xoffset;
		
		keyX = new ImgButton(72, 52, "X", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyX.setBounds(x, botY, 72, 52);
		keyX.addActionListener(this);
		panel.add(keyX);
		x += xoffset;
		
		keyC = new ImgButton(72, 52, "C", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyC.setBounds(x, botY, 72, 52);
		keyC.addActionListener(this);
		panel.add(keyC);
		x += xoffset;
		
		keyV = new ImgButton(72, 52, "V", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyV.setBounds(x, botY, 72, 52);
		keyV.addActionListener(this);
		panel.add(keyV);
		x += xoffset;
		
		keyB = new ImgButton(72, 52, "B", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyB.setBounds(x, botY, 72, 52);
		keyB.addActionListener(this);
		panel.add(keyB);
		x += xoffset;
		
		keyN = new ImgButton(72, 52, "N", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyN.setBounds(x, botY, 72, 52);
		keyN.addActionListener(this);
		panel.add(keyN);
		x += xoffset;
		
		keyM = new ImgButton(72, 52, "M", getChatImg("key.png"),
		    getChatImg("key_down.png"), Color.black, Color.white);
		keyM.setBounds(x, botY, 72, 52);
		keyM.addActionListener(this);
		panel.add(keyM);
		x += xoffset;
		
		// After the seven letters, x is 126 + 7 * 80 = 686, the spot the digit layout also uses
		// for its backspace key.
		keyBacksp = new ImgButton(72, 52, "", getChatImg("backsp.png"),
		    getChatImg("backsp_down.png"), null, null);
		keyBacksp.setBounds(x, botY, 72, 52);
		keyBacksp.addActionListener(this);
		panel.add(keyBacksp);

		butAZ = new ImgButton(112, 52, "A-Z", getChatImg("alpha.png"),
		    getChatImg("alpha_sel.png"), Color.black, Color.white);
		butAZ.setBounds(20, ctrlY, 112, 52);
		butAZ.addActionListener(this);
		panel.add(butAZ);
		
		butaz = new ImgButton(112, 52, "a-z", getChatImg("alpha.png"),
		    getChatImg("alpha_sel.png"), Color.black, Color.white);
		butaz.setBounds(140, ctrlY, 112, 52);
		butaz.addActionListener(this);
		// Shows the lowercase mode as selected whenever this layout is built; the A-Z handler
		// clears it right after a rebuild.
		butaz.setPressed(true);
		panel.add(butaz);
		
		but09 = new ImgButton(112, 52, "0-9*/=", getChatImg("alpha.png"),
		    getChatImg("alpha_sel.png"), Color.black, Color.white);
		but09.setBounds(260, ctrlY, 112, 52);
		but09.addActionListener(this);

		panel.add(but09);
		
		butOK = new ImgButton(112, 52, "OK", getChatImg("ok_button.png"),
		    getChatImg("ok_button_sel.png"), Color.white, Color.white);
		butOK.setBounds(550, ctrlY, 112, 52);
		butOK.addActionListener(this);
		panel.add(butOK);

		// Repaints so the area of the removed buttons is redrawn.
		panel.repaint();
	}
	
	private void CreateNumericButtons() {
		// clear out panel, except text fields
		Component[] comps = panel.getComponents();
		for (int i=0; i<comps.length; i++) {
			if (comps[i]!=txt && comps[i]!=msg) {
				panel.remove(comps[i]);
			}
		}
		
		// Digits 1 to 9 and then 0 fill the top row, 46 to 838.
		int x = numX;
		
		key1 = new ImgButton(72, 52, "1", getChatImg("key.png"),getChatImg("key_down.png"), Color.black, Color.white);
		key1.setBounds(x, numY, 72, 52);
		key1.addActionListener(this);
		panel.add(key1);
		x += xoffset;
		
		key2 = new ImgButton(72, 52, "2", getChatImg("key.png"),getChatImg("key_down.png"), Color.black, Color.white);
		key2.setBounds(x, numY, 72, 52);
		key2.addActionListener(this);
		panel.add(key2);
		x += xoffset;
		
		key3 = new ImgButton(72, 52, "3", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		key3.setBounds(x, numY, 72, 52);
		key3.addActionListener(this);
		panel.add(key3);
		x += xoffset;
		
		key4 = new ImgButton(72, 52, "4", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		key4.setBounds(x, numY, 72, 52);
		key4.addActionListener(this);
		panel.add(key4);
		x += xoffset;
	
		key5 = new ImgButton(72, 52, "5", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		key5.setBounds(x, numY, 72, 52);
		key5.addActionListener(this);
		panel.add(key5);
		x += xoffset;
	
		key6 = new ImgButton(72, 52, "6", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		key6.setBounds(x, numY, 72, 52);
		key6.addActionListener(this);
		panel.add(key6);
		x += xoffset;
		key7 = new ImgButton(72, 52, "7", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		key7.setBounds(x, numY, 72, 52);
		key7.addActionListener(this);
		panel.add(key7);
		x += xoffset;

		key8 = new ImgButton(72, 52, "8", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		key8.setBounds(x, numY, 72, 52);
		key8.addActionListener(this);
		panel.add(key8);
		x += xoffset;

		key9 = new ImgButton(72, 52, "9", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		key9.setBounds(x, numY, 72, 52);
		key9.addActionListener(this);
		panel.add(key9);
		x += xoffset;
		
		key0 = new ImgButton(72, 52, "0", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		key0.setBounds(x, numY, 72, 52);
		key0.addActionListener(this);
		panel.add(key0);
		x += xoffset;

		x = midX;

		// The middle row keeps nine blank, disabled keys that reuse the A to L fields, so that row
		// stays filled in this layout.
		keyA = new ImgButton(72, 52, "", getChatImg("key_dis.png"), getChatImg("key_dis.png"), Color.black, Color.white);
		keyA.setBounds(x, midY, 72, 52);
		keyA.setEnabled(false);
		keyA.addActionListener(this);
		panel.add(keyA);
		x += xoffset;
		
		keyS = new ImgButton(72, 52, "", getChatImg("key_dis.png"), getChatImg("key_dis.png"), Color.black, Color.white);
		keyS.setBounds(x, midY, 72, 52);
		keyS.setEnabled(false);
		keyS.addActionListener(this);
		panel.add(keyS);
		x += xoffset;
		
		keyD = new ImgButton(72, 52, "", getChatImg("key_dis.png"), getChatImg("key_dis.png"), Color.black, Color.white);
		keyD.setBounds(x, midY, 72, 52);
		keyD.addActionListener(this);
		keyD.setEnabled(false);
		panel.add(keyD);
		x += xoffset;
		
		keyF = new ImgButton(72, 52, "", getChatImg("key_dis.png"), getChatImg("key_dis.png"), Color.black, Color.white);
		keyF.setBounds(x, midY, 72, 52);
		keyF.addActionListener(this);
		keyF.setEnabled(false);
		panel.add(keyF);
		x += xoffset;
		
		keyG = new ImgButton(72, 52, "", getChatImg("key_dis.png"), getChatImg("key_dis.png"), Color.black, Color.white);
		keyG.setBounds(x, midY, 72, 52);
		keyG.addActionListener(this);
		keyG.setEnabled(false);
		panel.add(keyG);
		x += xoffset;

		keyH = new ImgButton(72, 52, "", getChatImg("key_dis.png"), getChatImg("key_dis.png"), Color.black, Color.white);
		keyH.setBounds(x, midY, 72, 52);
		keyH.addActionListener(this);
		keyH.setEnabled(false);
		panel.add(keyH);
		x += xoffset;

		keyJ = new ImgButton(72, 52, "", getChatImg("key_dis.png"), getChatImg("key_dis.png"), Color.black, Color.white);
		keyJ.setBounds(x, midY, 72, 52);
		keyJ.addActionListener(this);
		keyJ.setEnabled(false);
		panel.add(keyJ);
		x += xoffset;

		keyK = new ImgButton(72, 52, "", getChatImg("key_dis.png"), getChatImg("key_dis.png"), Color.black, Color.white);
		keyK.setBounds(x, midY, 72, 52);
		keyK.addActionListener(this);
		keyK.setEnabled(false);
		panel.add(keyK);
		x += xoffset;

		keyL = new ImgButton(72, 52, "", getChatImg("key_dis.png"), getChatImg("key_dis.png"), Color.black, Color.white);
		keyL.setBounds(x, midY, 72, 52);
		keyL.addActionListener(this);
		keyL.setEnabled(false);
		panel.add(keyL);
		x += xoffset;

		// Seven symbol keys fill the bottom row from 126, leaving x at 686 for the backspace key,
		// the same position as in the letter layout because puncY equals botY.
		x = puncX;

		keyMinus = new ImgButton(72, 52, " -    ", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		keyMinus.setBounds(x, puncY, 72, 52);
		keyMinus.setFont(new Font("Serif", Font.PLAIN, 22));
		keyMinus.addActionListener(this);
		panel.add(keyMinus);
		x += xoffset;
	
		keyPlus = new ImgButton(72, 52, "+   ", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		keyPlus.setBounds(x, puncY, 72, 52);
		keyPlus.setFont(new Font("Serif", Font.PLAIN, 22));
		keyPlus.addActionListener(this);
		panel.add(keyPlus);
		x += xoffset;

		keyStar = new ImgButton(72, 52, "*   ", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		keyStar.setBounds(x, puncY, 72, 52);
		keyStar.setFont(new Font("Serif", Font.PLAIN, 22));
		keyStar.addActionListener(this);
		panel.add(keyStar);
		x += xoffset;

		keyDiv = new ImgButton(72, 52, "/   ", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		keyDiv.setBounds(x, puncY, 72, 52);
		keyDiv.addActionListener(this);
		keyDiv.setFont(new Font("Serif", Font.PLAIN, 22));
		panel.add(keyDiv);
		x += xoffset;

		keyEquals = new ImgButton(72, 52, "=   ", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		keyEquals.setBounds(x, puncY, 72, 52);
		keyEquals.setFont(new Font("Serif", Font.PLAIN, 22));
		keyEquals.addActionListener(this);

		panel.add(keyEquals);
		x += xoffset;
		
		keyPeriod = new ImgButton(72, 52, ".   ", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		keyPeriod.setFont(new Font("Serif", Font.PLAIN, 22));
		keyPeriod.setBounds(x, puncY, 72, 52);
		keyPeriod.addActionListener(this);

		panel.add(keyPeriod);
		x += xoffset;
		
		keyUnderscore = new ImgButton(72, 52, "_   ", getChatImg("key.png"), getChatImg("key_down.png"), Color.black, Color.white);
		keyUnderscore.setFont(new Font("Serif", Font.PLAIN, 22));
		keyUnderscore.setBounds(x, puncY, 72, 52);
		keyUnderscore.addActionListener(this);

		panel.add(keyUnderscore);
		x += xoffset;
		
		keyBacksp = new ImgButton(72, 52, "", getChatImg("backsp.png"), getChatImg("backsp_down.png"), Color.black, Color.white);
		keyBacksp.setBounds(x, botY, 72, 52);
		keyBacksp.addActionListener(this);
		panel.add(keyBacksp);

		butAZ = new ImgButton(112, 52, "A-Z", getChatImg("alpha.png"),
		    getChatImg("alpha_sel.png"), Color.black, Color.white);
		butAZ.setBounds(20, ctrlY, 112, 52);
		butAZ.addActionListener(this);
		panel.add(butAZ);
		
		butaz = new ImgButton(112, 52, "a-z", getChatImg("alpha.png"),
		    getChatImg("alpha_sel.png"), Color.black, Color.white);
		butaz.setBounds(140, ctrlY, 112, 52);
		butaz.addActionListener(this);
		panel.add(butaz);
		
		but09 = new ImgButton(112, 52, "0-9*/=", getChatImg("alpha.png"),
		    getChatImg("alpha_sel.png"), Color.black, Color.white);
		but09.setBounds(260, ctrlY, 112, 52);
		but09.addActionListener(this);

		panel.add(but09);
		
		butOK = new ImgButton(112, 52, "OK", getChatImg("ok_button.png"),
		    getChatImg("ok_button_sel.png"), Color.white, Color.white);
		butOK.setBounds(550, ctrlY, 112, 52);
		butOK.addActionListener(this);
		panel.add(butOK);

		// The CANCEL button is built only here, at 670 on the control row.
		butCancel = new ImgButton(112, 52, "CANCEL", getChatImg("ok_button.png"),
		    getChatImg("ok_button_sel.png"), Color.white, Color.white);
		butCancel.setBounds(670, ctrlY, 112, 52);
		butCancel.addActionListener(this);
		panel.add(butCancel);

		// Repaints so the area of the removed buttons is redrawn.
		panel.repaint();
	}
	
	public void insertChar(char c) {

		// Blocks insertion once the length exceeds maxLength: at 19 characters one more is
		// accepted, and at 20 the call returns.
		if (txt.getText().length()>maxLength)
			return;
		
		// Splits the text at the caret and rejoins it with the new character, then moves the caret
		// past it: "abc" with caret 1 and 'x' becomes "axbc" with caret 2.
		int pos = txt.getCaretPosition();
		String tok1 = txt.getText().substring(0, pos);
		String tok2 = txt.getText().substring(pos);
		txt.setText(tok1 + c + tok2);
		txt.setCaretPosition(pos+1);
	}

	public void removeChar() {
		int pos = txt.getCaretPosition();
		// Drops the character just before the caret: "abc" with caret 2 becomes "ac" with caret 1.
		// At caret 0, substring(0, -1) throws, and the catch in actionPerformed leaves the text
		// unchanged.
		String tok1 = txt.getText().substring(0, pos-1);
		String tok2 = txt.getText().substring(pos);
		txt.setText(tok1 + tok2);
		txt.setCaretPosition(pos - 1);
	}

	public void keyTyped(KeyEvent e) {	    
		// At 20 characters every typed key is consumed, so nothing more reaches the field from the
		// physical keyboard.
		if (txt.getText().length()>=20) {
			e.consume();
		} else {
			// Accepts ASCII digits, lowercase and uppercase letters, underscore and backspace
			// (VK_BACK_SPACE equals the backspace character) by leaving the event unconsumed;
			// every other character, including the symbols the on-screen keys offer, is consumed
			// and never inserted.
			char c = e.getKeyChar();
			// allow only digits, letters, underscore and backspace
			if ((c>=0x30 && c<=0x39) || (c>=0x61 && c<=0x7a) || 
				(c>=0x41 && c<=0x5a) || c=='_' ||  c==KeyEvent.VK_BACK_SPACE) {
				
			} else {
				e.consume();
			}
		}
	 }

	/**
	 * Left empty; only keyTyped filters input.
	 */
	public void keyPressed(KeyEvent e) {
	        
	 }
	 
	public void keyReleased(KeyEvent e) {
	        
	 }
	
	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by reference against the current key fields, so a branch only
		// matches the button its field holds now.
		Object src = e.getSource();
		try 
    	{    		    	
    		// process NUMERICS
    		if (src == key1) {
    			insertChar('1');
    		} else if (src == key2) {
    			insertChar('2');
    		} else if (src == key3) {
    			insertChar('3');
    		} else if (src == key4) {
    			insertChar('4');
    		} else if (src == key5) {
    			insertChar('5');
    		} else if (src == key6) {
    			insertChar('6');
    		} else if (src == key7) {
    			insertChar('7');
    		} else if (src == key8) {
    			insertChar('8');
    		} else if (src == key9) {
    			insertChar('9');
    		} else if (src == key0) {
    			insertChar('0');
    		} else if (src == keyUnderscore) {
    			insertChar('_');
    		} else if (src == keyPeriod) {
    			insertChar('.');
    		} else if (src == keyPlus) {
    			insertChar('+');
    		} else if (src == keyMinus) {
    			insertChar('-');
    		} else if (src == keyStar) {
    			insertChar('*');
    		} else if (src == keyDiv) {
    			insertChar('/');
    		} else if (src == keyEquals) {
    			insertChar('=');
    		} else
    		// process ALPHAS
    		if (src == keyQ) {
    			if (capsOn)
    				insertChar('Q');
    			else
    				insertChar('q');
    		} else if (src == keyW) {
    			if (capsOn)
    				insertChar('W');
    			else
    				insertChar('w');
    		} else if (src == keyE) {
    			if (capsOn)
    				insertChar('E');
    			else
    				insertChar('e');
    		} else if (src == keyR) {
    			if (capsOn)
    				insertChar('R');
    			else
    				insertChar('r');
    		} else if (src == keyT) {
    			if (capsOn)
    				insertChar('T');
    			else
    				insertChar('t');
    		} else if (src == keyY) {
    			if (capsOn)
    				insertChar('Y');
    			else
    				insertChar('y');
    		} else if (src == keyU) {
    			if (capsOn)
    				insertChar('U');
    			else
    				insertChar('u');
    		} else if (src == keyI) {
    			if (capsOn)
    				insertChar('I');
    			else
    				insertChar('i');
    		} else if (src == keyO) {
    			if (capsOn)
    				insertChar('O');
    			else
    				insertChar('o');
    		} else if (src == keyP) {
    			if (capsOn)
    				insertChar('P');
    			else
    				insertChar('p');
    		} else if (src == keyA) {
    			if (capsOn)
    				insertChar('A');
    			else
    				insertChar('a');
    		} else if (src == keyS) {
    			if (capsOn)
    				insertChar('S');
    			else
    				insertChar('s');
    		} else if (src == keyD) {
    			if (capsOn)
    				insertChar('D');
    			else
    				insertChar('d');
    		} else if (src == keyF) {
    			if (capsOn)
    				insertChar('F');
    			else
    				insertChar('f');
    		} else if (src == keyG) {
    			if (capsOn)
    				insertChar('G');
    			else
    				insertChar('g');
    		} else if (src == keyH) {
    			if (capsOn)
    				insertChar('H');
    			else
    				insertChar('h');
    		} else if (src == keyJ) {
    			if (capsOn)
    				insertChar('J');
    			else
    				insertChar('j');
    		} else if (src == keyK) {
    			if (capsOn)
    				insertChar('K');
    			else
    				insertChar('k');
    		} else if (src == keyL) {
    			if (capsOn)
    				insertChar('L');
    			else
    				insertChar('l');
    		} else if (src == keyZ) {
    			if (capsOn)
    				insertChar('Z');
    			else
    				insertChar('z');
    		} else if (src == keyX) {
    			if (capsOn)
    				insertChar('X');
    			else
    				insertChar('x');
    		} else if (src == keyC) {
    			if (capsOn)
    				insertChar('C');
    			else
    				insertChar('c');
    		} else if (src == keyV) {
    			if (capsOn)
    				insertChar('V');
    			else
    				insertChar('v');
    		} else if (src == keyB) {
    			if (capsOn)
    				insertChar('B');
    			else
    				insertChar('b');
    		} else if (src == keyN) {
    			if (capsOn)
    				insertChar('N');
    			else
    				insertChar('n');
    		} else if (src == keyM) {
    			if (capsOn)
    				insertChar('M');
    			else
    				insertChar('m');
    		} else if (src == keyBacksp) {
    			// Backspace removes the character before the caret; see removeChar for the caret-0
    			// case.
    			removeChar();
    		} else if (src == butAZ) {
    			// The letter layout is rebuilt only when leaving digit mode; inside letter mode
    			// only the case flag and the pressed states change. The return skips the repaint
    			// at the end.
    			if (numOn)
    				CreateAlphaButtons();
    			capsOn = true;
    			numOn = false;
    			butAZ.setPressed(true);
    			butaz.setPressed(false);
    			but09.setPressed(false);
    			return;
    		} else if (src == butaz) {
    			if (numOn)
    				CreateAlphaButtons();
    			capsOn = false;
    			numOn = false;
    			butAZ.setPressed(false);
    			butaz.setPressed(true);
    			but09.setPressed(false);
    			return;
    		} else if (src == but09) {
    			// numOn is set before the rebuild, and the new mode buttons then get their pressed
    			// states. capsOn is left as is, and both letter buttons set it again on return.
    			numOn = true;
    			CreateNumericButtons();
    			butAZ.setPressed(false);
    			butaz.setPressed(false);
    			but09.setPressed(true);
    		} else if (src == butOK) {
    			// output
    			System.out.println(txt.getText());
    			// Exits with status 0 right after printing, so a caller reading standard output
    			// gets one line with the entered text, which may be empty.
    			System.exit(0);
    		} else if (src == butCancel) {
    			// Nothing is printed; status 1 tells a caller it was cancelled.
    			System.exit(1);
    		}
    		// Runs after key presses and the digit-mode switch; the letter-mode branches return
    		// before it.
    		repaint();
    	} catch (Exception ex) {}
	}
	    
	/**
	 * Loads an image from an img folder resolved relative to this class. An IOException is printed
	 * to standard error, apart from the result on standard output, and yields null, so callers
	 * receive null for that image.
	 */
	public BufferedImage getChatImg(String name) {
		// Stays null when reading fails, and the null is returned to the caller.
		BufferedImage image = null;
		try {
			// The relative name resolves against this class's package on the classpath. A missing
			// resource yields a null stream, and ImageIO.read rejects null with an
			// IllegalArgumentException, which this catch does not handle, so it reaches the
			// caller.
			InputStream is = this.getClass().getResourceAsStream("img/"+name);
			image = ImageIO.read(is);
			is.close();
		} catch (IOException e) {
			System.err.println("Exception getChatImg: " + e);
		}
		return image;
	}
}
