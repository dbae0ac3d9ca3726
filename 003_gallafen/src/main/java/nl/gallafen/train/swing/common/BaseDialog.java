package nl.gallafen.train.swing.common;

import java.awt.BorderLayout;

import nl.gallafen.properties.StructureListener;
import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.train.swing.MonitorView;

/**
 * Base of the panels shown for the main frame: lays its content out in a border layout and keeps
 * its settings in a node of the property tree (restored on childAdded, stored on childRemoved).
 */
public abstract class BaseDialog extends FormPanel implements StructureListener {

	/**
	 * The main frame the panel is shown for.
	 */
	protected final MonitorView owner;

	protected BaseDialog(final MonitorView owner) {
		super(new BorderLayout());
		this.owner = owner;
	}
}
