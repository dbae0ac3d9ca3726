package nl.gallafen.train.swing.input.accessory;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AddressSide;
import nl.gallafen.train.util.Style;
import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing which side of an output pair an address uses: the
 * first, the second or, when offered, both. The sides are shown in the style of the address
 * grouping.
 */
public final class SideSelector {

	private final JLabel label = new JLabel(Messages.get("accessory.address.side"));
	private final JComboBox<AddressSide> input;
	private Style style = Style.DEFAULT;
	private boolean active = true;
	private boolean editable = true;

	/**
	 * @param withBoth whether both sides together can be chosen
	 */
	public SideSelector(boolean withBoth) {
		input = withBoth
				? new JComboBox<>(new AddressSide[] {AddressSide.BOTH, AddressSide.FIRST, AddressSide.SECOND})
				: new JComboBox<>(new AddressSide[] {AddressSide.FIRST, AddressSide.SECOND});
		input.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, format((AddressSide) value), index, isSelected,
						cellHasFocus);
			}
		});
		label.setLabelFor(input);
	}

	private String format(AddressSide side) {
		if (side == AddressSide.FIRST) {
			return style.format(AccessoryColor.GREEN);
		} else if (side == AddressSide.SECOND) {
			return style.format(AccessoryColor.RED);
		}
		return side == null ? "" : Messages.get("accessory.address.side.both");
	}

	/**
	 * Shows the sides in the given style from now on.
	 */
	public void applyStyle(Style style) {
		this.style = style;
		input.repaint();
	}

	public void addChangeListener(final ChangeListener listener) {
		input.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	/**
	 * @return the chosen {@link AddressSide}
	 */
	public Object getValue() {
		return input.getSelectedItem();
	}

	public void setValue(AddressSide side) {
		input.setSelectedItem(side);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		label.setEnabled(active);
		input.setEnabled(active && editable);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		input.setEnabled(active && editable);
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return input;
	}
}
