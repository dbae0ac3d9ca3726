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
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Caption and a check box a protocol, for choosing the protocols a managing command station (the
 * booster manager, the Lodi-Rektor) drives its locomotives and accessories with. The choice is a list
 * of protocols, in the order of the boxes.
 */
public final class ManagerSelector {

	private final JLabel title = new JLabel(Messages.get("interface.manager.protocols"));
	private final JPanel editor = new JPanel(new GridLayout(0, 1));
	private final List<Protocol> protocols = new ArrayList<>();
	private final List<JCheckBox> boxes = new ArrayList<>();
	private final List<ItemListener> attached = new ArrayList<>();
	private boolean editable = true;
	private boolean enabled = true;

	public ManagerSelector() {
		for (Protocol protocol : Protocol.values()) {
			if (protocol.isSupported()) {
				JCheckBox box = new JCheckBox(protocol.getLabel());
				protocols.add(protocol);
				boxes.add(box);
				editor.add(box);
			}
		}
	}

	public JLabel getTitleLabel() {
		return title;
	}

	public JComponent getEditor() {
		return editor;
	}

	/**
	 * @return the chosen protocols, as an {@link ImmutableList}
	 */
	public Object getSelection() {
		final List<Protocol> chosen = new ArrayList<>();
		for (int i = 0; i < protocols.size(); i++) {
			if (boxes.get(i).isSelected()) {
				chosen.add(protocols.get(i));
			}
		}
		return ImmutableList.copyOfList(chosen);
	}

	/**
	 * Checks the protocols of the given {@link ImmutableList}; null checks none.
	 */
	public void setSelection(Object selection) {
		final ImmutableList list = (ImmutableList) selection;
		for (int i = 0; i < protocols.size(); i++) {
			boxes.get(i).setSelected(list != null && list.contains(protocols.get(i)));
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
