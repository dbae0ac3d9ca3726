package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.edit.EditSession;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.edit.ItemContext;
import nl.gallafen.util.ResourceItem;

/**
 * Edit session for one item in a dialog. It shows an editor panel, loads the item into it and
 * returns the item with the entered values when the dialog is confirmed.
 */
public class PanelEditSession implements EditSession {

	private final MainFrame controller;
	private final ItemContext context;
	private final nl.gallafen.train.swing.form.EditorPanel editor;
	/** Dialog settings of the running edit; null between edits. */
	private ConfigElement settings;

	public PanelEditSession(final MainFrame controller, final ItemContext context,
			final nl.gallafen.train.swing.form.EditorPanel editor) {
		this.controller = controller;
		this.context = context;
		this.editor = editor;
	}

	public final MainFrame getController() {
		return controller;
	}

	protected final nl.gallafen.train.swing.form.EditorPanel getEditor() {
		return editor;
	}

	protected final ConfigElement getSettings() {
		return settings;
	}

	@Override
	public JComponent getPanel() {
		return editor.getComponent();
	}

	@Override
	public void release() {
		editor.release();
		settings = null;
	}

	@Override
	public void setContext(final ConfigElement context) {
		settings = context;
		editor.show();
	}

	@Override
	public void clearContext(final ConfigElement context) {
		if (settings == context) {
			settings = null;
		}
	}

	@Override
	public void setItem(final ResourceItem item) {
		editor.setItem(item);
	}

	@Override
	public ResourceItem edit(final ResourceItem item) {
		// Entered values that don't validate leave the item unchanged.
		if (!editor.isValid()) {
			return null;
		}
		return editor.toItem(item);
	}

	@Override
	public void finish() {
		editor.finish();
	}
}
