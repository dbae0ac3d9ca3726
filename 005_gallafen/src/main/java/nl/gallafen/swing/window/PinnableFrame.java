package nl.gallafen.swing.window;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import nl.gallafen.util.Checks;
import nl.gallafen.util.ItemList;
import nl.gallafen.util.config.ConfigNode;
import nl.gallafen.swing.WindowAction;
import nl.gallafen.swing.config.ConfigBinder;

/**
 * Variant of {@link nl.gallafen.swing.window.BaseFrame} that can be pinned Always-on-top
 */
public class PinnableFrame extends BaseFrame implements ActionWindow {

	private static final long serialVersionUID = -4361173796078939702L;
	
	/**
	 * Becomes true after the first pack, so later showCentered calls keep any size the user has
	 * set.
	 */
	private boolean packed = false;

	public PinnableFrame(Frame owner, String title) {
		super(owner, title);
	}

	@Override
	public void setContent(JComponent content) {
		final Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		pane.add(content, BorderLayout.CENTER);
	}
	
	private void packOnce() {
		if (!packed) {
			pack();
			packed = true;
		}
	}

	@Override
	public void installActions() {
		final WindowAction fit = new WindowAction("window.fit", this::fit);
		final WindowAction aot = new WindowAction("window.alwaysontop", this::toggleAlwaysOnTop);
		fit.setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.ALT_DOWN_MASK));
		// Alt+T switches always-on-top on and off, and Alt+F refits the frame as in
		// ComponentWindow.
		aot.setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.ALT_DOWN_MASK));
		
		// Both actions are bound in one call instead of two addAction calls.
		final ItemList actions = ItemList.of(fit, aot);
		
		bindActions(actions);
	}
	
	private void toggleAlwaysOnTop() {
		final boolean aot = this.isAlwaysOnTop();
		setAlwaysOnTop(!aot);
	}
	
	@Override
	public void bindActions(ItemList actions) {
		if (actions.isEmpty()) return;

		// The cast assumes the content pane is a JComponent, which holds for the default pane of a
		// Swing frame.
		final JComponent content = (JComponent) getContentPane();
		ActionMap actionMap = content.getActionMap();
		InputMap inputMap = content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		actions.forEach(v -> {
			KeyStroke keyStroke = v.getKeyStroke();
			if (keyStroke != null) {
				actionMap.put(v, v);
				inputMap.put(keyStroke, v);
			}
		});
		
	}

	/**
	 * Pack this frame once and center it on its current owner
	 */
	public void showCentered() {
		packOnce();
		setLocationRelativeTo(getOwner());
	}

	@Override
	public void restore(ConfigNode node) {
		// When there is no saved state to restore, the frame is packed once and centered on its
		// owner instead.
		if (!ConfigBinder.restore(this, node)) {
			showCentered();
		}
	}

	@Override
	public void save(ConfigNode node) {
		// Saving rejects a null node here, while restore passes the node to ConfigBinder
		// unchecked.
		Checks.notNull(node, "node");
		ConfigBinder.save(this, node);
	}
	
	public final void fit() {
		pack();
		repaint();
	}
}
