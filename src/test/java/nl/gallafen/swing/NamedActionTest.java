package nl.gallafen.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * Keyboard shortcuts as the editor tables and the monitor menus bind them: the input map holds the
 * action itself as key, and the action map resolves that key to the action.
 */
public class NamedActionTest {

	private static final class CountingAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		int count;

		@Override
		public void actionPerformed(ActionEvent e) {
			count++;
		}
	}

	@Test
	public void shortcutsResolveToTheAction() {
		final CountingAction delete = new CountingAction();
		final KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		final InputMap inputs = new InputMap();
		final ActionMap actions = new ActionMap();

		NamedAction.bindAccelerator(inputs, key, delete);
		NamedAction.bindAction(actions, delete);

		assertSame(delete, actions.get(inputs.get(key)));
		assertSame(key, delete.getValue(Action.ACCELERATOR_KEY));

		// A menu item gets the accelerator itself and fires the action when clicked.
		final CountingAction zoom = new CountingAction();
		final KeyStroke zoomKey = KeyStroke.getKeyStroke(KeyEvent.VK_B, 0);
		final JMenuItem item = new JMenuItem("zoom");

		NamedAction.bindMenuItem(inputs, zoomKey, zoom, item);

		assertSame(zoom, inputs.get(zoomKey));
		assertEquals(zoomKey, item.getAccelerator());
		// The accelerator stays on the menu item only.
		assertNull(zoom.getValue(Action.ACCELERATOR_KEY));
		item.doClick(0);
		assertEquals(1, zoom.count);
	}
}
