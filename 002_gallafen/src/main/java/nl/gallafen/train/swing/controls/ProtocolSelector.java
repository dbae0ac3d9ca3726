package nl.gallafen.train.swing.controls;

import java.awt.GridLayout;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.control.ProtocolSet;
import nl.gallafen.util.Messages;

/**
 * Caption and a check box a protocol, for choosing the protocols an interface drives its
 * locomotives with.
 */
public final class ProtocolSelector {

	private final JLabel title;
	private final JPanel editor = new JPanel(new GridLayout(0, 1));
	private final Protocol[] protocols = Protocol.values();
	private final JCheckBox[] boxes = new JCheckBox[protocols.length];
	private final List<ItemListener> attached = new ArrayList<>();
	private boolean editable = true;
	private boolean enabled = true;

	/**
	 * @param titleKey the message key of the caption
	 * @param toolTipKey the message key of the hint on the boxes
	 */
	public ProtocolSelector(String titleKey, String toolTipKey) {
		title = new JLabel(Messages.get(titleKey));
		for (int i = 0; i < protocols.length; i++) {
			boxes[i] = new JCheckBox(protocols[i].toString());
			boxes[i].setToolTipText(Messages.get(toolTipKey));
			editor.add(boxes[i]);
		}
	}

	public JLabel getTitleLabel() {
		return title;
	}

	public JComponent getEditor() {
		return editor;
	}

	/**
	 * @return the chosen protocols, as a {@link ProtocolSet}
	 */
	public Object getSelection() {
		final List<Protocol> chosen = new ArrayList<>();
		for (int i = 0; i < protocols.length; i++) {
			if (boxes[i].isSelected()) {
				chosen.add(protocols[i]);
			}
		}
		return ProtocolSet.ofCollection(chosen);
	}

	/**
	 * Checks the protocols of the given {@link ProtocolSet}; null checks none.
	 */
	public void setSelection(Object selection) {
		final ProtocolSet set = (ProtocolSet) selection;
		for (int i = 0; i < protocols.length; i++) {
			boxes[i].setSelected(set != null && set.contains(protocols[i]));
		}
	}

	public void addChangeListener(final ChangeListener listener) {
		final ItemListener relay = event -> listener.stateChanged(new ChangeEvent(this));
		attached.add(relay);
		for (JCheckBox box : boxes) {
			box.addItemListener(relay);
		}
	}

	/**
	 * Stops telling the listeners of changes.
	 */
	public void detach() {
		for (ItemListener listener : attached) {
			for (JCheckBox box : boxes) {
				box.removeItemListener(listener);
			}
		}
		attached.clear();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		update();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		title.setEnabled(enabled);
		update();
	}

	private void update() {
		for (JCheckBox box : boxes) {
			box.setEnabled(enabled && editable);
		}
	}
}
