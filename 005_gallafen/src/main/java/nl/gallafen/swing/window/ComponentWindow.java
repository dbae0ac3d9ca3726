package nl.gallafen.swing.window;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.swing.WindowAction;

/**
 * Variant of {@link BaseDialog} that can host any {@link JComponent}.
 * <p>
 * The usual way of working with the {@code ComponentWindow} this is to call <em>new</em> and configure it with <em>component</em>, <em>title</em> and optionally an {@link ActionWindow#bindActions(ImmutableList) action list}
 * or {@link ActionWindow#addAction(WindowAction) single action}. The windows is not actually activated until {@link #show(Runnable)} is called, this way all required actions or other control over the creation process
 * can be exercised before the window is actually shown. Of course the {@code Runnable} argument of {@link #show(Runnable)} is also quite useful for window creation but that is not a requirement.
 * <p>
 * The static {@link #create(JComponent, String, Runnable)} may be used as a convenience when ones focus is the component and less on the window itself, it can however be used only when {@code component} is already 
 * part of a GUI tree and gives {@code null} otherwise.
 */
public class ComponentWindow extends BaseDialog implements ActionWindow {

	private static final long serialVersionUID = -4361173796078939702L;

	/**
	 * Create a {@link ComponentWindow} for a given component that is part of a GUI tree.  Returns {@code null} when {@code component} is not inside a {@link Frame} or {@link Dialog}.
	 * @param component the component for which a dialog needs to be created
	 * @param title the title of the component window
	 * @param createContent (optional) a {@link Runnable} that is passed to {@link #initialize(Runnable) initialize} if configuration is required
	 * @return the new {@link ComponentWindow}, or {@code null} when no owner window was found
	 */
	public static final ComponentWindow create(JComponent component, String title, Runnable createContent) {
		// getWindowAncestor gives null for a component outside any window or for a null component,
		// so neither branch matches and null is returned.
		final Window window = SwingUtilities.getWindowAncestor(component);
		ComponentWindow result = null;
		
		// Frame is tested before Dialog because each needs its own constructor; any other Window
		// type, such as a JWindow, also yields null.
		if (window instanceof Frame) {
			result = new ComponentWindow((Frame) window, title);
			// initialize runs here but setVisible does not, so the caller still decides when the
			// window appears.
			result.initialize(createContent);
		} else if (window instanceof Dialog) {
			result = new ComponentWindow((Dialog) window, title);
			result.initialize(createContent);
		}
		
		return result;
	}

	// -------------------------------------------------------------------------------------
	
	/**
	 * Create a modeless {@link BaseDialog} that is not related to a specific component in the GUI
	 * 
	 * @param owner the owner frame (may be used to center the window on the owners location)
	 * @param title the title of the window
	 */
	public ComponentWindow(Frame owner, String title) {
		// The last argument false makes the dialog modeless, so show returns at once and the close
		// and release step is skipped.
		super(owner, title, false);
	}
	
	/**
	 * Create a modeless {@link BaseDialog} that is not related to a specific component in the GUI
	 * 
	 * @param dialog the owner dialog (may be used to center the window on the owners location)
	 * @param title the title of the window
	 */
	private ComponentWindow(Dialog dialog, String title) {
		super(dialog, title, false);
	}
	
	/**
	 * Configure and show this window. Calls the parents {@link #initialize(Runnable) initialize} and sets visibility to {@code true}. 
	 * @param createContent (optional) this Runnable may be used to set the content and configure this window.
	 */
	public void show(Runnable createContent) {
		// Content and actions must be in place before setVisible, because a modal dialog would
		// block before any later setup could run.
		initialize(createContent);
		setVisible(true);
		
		// isModal is checked after setVisible returns; for a modal window that point is only
		// reached once the window has been hidden.
		if (isModal()) {
			// A modal window blocks in setVisible until it is hidden; close and release it afterwards.
			close();
			release();
		}			
	}
	
	/**
	 * Set the content component for this window 
	 * @see nl.gallafen.swing.window.ActionWindow#setContent(javax.swing.JComponent)
	 */
	@Override
	public void setContent(JComponent content) {
		final Container contentPane = getContentPane();
		// Each call sets a new BorderLayout and adds to CENTER, so the last component added there
		// is the one that is laid out.
		contentPane.setLayout(new BorderLayout());
		contentPane.add(content, BorderLayout.CENTER);
	}
		
	/**
	 * Set size and packing of this window to optimal for the current components current size
	 */
	public final void fit() {
		pack();
		repaint();
	}

	@Override
	public void installActions() {
		// Alt+F refits the window to the preferred size of its content.
		final WindowAction fit = new WindowAction("window.fit", this::fit);
		fit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.ALT_DOWN_MASK));
		addAction(fit);
	}
	
	/**
	 * Register a list of actions in this window
	 * @param actions the actions defined in this list will be added and registered
	 */
	@Override
	public void bindActions(ImmutableList<WindowAction> actions) {
		// An empty list returns before the content pane cast, so it never touches the input or
		// action maps.
		if (actions.isEmpty()) return;

		// The cast assumes the content pane is a JComponent, which holds for the default pane of a
		// Swing dialog.
		final JComponent content = (JComponent) getContentPane();
		ActionMap actionMap = content.getActionMap();
		// WHEN_IN_FOCUSED_WINDOW makes the bindings fire wherever focus is inside this window.
		InputMap inputMap = content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// The action object is both the ActionMap key and the InputMap value, which links the
		// keystroke to the action; actions without a keystroke are skipped.
		actions.forEach(v -> {
			KeyStroke keyStroke = v.getAccelerator();
			if (keyStroke != null) {
				actionMap.put(v, v);
				inputMap.put(keyStroke, v);
			}
		});
		
	}
	
	/**
	 * Center the window on its current owner. 
	 */
	@Override
	public void centerOnOwner() {
		// prepare runs before centering so that the size used for centering is already set.
		prepare();
		setLocationRelativeTo(getOwner());
	}
	
}
