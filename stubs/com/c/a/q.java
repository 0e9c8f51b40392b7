/*
 * Stand-in for Form (LWUIT's com.sun.lwuit.Form) of the UI toolkit bundled (obfuscated) with the app,
 * an LWUIT-like library that can't be had: com.c.a.q (also named com.ui.kit.Form).
 * A screen: a title bar (as()), a vertically scrolling content pane that the container methods act on,
 * and a bar of two soft buttons. The left soft key runs the back command (e(g_2)), or else the first
 * command; the right one runs the only other command, or opens a menu of the others.
 * Keys: m -> a(int) (soft keys, an open menu) -> handleKey(int) -> onKeyPressed(int) -> the focused component's keys,
 * focus traversal, scrolling, FIRE (default command). Commands: a(g_2) -> onCommand(g_2).
 */
package com.c.a;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class q extends j {

	private static final int SOFT_LEFT = -6;
	private static final int SOFT_RIGHT = -7;

	/** cyclic focus: traversal wraps around at the ends */
	protected boolean o = true;

	private final v title;
	private final j content;
	private final j softBar;
	private final a_2[] soft = new a_2[2];
	private final g_2[] softCommands = new g_2[2];
	private final g_2 menuCommand = new g_2("Menu");
	private final Vector commands = new Vector();
	private final Vector menu = new Vector();
	private final Vector animated = new Vector();
	private g_2 backCommand;
	private g_2 defaultCommand;
	private h_2 focusedComponent;
	private boolean menuOpen;
	private int menuIndex;
	private h_2 pressed;
	private boolean dragged;
	private int lastX, lastY;

	public q() {
		this("");
	}

	public q(String titleText) {
		super("Form");
		title = new v(titleText);
		title.setUIID("Title");
		title.d(false);
		content = new j("ContentPane");
		content.a(new com.c.a.e.b(2));
		content.m(true);
		softBar = new j("SoftBar");
		softBar.a(new com.c.a.e.d(1, 2));
		for (int i = 0; i < soft.length; i++) {
			soft[i] = new a_2("");
			soft[i].setUIID("SoftButton");
			soft[i].d(false);
			soft[i].m(i == 0 ? 1 : 3);
			softBar.h(soft[i]);
		}
		addImpl(-1, null, title);
		addImpl(-1, null, content);
		addImpl(-1, null, softBar);
		m d = m.a();
		setBounds(0, 0, d.displayWidth(), d.displayHeight());
		doLayout();
	}

	// ---- the content pane takes the container calls

	public void a(com.c.a.e.e l) {
		content.a(l);
	}

	public void h(h_2 c) {
		content.h(c);
	}

	public void a(Object constraint, h_2 c) {
		content.a(constraint, c);
	}

	public void i(h_2 c) {
		content.i(c);
	}

	protected boolean k(h_2 c) {
		return content.k(c);
	}

	public int aq() {
		return content.aq();
	}

	public h_2 l(int index) {
		return content.l(index);
	}

	public void m(boolean b) {
		content.m(b);
	}

	public void setScrollable(boolean b) {
		content.setScrollable(b);
	}

	/** the title, the content pane and the soft bar, top to bottom */
	void doLayout() {
		int th = title.E(), sh = softBar.E();
		title.setBounds(0, 0, cw, th);
		softBar.setBounds(0, Math.max(th, ch - sh), cw, sh);
		content.setBounds(0, th, cw, Math.max(0, ch - th - sh));
		softBar.doLayout();
		content.doLayout();
	}

	// ---- title

	/** setTitle(String) */
	protected void e(String text) {
		title.a(text);
		doLayout();
		W();
	}

	protected void setTitle(String text) {
		e(text);
	}

	/** getTitleComponent() */
	public v as() {
		return title;
	}

	/** getTitleStyle() */
	protected com.c.a.g.c at() {
		return title.Z();
	}

	/** getScreen width: the width of the content pane */
	public int n() {
		return content.cw;
	}

	/** the height of the content pane */
	public int m() {
		return content.ch;
	}

	// ---- commands and soft buttons

	/** addCommand(Command) */
	protected void f(g_2 c) {
		if (c != null && !commands.contains(c)) commands.addElement(c);
		updateSoftButtons();
	}

	protected void addCommand(g_2 c) {
		f(c);
	}

	/** removeCommand(Command) */
	protected void g(g_2 c) {
		commands.removeElement(c);
		if (c == backCommand) backCommand = null;
		if (c == defaultCommand) defaultCommand = null;
		updateSoftButtons();
	}

	/** removeAllCommands() */
	protected void aM() {
		commands.removeAllElements();
		backCommand = null;
		defaultCommand = null;
		updateSoftButtons();
	}

	/** setBackCommand(Command): the left soft key, also added as a command */
	protected void e(g_2 c) {
		backCommand = c;
		f(c);
	}

	protected void setBackCommand(g_2 c) {
		e(c);
	}

	/** getBackCommand() */
	protected g_2 ax() {
		return backCommand;
	}

	protected g_2 getBackCommand() {
		return ax();
	}

	/** setDefaultCommand(Command): FIRE when no component has the focus */
	protected void setDefaultCommand(g_2 c) {
		defaultCommand = c;
		f(c);
	}

	/** replaceCommand(old, new) at the old one's place */
	protected void a(g_2 oldCommand, g_2 newCommand) {
		int i = -1;
		for (int n = 0; n < commands.size(); n++) {
			if (commands.elementAt(n) == oldCommand) i = n;
		}
		if (i < 0) {
			commands.addElement(newCommand);
		} else {
			commands.setElementAt(newCommand, i);
		}
		if (backCommand == oldCommand) backCommand = newCommand;
		if (defaultCommand == oldCommand) defaultCommand = newCommand;
		updateSoftButtons();
	}

	protected void replaceCommand(g_2 oldCommand, g_2 newCommand) {
		a(oldCommand, newCommand);
	}

	/** refreshes the soft buttons after a command was renamed */
	protected void aL() {
		updateSoftButtons();
	}

	/** the style of soft button #index (0 left, 1 right) */
	protected void a(int index, com.c.a.g.c style) {
		if (index >= 0 && index < soft.length && style != null) {
			soft[index].a(style);
			doLayout();
		}
	}

	/** getSoftButton(index) */
	protected a_2 m(int index) {
		return soft[index];
	}

	private void updateSoftButtons() {
		Vector rest = new Vector();
		for (int i = 0; i < commands.size(); i++) rest.addElement(commands.elementAt(i));
		g_2 left = backCommand != null ? backCommand : rest.isEmpty() ? null : (g_2) rest.firstElement();
		rest.removeElement(left);
		softCommands[0] = left;
		softCommands[1] = rest.isEmpty() ? null : rest.size() == 1 ? (g_2) rest.firstElement() : menuCommand;
		menu.removeAllElements();
		if (softCommands[1] == menuCommand) {
			for (int i = 0; i < rest.size(); i++) menu.addElement(rest.elementAt(i));
		}
		for (int i = 0; i < soft.length; i++) {
			g_2 c = softCommands[i];
			soft[i].a(c != null ? c.b() : "");
			soft[i].c(c != null ? c.icon() : null);
		}
		W();
	}

	/** actionCommand(Command): the toolkit calls it when a command fires */
	public void a(g_2 c) {
		onCommand(c);
	}

	public void onCommand(g_2 c) {
	}

	private void fireSoft(int index) {
		g_2 c = softCommands[index];
		if (c == menuCommand) {
			menuOpen = true;
			menuIndex = 0;
			W();
		} else if (c != null) {
			a(c);
		}
	}

	// ---- showing

	/** show() */
	protected void c_() {
		m.a().setCurrent(this);
	}

	public void show() {
		c_();
	}

	/** called after the form became the current one */
	public void e_() {
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	/** the form is left for another one */
	protected void onExit() {
	}

	/** repaint() */
	public void refresh() {
		W();
	}

	/** setTransitionOutAnimator(Transition): forms change without animation here */
	protected void b(com.c.a.a.a t) {
	}

	/** registerAnimated: c() of the component runs about every 40 ms while the form shows */
	public void a(h_2 c) {
		if (!animated.contains(c)) animated.addElement(c);
		m.a().wake();
	}

	/** deregisterAnimated */
	public void b(h_2 c) {
		animated.removeElement(c);
	}

	boolean hasAnimations() {
		return !animated.isEmpty();
	}

	/** runs the animations; true when one changed */
	boolean animate() {
		boolean changed = false;
		for (int i = animated.size() - 1; i >= 0; i--) {
			if (i < animated.size() && ((h_2) animated.elementAt(i)).c()) changed = true;
		}
		return changed;
	}

	void closeMenu() {
		menuOpen = false;
	}

	// ---- focus

	/** getFocused() */
	protected h_2 aI() {
		return focusedComponent;
	}

	protected h_2 getFocusedItem() {
		return aI();
	}

	/** setFocused(Component) */
	protected void q(h_2 c) {
		if (focusedComponent == c) return;
		if (focusedComponent != null) focusedComponent.g(false);
		focusedComponent = c;
		if (c != null) c.g(true);
	}

	/** focuses the first focusable component when none has the focus */
	void focusFirst() {
		if (focusedComponent != null && k(focusedComponent)) return;
		Vector v = new Vector();
		content.collectFocusable(v);
		q(v.isEmpty() ? null : (h_2) v.firstElement());
	}

	/** a component left the form */
	void removed(h_2 c) {
		for (h_2 p = focusedComponent; p != null; p = p.parent) {
			if (p == c) {
				focusedComponent = null;
				break;
			}
		}
		animated.removeElement(c);
		if (pressed == c) pressed = null;
	}

	/** scrollComponentToVisible(Component) */
	protected void l(h_2 c) {
		if (c == null) return;
		j s = c.parent;
		while (s != null && !s.scrollableY) s = s.parent;
		if (s == null) return;
		int top = c.absY() - s.absY() + s.scrollY;
		if (top < s.scrollY) {
			s.k(Math.max(0, top));
		} else if (top + c.ch > s.scrollY + s.ch) {
			s.k(Math.max(0, Math.min(top, top + c.ch - s.ch)));
		}
	}

	// ---- keys

	/** keyPressed(keyCode) */
	public void a(int keyCode) {
		if (menuOpen) {
			menuKey(keyCode, m.a().e(keyCode)); // the open menu takes the keys, not the form's handleKey
			return;
		}
		if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT || keyCode == -21 || keyCode == -22) {
			fireSoft(keyCode == SOFT_LEFT || keyCode == -21 ? 0 : 1); // so do the soft keys (the media screen drops keys while it has no player)
			return;
		}
		handleKey(keyCode);
	}

	protected void handleKey(int keyCode) {
		onKeyPressed(keyCode);
	}

	protected void onKeyPressed(int keyCode) {
		int action = m.a().e(keyCode);
		h_2 f = focusedComponent;
		if (f != null) {
			f.a(keyCode);
			if (f.handlesKey(action)) {
				W();
				return;
			}
		}
		if (action == Canvas.FIRE) {
			if (f == null && defaultCommand != null) a(defaultCommand);
		} else if (action == Canvas.UP || action == Canvas.DOWN || action == Canvas.LEFT || action == Canvas.RIGHT) {
			traverse(action);
		}
		W();
	}

	void keyReleased(int keyCode) {
		onKeyReleased(keyCode);
	}

	protected void onKeyReleased(int keyCode) {
		if (!menuOpen && focusedComponent != null) focusedComponent.keyReleased(keyCode);
	}

	private void menuKey(int keyCode, int action) {
		if (keyCode == SOFT_RIGHT || keyCode == -22) {
			menuOpen = false;
		} else if (action == Canvas.UP) {
			menuIndex = (menuIndex + menu.size() - 1) % menu.size();
		} else if (action == Canvas.DOWN) {
			menuIndex = (menuIndex + 1) % menu.size();
		} else if (action == Canvas.FIRE || keyCode == SOFT_LEFT || keyCode == -21) {
			menuOpen = false;
			W();
			a((g_2) menu.elementAt(menuIndex));
		}
		W();
	}

	/** moves the focus to the next component in the direction, scrolling the content pane on the way */
	private void traverse(int action) {
		Vector v = new Vector();
		content.collectFocusable(v);
		h_2 cur = focusedComponent != null && v.contains(focusedComponent) ? focusedComponent : null;
		h_2 next = null;
		if (cur != null && action == Canvas.DOWN && cur.nextDown != null) {
			next = cur.nextDown;
		} else if (cur != null && action == Canvas.UP && cur.nextUp != null) {
			next = cur.nextUp;
		} else if (cur == null) {
			int viewTop = content.absY();
			for (int i = 0; i < v.size() && next == null; i++) {
				h_2 c = (h_2) v.elementAt(i);
				if (c.absY() + c.ch > viewTop) next = c;
			}
		} else {
			next = nearest(v, cur, action);
		}
		if (action == Canvas.UP || action == Canvas.DOWN) {
			int step = Math.max(content.ch / 3, 10);
			int max = Math.max(0, content.E() - content.ch);
			boolean down = action == Canvas.DOWN;
			boolean canScroll = content.scrollableY && (down ? content.scrollY < max : content.scrollY > 0);
			boolean farAway = next == null || (down ? next.absY() > content.absY() + content.ch + step
					: next.absY() + next.ch < content.absY() - step);
			if (canScroll && farAway) {
				content.k(down ? Math.min(max, content.scrollY + step) : Math.max(0, content.scrollY - step));
				return;
			}
			if (next == null && cur != null && o && v.size() > 1) {
				next = (h_2) (down ? v.firstElement() : v.lastElement());
				content.k(down ? 0 : max);
			}
		}
		if (next != null) {
			q(next);
			l(next);
		}
	}

	/** the nearest focusable component in the direction from cur, or null */
	private static h_2 nearest(Vector v, h_2 cur, int action) {
		int x = cur.absX(), y = cur.absY(), w = cur.cw, h = cur.ch;
		h_2 best = null;
		int bestScore = Integer.MAX_VALUE;
		for (int i = 0; i < v.size(); i++) {
			h_2 c = (h_2) v.elementAt(i);
			if (c == cur) continue;
			int cx = c.absX(), cy = c.absY();
			int dx = Math.abs(cx + c.cw / 2 - x - w / 2), dy = Math.abs(cy + c.ch / 2 - y - h / 2);
			boolean sameRow = cy < y + h && cy + c.ch > y;
			int score;
			if (action == Canvas.DOWN && cy >= y + h / 2 && cy > y) {
				score = (cy - y) * 4 + dx;
			} else if (action == Canvas.UP && cy + c.ch <= y + h / 2 && cy < y) {
				score = (y - cy) * 4 + dx;
			} else if (action == Canvas.RIGHT && sameRow && cx >= x + w / 2) {
				score = cx - x + dy * 4;
			} else if (action == Canvas.LEFT && sameRow && cx + c.cw <= x + w / 2) {
				score = x - cx + dy * 4;
			} else {
				continue;
			}
			if (score < bestScore) {
				bestScore = score;
				best = c;
			}
		}
		return best;
	}

	// ---- pointer (screen coordinates)

	void pointerPressed(int x, int y) {
		lastX = x;
		lastY = y;
		dragged = false;
		pressed = null;
		if (menuOpen) return;
		h_2 hit = componentAt(x, y);
		if (hit == null || hit == this) return;
		pressed = hit;
		if (hit.isFocusable()) q(hit);
		hit.pointerPressed(x, y);
		W();
	}

	void pointerDragged(int x, int y) {
		if (Math.abs(x - lastX) > 3 || Math.abs(y - lastY) > 3) dragged = true;
		if (pressed != null && !menuOpen) pressed.a(x, y);
		lastX = x;
		lastY = y;
		W();
	}

	void pointerReleased(int x, int y) {
		if (menuOpen) {
			int i = menuItemAt(x, y);
			menuOpen = false;
			W();
			if (i >= 0) a((g_2) menu.elementAt(i));
			return;
		}
		h_2 c = pressed;
		pressed = null;
		if (c == null) return;
		c.b(x, y);
		if (componentAt(x, y) != c) return;
		for (int i = 0; i < soft.length; i++) {
			if (c == soft[i]) {
				fireSoft(i);
				return;
			}
		}
		if (!dragged) c.fireActionEvent();
		W();
	}

	/** scrolls the nearest scrollable container of c by the pointer movement */
	void dragScroll(h_2 c, int x, int y) {
		j s = c instanceof j ? (j) c : c.parent;
		while (s != null && !s.scrollableY && !s.scrollableX) s = s.parent;
		if (s == null) return;
		if (s.scrollableY) s.k(Math.max(0, Math.min(s.scrollY + lastY - y, s.E() - s.ch)));
		if (s.scrollableX) s.j(Math.max(0, Math.min(s.scrollX + lastX - x, s.D() - s.cw)));
	}

	// ---- other names the screens call on their forms

	protected boolean containsItem(h_2 c) {
		return k(c);
	}

	protected boolean isAdded(h_2 c) {
		return k(c);
	}

	/** removes the (header) component; the screens add it again when they set a message */
	protected void setHeader(h_2 c) {
		i(c);
	}

	protected void showHeader(h_2 c) {
		i(c);
	}

	protected void setFocus(h_2 c) {
		q(c);
	}

	protected void focusItem(h_2 c) {
		q(c);
	}

	protected void selectRadio(h_2 c) {
		q(c);
	}

	protected v getImageSlot() {
		return as();
	}

	protected int getScreenWidth() {
		return n();
	}

	protected int getScreenHeight() {
		return m();
	}

	protected g_2 getCurrentCommand() {
		return ax();
	}

	protected void addOption(g_2 c) {
		f(c);
	}

	protected int getItemWidth() {
		return y();
	}

	/** whether the title bar takes part in focus and input */
	protected void setTitleEnabled(boolean enabled) {
		as().d(enabled);
	}

	/** lays the panels out again after their layout was set */
	protected void initPanels() {
		an();
	}

	/** paints the form again, e.g. after a dialog */
	protected void restoreState() {
		W();
	}

	// ---- painting

	public void a(s g) {
		super.a(g);
		if (menuOpen && !menu.isEmpty()) paintMenu(g);
	}

	private int menuRowHeight() {
		return title.Z().d().height() + 6;
	}

	private int menuTop() {
		return softBar.cy - menu.size() * menuRowHeight() - 2;
	}

	private int menuItemAt(int x, int y) {
		int top = menuTop();
		if (y < top || y >= softBar.cy || x < cw / 4) return -1;
		int i = (y - top) / menuRowHeight();
		return i < menu.size() ? i : -1;
	}

	private void paintMenu(s g) {
		int rowH = menuRowHeight(), top = menuTop(), left = cw / 4;
		com.c.a.g.c st = com.c.a.g.d.a().a("Menu");
		g.a(st.a());
		g.d(left, top, cw - left, softBar.cy - top);
		g.a(0x808080);
		g.drawRect(left, top, cw - left - 1, softBar.cy - top - 1);
		g.setFont(st.d());
		for (int i = 0; i < menu.size(); i++) {
			int y = top + 1 + i * rowH;
			if (i == menuIndex) {
				g.a(FOCUS_COLOR);
				g.d(left + 1, y, cw - left - 2, rowH);
			}
			g.a(st.getFgColor());
			g.drawString(((g_2) menu.elementAt(i)).b(), left + 4, y + 3);
		}
		// the soft bar's labels while the menu is open
		g.a(softBar.Z().a());
		g.d(0, softBar.cy, cw, softBar.ch);
		g.a(softBar.Z().getFgColor());
		g.setFont(soft[0].Z().d());
		g.drawString("Select", 4, softBar.cy + 2);
		g.drawString("Cancel", cw - 4 - soft[0].Z().d().b("Cancel"), softBar.cy + 2);
	}
}
