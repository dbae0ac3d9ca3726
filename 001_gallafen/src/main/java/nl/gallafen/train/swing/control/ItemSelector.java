/*
 * Combines a node drop-down with a port spinner to pick a device address, optionally with an info
 * button that reports identify press and release to an IdentifyListener. Picking a node runs
 * showItem, which fits the spinner range to the node's port count and sets the formatter's cell
 * type. The MessageAccessor given with setItems turns node plus port into a DeviceAddress and
 * back. Changes made in code run between beginUpdate and endUpdate, and both listeners test
 * isNotUpdating before calling fireChanged.
 */
package nl.gallafen.train.swing.control;

import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.swing.field.BaseField;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.list.ListComboBox;
import nl.gallafen.swing.list.ListModelAdapter;
import nl.gallafen.swing.list.SelectionComboModel;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.control.MessageAccessor;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Node;
import nl.gallafen.train.model.NodeKind;
import nl.gallafen.train.node.Cell;
import nl.gallafen.train.swing.format.AddressFormatter;
import nl.gallafen.train.swing.render.NodeRenderer;
import nl.gallafen.util.ImmutableList;

public final class ItemSelector extends BaseField {

	private final JComponent mainComponent;
	private final JLabel label;
	private final ListComboBox combo;
	private final JButton infoButton;
	private final IdentifyListener identifier;
	private final AddressSpinner spinner;
	private final AddressFormatter model;

	/**
	 * Nodes offered by the combo; selectByNode and selectIfMatching search this list.
	 */
	private ImmutableList items = ImmutableList.empty();
	private MessageAccessor resolver;

	/**
	 * Port count of the shown node; 0 means the spinner is hidden and getSpinnerValue yields -1.
	 */
	private int count;
	private boolean infoVisible;
	private boolean infoEnabled;
	/**
	 * True between identify press and release; selectIfMatching then leaves the selection alone.
	 */
	private boolean identifying;

	public ItemSelector(String displayName, IdentifyListener identifier) {
		this("item.id.node", "item.id.port", displayName, identifier);
	}

	private ItemSelector(String labelKey, String numberKey, String displayName, IdentifyListener identifier) {

		this.identifier = identifier;

		combo = new ListComboBox(200, true);
		combo.setItemRenderer(new NodeRenderer(displayName));
		combo.setMaximumRowCount(32);
		combo.addActionListener(ae -> onComboChanged());

		if (labelKey != null) {
			label = new JLabel();
			Localizer.setLabel(label, labelKey);
			label.setLabelFor(combo);
		} else {
			label = null;
		}

		// Without a listener there is no info button, and the label alone, possibly null, becomes
		// the label component.
		if (this.identifier == null) {
			infoButton = null;
			mainComponent = label;
		} else {
			infoButton = new JButton();
			infoButton.setIcon(ResourceIcon.create("info", IconSize.NORMAL));
			infoButton.setToolTipText(Localizer.getText("item.id.identify"));
			// infoVisible is still false here, so the button starts hidden until
			// setInfoVisible(true).
			infoButton.setVisible(infoVisible);
			infoButton.addMouseListener(new ItemMouseAdapter(this));
			infoButton.addKeyListener(new ItemKeyAdapter(this));

			if (label != null) {
				JPanel p = new JPanel();
				p.setOpaque(false);
				p.setBorder(BorderFactory.createEmptyBorder());
				p.add(infoButton);
				p.add(label);
				mainComponent = p;
			} else {
				mainComponent = infoButton;
			}
		}

		// Spinner setup

		model = new AddressFormatter();
		// The 0..128 range only holds until showItem sets minimum and maximum from the selected
		// node.
		spinner = new AddressSpinner(numberKey, 0, 128, 0, model);
		spinner.addValueListener((field, oldValue, newValue) -> updateOnChange());
	}

	private void updateOnChange() {
		if (isNotUpdating()) {
			fireChanged();
		}
	}

	private void onComboChanged() {
		if (isNotUpdating()) {
			// A user pick first refits the spinner to the new node, then notifies listeners.
			showItem(getSelectedItem());
			fireChanged();
		}
	}

	@Override
	public JComponent getLabelComponent() {
		return mainComponent;
	}

	@Override
	public JComponent getEditorComponent() {
		return combo;
	}

	/**
	 * Returns info button.
	 *
	 * @return info button
	 */
	public JButton getInfoButton() {
		return infoButton;
	}

	/**
	 * Returns spinner component without surrounding panel.
	 *
	 * @return spinner
	 */
	public JComponent getSpinnerComponent() {
		return spinner.getSpinner();
	}

	/**
	 * Returns spinner component with surrounding panel.
	 *
	 * @return spinner
	 */
	public JComponent getSpinnerPanel() {
		return spinner.getEditorComponent();
	}

	public void setLabelText(String displayName) {

		if (label != null) {
			Localizer.setLabel(label, displayName);
		}
	}

	public void clearSelection() {
		selectItem((Node) null);
		setCount(0);
	}

	@Override
	public boolean isFieldEnabled() {
		return combo.isEnabled();
	}

	@Override
	public void setFieldEnabled(boolean enabled) {
		if (label != null) {
			label.setEnabled(enabled);
		}
		combo.setEnabled(enabled);
		if (infoButton != null) {
			infoButton.setEnabled(enabled && infoEnabled);
		}
		spinner.setFieldEnabled(enabled);
	}

	public void setInfoEnabled(boolean infoEnabled) {
		this.infoEnabled = infoEnabled;
		infoButton.setEnabled(infoEnabled && isFieldEnabled());
	}

	public void setInfoVisible(boolean infoVisible) {
		this.infoVisible = infoVisible;
		infoButton.setVisible(infoVisible && isFieldVisible());
	}

	@Override
	public boolean isFieldVisible() {
		return combo.isVisible();
	}

	@Override
	public void setFieldVisible(boolean visible) {
		if (label != null) {
			label.setVisible(visible);
		}
		combo.setVisible(visible);
		if (infoButton != null) {
			infoButton.setVisible(visible && infoVisible);
		}
		// The spinner shows only for a node with ports: with count 0 it stays hidden even when
		// visible is true.
		setSpinnerVisible(visible && count > 0);
	}

	private void setSpinnerVisible(boolean visible) {
		spinner.setFieldVisible(visible);
	}

	private Node getSelectedItem() {
		return (Node) combo.getSelectedItem();
	}

	private void showItem(Node item) {

		beginUpdate();

		// No node, or a node without ports: the spinner collapses to 0..0 with value 0 and is
		// hidden.
		if (item == null || item.getPortCount() == 0) {
			count = 0;
			spinner.setMaximum(0);
			spinner.setValue(0);
			setNodeType(Cell.NONE);
			setSpinnerVisible(false);
		} else {
			Cell nodeType = item.getCell();
			int newCount = item.getPortCount();

			// Save value
			int oldPort = getSpinnerValue();

			// One-based cells take ports 1..n: with 8 ports a saved port of 12 becomes 8, and -1
			// (no ports before) becomes 1.
			if (nodeType.isOneBased()) {
				spinner.setMinimum(1);
				spinner.setMaximum(newCount);

				if (oldPort >= newCount) {
					spinner.setValue(newCount);
				} else if (oldPort < 1) {
					spinner.setValue(1);
				}
			} else {
				// Zero-based cells take ports 0..n-1: with 8 ports the maximum is 7 and a saved
				// port of 7 or more is set to 7.
				int newMax = newCount - 1;
				spinner.setMinimum(0);
				spinner.setMaximum(newMax);

				if (oldPort >= newMax) {
					spinner.setValue(newMax);
				}
			}

			// Updated only after oldPort was read, since getSpinnerValue tests the previous count.
			count = newCount;
			setNodeType(nodeType);
			setSpinnerVisible(isFieldVisible());
		}

		// Reformats the value once more after all range changes, whether or not setNodeType
		// already did.
		spinner.refreshValue();
		endUpdate();
	}

	private void setNodeType(Cell type) {
		// Skips the refresh when the formatter already has this cell type.
		if (model.getNodeType() == type) {
			return;
		}
		model.setNodeType(type);
		spinner.refreshValue();
	}

	private int getSpinnerValue() {
		// Without ports the port is -1, which getCurrentNode passes on to the accessor.
		return count > 0 ? spinner.getValue() : -1;
	}

	private void selectItem(Node item) {
		beginUpdate();
		combo.getModel().setSelectedItem(item);
		showItem(item);
		endUpdate();
	}

	/**
	 * Sets the spinner's value, not the count field; callers pass a port number or 0, inside an
	 * update so no change is fired.
	 */
	private void setCount(int count) {
		beginUpdate();
		spinner.setValue(count);
		endUpdate();
	}

	public void setItems(ImmutableList items, MessageAccessor accessor) {

		// A current Node selection is handed to the new model; anything else falls back to
		// Node.EMPTY.
		Object selected2 = combo.getSelectedItem();
		Node selected = selected2 instanceof Node ? (Node) selected2 : Node.EMPTY;

		beginUpdate();
		resolver = accessor;
		this.items = items;
		combo.setModel(new SelectionComboModel(new ListModelAdapter(this.items), Node.EMPTY, selected));
		endUpdate();
	}

	public DeviceAddress getCurrentNode() {

		Node node = getSelectedItem();
		// Without a selection or an accessor no address can be built.
		if (node == null || resolver == null) {
			return DeviceAddress.NONE;
		}

		int port = getSpinnerValue();
		return resolver.toAddress(node, port);
	}

	public NodeKind getCurrentType() {
		Node item = getSelectedItem();
		return item != null ? item.getKind() : NodeKind.UNKNOWN;
	}

	public void selectByNode(DeviceAddress node) {

		if (!node.isValid() || resolver == null) {
			selectItem((Node) null);
			setCount(0);
			return;
		}

		Node foundItem = (Node) items.find((Predicate<Node>) candidate -> resolver.matches(candidate, node));

		// An address that matches no listed node is still shown, as an UNKNOWN node named by the
		// accessor's formatted address, with the spinner set to 0.
		if (foundItem == null) {
			String description = resolver.formatAddress(node);
			selectItem(new Node(NodeKind.UNKNOWN, node, description, ""));
			setCount(0);
		} else {
			int port = resolver.getPort(node);
			// selectItem runs first so showItem sets the port range before the port is written.
			selectItem(foundItem);
			setCount(port);
		}
	}

	public boolean selectIfMatching(DeviceAddress node) {

		// While identify is held the selection never changes and no match is reported.
		if (identifying) {
			return false;
		}

		{
			// Already selected?

			Node item = getSelectedItem();
			// Matching here uses each node's own address, not the accessor used by selectByNode.
			if (item != null && item.getAddress().matches(node)) {
				return true;
			}
		}

		// See if anything else matches.

		Node item = (Node) items.find((Predicate<Node>) candidate -> candidate.getAddress().matches(node));

		if (item != null) {
			// selectItem fires nothing by itself, so one change event is sent explicitly.
			selectItem(item);
			fireChanged();
			return true;
		}

		return false;
	}

	/**
	 * Called by the key and mouse adapters: sends the address of the current node and port, then
	 * records the state for selectIfMatching; does nothing without a listener.
	 */
	final void indentify(boolean identify) {
		if (identifier != null) {
			DeviceAddress guid = getCurrentNode();
			identifier.indentify(guid, identify);
			identifying = identify;
		}
	}
}
