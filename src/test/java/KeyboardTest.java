/*
 * Starts the keyboard through main before each test, keeps its showing window in kb and disposes
 * it afterwards. Key clicks are synthetic press and release pairs sent straight to ImgButtons, and
 * clicks, text reads and painting run on the event thread through invokeAndWait. Painted output is
 * checked by comparing one pixel with the same pixel of a named image from getChatImg. The OK and
 * Cancel tests catch System.exit with a security manager and capture System.out while the final
 * keys are clicked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the keyboard as main starts it, clicking its image keys with a mouse press and release.
 */
public class KeyboardTest {

	private Keyboard kb;

	@Before
	public void start() throws Exception {
		// The three words come back as the message " Enter your name" asserted below.
		Keyboard.main(new String[] { "Enter", "your", "name" });
		// If several showing Keyboard windows are listed, the last one wins; if none is showing,
		// kb stays null.
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Keyboard && w.isShowing())
					kb = (Keyboard) w;
		});
	}

	@After
	public void stop() throws Exception {
		// Disposing hides the window, so the next test's isShowing search cannot pick it up again.
		EventQueue.invokeAndWait(() -> kb.dispose());
	}

	private void click(ImgButton... keys) throws Exception {
		for (ImgButton b : keys) {
			// Each key gets its own invokeAndWait, so one key's effects are done before the next
			// is pressed. Press and release go together because a release alone fires nothing, as
			// the ImgButton test shows.
			EventQueue.invokeAndWait(() -> {
				mouse(b, MouseEvent.MOUSE_PRESSED);
				mouse(b, MouseEvent.MOUSE_RELEASED);
			});
		}
	}

	private static void mouse(Component c, int id) {
		// Sent straight to the component at (5, 5) with one click of button 1 and no modifiers.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 5, 5, 1, false,
				MouseEvent.BUTTON1));
	}

	private String text() throws Exception {
		// The one-slot array carries the value out of the lambda, which may only capture
		// effectively final locals.
		String[] t = new String[1];
		EventQueue.invokeAndWait(() -> t[0] = kb.txt.getText());
		return t[0];
	}

	/** The colour that the component paints at (x, y), with alpha; 0 where it paints nothing. */
	private static int pixel(Component c, int x, int y) throws Exception {
		// A fresh ARGB image starts fully transparent, so areas the component leaves unpainted
		// read 0; the component needs a non-zero size or this constructor throws.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
		EventQueue.invokeAndWait(() -> {
			Graphics2D g = img.createGraphics();
			c.paint(g);
			g.dispose();
		});
		return img.getRGB(x, y);
	}

	private int fill(String name) {
		return kb.getChatImg(name).getRGB(1, 1);
	}

	@Test
	public void startsWithMessageEmptyFieldAndLetterLayout() throws Exception {
		assertEquals(" Enter your name", kb.msg.getText());
		assertEquals("", text());
		assertTrue(kb.isUndecorated());
		assertEquals(new java.awt.Rectangle(0, 0, 885, 450), kb.getBounds());
		for (ImgButton b : new ImgButton[] { kb.keyQ, kb.keyP, kb.keyA, kb.keyL, kb.keyZ, kb.keyM,
				kb.keyBacksp, kb.butAZ, kb.butaz, kb.but09, kb.butOK })
			assertSame(kb.panel, b.getParent());
		assertTrue(kb.butaz.isPressed());
		assertFalse(kb.butAZ.isPressed() || kb.but09.isPressed());
		// Cancel exists only in the digits layout, as the next test shows.
		assertNull(kb.butCancel);
	}

	@Test
	public void lettersInsertLowerCaseAtTheCaret() throws Exception {
		click(kb.keyH, kb.keyI);
		assertEquals("hi", text());
		// Caret between h and i, so z lands there: "hzi".
		EventQueue.invokeAndWait(() -> kb.txt.setCaretPosition(1));
		click(kb.keyZ);
		assertEquals("hzi", text());
	}

	@Test
	public void capitalsUntilLowerCaseIsChosen() throws Exception {
		click(kb.butAZ);
		assertTrue(kb.butAZ.isPressed());
		assertFalse(kb.butaz.isPressed());
		// Capitals stay on for every key until lower case is chosen, giving Q then q.
		click(kb.keyQ, kb.butaz, kb.keyQ);
		assertEquals("Qq", text());
		assertTrue(kb.butaz.isPressed());
	}

	@Test
	public void digitsLayoutInsertsItsCharactersAndLettersComeBack() throws Exception {
		ImgButton oldQ = kb.keyQ;
		click(kb.but09);
		// Switching layouts takes the old key objects off the panel, so references kept from
		// before go stale.
		assertNull(oldQ.getParent());
		assertTrue(kb.but09.isPressed());
		assertFalse(kb.keyA.isEnabled());
		assertSame(kb.panel, kb.butCancel.getParent());
		click(kb.key1, kb.key2, kb.key3, kb.key4, kb.key5, kb.key6, kb.key7, kb.key8, kb.key9,
				kb.key0, kb.keyMinus, kb.keyPlus, kb.keyStar, kb.keyDiv, kb.keyEquals,
				kb.keyPeriod, kb.keyUnderscore);
		assertEquals("1234567890-+*/=._", text());
		// The blank middle row reuses keyA..keyL but is disabled, so it inserts nothing.
		click(kb.keyA);
		ImgButton key1 = kb.key1;
		click(kb.butAZ);
		// Q is a capital because the capitals layout was chosen to leave the digits.
		click(kb.keyQ);
		assertNull(key1.getParent());
		assertTrue(kb.butAZ.isPressed());
		assertEquals("1234567890-+*/=._Q", text());
	}

	@Test
	public void backspaceRemovesBeforeTheCaretInBothLayouts() throws Exception {
		click(kb.keyA, kb.keyB, kb.keyBacksp);
		assertEquals("a", text());
		// At caret 0 there is nothing before it, so backspace changes neither text nor caret.
		EventQueue.invokeAndWait(() -> kb.txt.setCaretPosition(0));
		click(kb.keyBacksp);
		assertEquals("a", text());
		assertEquals(0, kb.txt.getCaretPosition());
		click(kb.but09);
		click(kb.key1, kb.keyBacksp);
		assertEquals("a", text());
	}

	@Test
	public void keysStopAddingAtTwentyCharacters() throws Exception {
		// 19 a's plus b make twenty characters, so c is dropped.
		for (int i = 0; i < 19; i++)
			click(kb.keyA);
		click(kb.keyB, kb.keyC);
		assertEquals("aaaaaaaaaaaaaaaaaaab", text());
	}

	/** Types c into the field and tells whether the keyboard's listener, called first, consumed it. */
	private boolean type(char c) throws Exception {
		// KEY_TYPED events must carry VK_UNDEFINED as key code, or the constructor throws.
		KeyEvent e = new KeyEvent(kb.txt, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
				KeyEvent.VK_UNDEFINED, c);
		boolean[] consumed = new boolean[1];
		KeyAdapter after = new KeyAdapter() {
			public void keyTyped(KeyEvent k) {
				consumed[0] = k.isConsumed();
			}
		};
		EventQueue.invokeAndWait(() -> {
			kb.txt.addKeyListener(after);
			kb.txt.dispatchEvent(e);
			// Removed again so the probing listeners do not pile up across calls.
			kb.txt.removeKeyListener(after);
		});
		return consumed[0];
	}

	@Test
	public void physicalTypingPassesOnlyLettersDigitsUnderscoreAndBackspace() throws Exception {
		// Of these nine characters only a, Z, 9 and _ reach the field; the rest are consumed.
		for (char c : "aZ9_!- .*".toCharArray())
			type(c);
		assertEquals("aZ9_", text());
		assertFalse(type('\b'));
		// At twenty characters every typed character is consumed, backspace included, so the text
		// stays as it is.
		EventQueue.invokeAndWait(() -> kb.txt.setText("abcdefghijklmnopqrst"));
		assertTrue(type('u'));
		assertTrue(type('\b'));
		assertEquals("abcdefghijklmnopqrst", text());
	}

	/** Records the status of System.exit instead of ending the test JVM. */
	private static class ExitTrap extends SecurityManager {
		/**
		 * Stays null if exit is never called.
		 */
		Integer status;

		/**
		 * Allows everything else, including setting the manager back to null.
		 */
		public void checkPermission(Permission p) {
		}

		public void checkExit(int s) {
			status = s;
			// Throwing stops the JVM from exiting once the status is recorded.
			throw new SecurityException("exit " + s);
		}
	}

	private Integer exitStatus(ByteArrayOutputStream out, ImgButton... keys) throws Exception {
		PrintStream stdout = System.out;
		ExitTrap trap = new ExitTrap();
		// Autoflush sends each println to the buffer at once; both swaps are undone in finally
		// even if a click throws.
		System.setOut(new PrintStream(out, true));
		System.setSecurityManager(trap);
		try {
			click(keys);
		} finally {
			System.setSecurityManager(null);
			System.setOut(stdout);
		}
		return trap.status;
	}

	@Test
	public void okPrintsTheTextAndExitsWithZero() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(Integer.valueOf(0), exitStatus(out, kb.keyH, kb.keyI, kb.butOK));
		// h, i, OK: the text plus a line separator is printed and the status is 0.
		assertEquals("hi" + System.lineSeparator(), out.toString());
	}

	@Test
	public void cancelExitsWithOneAndPrintsNothing() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The digits layout is entered before the trap is set; Cancel then exits with 1 and prints
		// nothing.
		click(kb.keyH, kb.but09);
		assertEquals(Integer.valueOf(1), exitStatus(out, kb.key1, kb.butCancel));
		assertEquals("", out.toString());
	}

	@Test
	public void imgButtonFiresOnPressThenReleaseAndShowsItsState() throws Exception {
		List<String> commands = new ArrayList<>();
		ImgButton q = kb.keyQ;
		EventQueue.invokeAndWait(() -> {
			q.addActionListener(e -> commands.add(e.getActionCommand()));
			// Taken off the panel and put back, it keeps its images and listeners.
			kb.panel.remove(q);
			kb.panel.add(q);
			mouse(q, MouseEvent.MOUSE_RELEASED);
		});
		assertTrue(commands.isEmpty());
		click(q);
		// The command is the key's capital label, while lower case mode inserts q.
		assertEquals(List.of("Q"), commands);
		assertEquals("q", text());
		assertEquals(fill("key.png"), pixel(q, 1, 1));
		q.setPressed(true);
		assertEquals(fill("key_down.png"), pixel(q, 1, 1));
		q.setPressed(false);
		// Locked without pressed still paints the down image and still fires.
		q.setLocked(true);
		assertEquals(fill("key_down.png"), pixel(q, 1, 1));
		click(q);
		assertEquals(2, commands.size());

		q.setLocked(false);
		// Disabled, q fires nothing and paints the plain key image; d below, built with
		// key_dis.png, paints that image instead.
		q.setEnabled(false);
		click(q);
		assertEquals(2, commands.size());
		assertEquals(fill("key.png"), pixel(q, 1, 1));
		ImgButton d = new ImgButton(72, 52, "", kb.getChatImg("key.png"), kb.getChatImg("key_down.png"),
				kb.getChatImg("key_dis.png"), null, null, null);
		// Never laid out, so it is sized by hand for pixel to paint it.
		d.setSize(72, 52);
		d.setEnabled(false);
		assertEquals(fill("key_dis.png"), pixel(d, 1, 1));
	}

	@Test
	public void imgTextFieldPaintsItsImageCentredWithABlankPointer() throws Exception {
		List<String> entered = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			kb.panel.remove(kb.txt);
			kb.panel.add(kb.txt);
			kb.txt.requestFocusInWindow();
		});
		// Focus moves asynchronously, so this polls until the field owns it.
		while (!kb.txt.isFocusOwner())
			Thread.sleep(10);
		EventQueue.invokeAndWait(() -> {
			kb.txt.addActionListener(e -> entered.add(e.getActionCommand()));
			kb.txt.setText("hi");
			// Enter on the focused field fires an action whose command is the text "hi".
			kb.txt.dispatchEvent(new KeyEvent(kb.txt, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					KeyEvent.VK_ENTER, '\n'));
		});
		assertEquals(List.of("hi"), entered);
		assertEquals(fill("kb_txtbox.png"), pixel(kb.txt, 1, 1));
		assertEquals(Cursor.CUSTOM_CURSOR, kb.txt.getCursor().getType());
		// Widened to 810, the centred image leaves a transparent band at x = 5 while x = 15 falls
		// inside it.
		EventQueue.invokeAndWait(() -> kb.txt.setSize(810, 54));
		assertEquals(0, pixel(kb.txt, 5, 1));
		assertEquals(fill("kb_txtbox.png"), pixel(kb.txt, 15, 1));
	}

	@Test
	public void imgTextFieldShowsSelectedAndDisabledImages() throws Exception {
		ImgTextField t = new ImgTextField(72, 52, "", kb.getChatImg("key.png"),
				kb.getChatImg("key_down.png"), kb.getChatImg("key_dis.png"), null);
		t.setSize(72, 52);
		// Pressed shows the down image; disabled then shows the disabled image.
		t.setPressed(true);
		assertEquals(fill("key_down.png"), pixel(t, 1, 1));
		t.setEnabled(false);
		assertEquals(fill("key_dis.png"), pixel(t, 1, 1));
	}
}
