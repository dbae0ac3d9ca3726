package nl.gallafen.train.swing.controls.selector;

import java.awt.event.ActionListener;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a locomotive. Its action listeners hear of a locomotive the user picks, not of one
 * the panel shows with setValue.
 */
public final class LocoSelector extends ItemSelectorBase {

	private boolean showing;

	public static LocoSelector create() {
		return new LocoSelector("locomotive");
	}

	private LocoSelector(String key) {
		super(key);
	}

	@Override
	public void setValue(Object item) {
		showing = true;
		super.setValue(item);
		showing = false;
	}

	@Override
	public void addActionListener(ActionListener listener) {
		super.addActionListener(e -> {
			if (!showing) {
				listener.actionPerformed(e);
			}
		});
	}
}
