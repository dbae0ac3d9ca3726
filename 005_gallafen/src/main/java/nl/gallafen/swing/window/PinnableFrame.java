/*
 * A frame, built on CloseableFrame, that hosts one content component and binds two keyboard
 * actions: Alt+F repacks the frame to fit its content, and Alt+T toggles always-on-top. Actions
 * are registered on the content pane with WHEN_IN_FOCUSED_WINDOW, so their keys work anywhere in
 * the focused frame. Window state is restored and saved through ViewState, and when nothing is
 * restored the frame is packed once and centered on its owner.
 */
package nl.gallafen.swing.window;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import nl.gallafen.util.Preconditions;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.WindowAction;
import nl.gallafen.swing.dialog.CloseableFrame;
import nl.gallafen.swing.state.ViewState;

/**
 * Variant of {@link nl.gallafen.swing.dialog.CloseableFrame} that can be pinned Always-on-top
 */
public class PinnableFrame extends CloseableFrame implements ActionWindow {

	private static final long serialVersionUID = -4361173796078939702L;
	
	/**
	 * Guards packOnce, so only the first centering packs the frame and later calls keep the size
	 * it already has; fit packs without this flag.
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
		fit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.ALT_DOWN_MASK));
		aot.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.ALT_DOWN_MASK));
		
		final ImmutableList actions = ImmutableList.pair(fit, aot);
		
		bindActions(actions);
	}
	
	private void toggleAlwaysOnTop() {
		final boolean aot = this.isAlwaysOnTop();
		setAlwaysOnTop(!aot);
	}
	
	@Override
	public void bindActions(ImmutableList<WindowAction> actions) {
		// An empty list returns before the content pane or its maps are touched.
		if (actions.isEmpty()) return;

		final JComponent content = (JComponent) getContentPane();
		ActionMap actionMap = content.getActionMap();
		InputMap inputMap = content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		actions.forEach(v -> {
			KeyStroke keyStroke = v.getAccelerator();
			if (keyStroke != null) {
				// Each action serves as its own action-map key, so the input map links the
				// keystroke straight to it; an action without an accelerator is skipped and stays
				// unbound.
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
	public void loadState(ConfigElement node) {
		// With no saved state restored, fall back to a one-time pack and centering on the owner.
		if (!ViewState.restoreWindow(this, node)) {
			showCentered();
		}
	}

	@Override
	public void saveState(ConfigElement node) {
		// Saving rejects a null node here, while restore passes the node to ViewState
		// unchecked.
		Preconditions.checkNotNull(node, "node");
		ViewState.saveWindow(this, node);
	}
	
	public final void fit() {
		pack();
		repaint();
	}
}
