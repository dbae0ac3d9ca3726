package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.State;

/**
 * Renders the states of an accessory as text and icon. The kind of the accessory (relay type,
 * turnout type and the like) is set first; the icon of each state then follows that kind.
 */
public abstract class EditorRenderer extends AbstractRenderer {

	/**
	 * Maps an element type to a new renderer for its states. Types without a renderer of their
	 * own get an {@link AccessoryRenderer}, which picks its icon by the kind set later.
	 */
	public static EditorRenderer create(ElementType type) {
		switch (type) {
			case TURNOUT:
				return new LeverEditor();
			case SIGNAL:
				return new AccessoryStateRenderer();
			case RELAY:
				return new EditableIconRenderer();
			case LIGHT:
				return new StateEditor();
			case SOUND:
				return new SignalStateEditor();
			default:
				return new AccessoryRenderer();
		}
	}

	private final Class<?> valueClass;

	/**
	 * Creates a renderer for states of any class.
	 */
	public EditorRenderer() {
		this(State.class);
	}

	public EditorRenderer(Class<?> valueClass) {
		this.valueClass = valueClass;
	}

	@Override
	public Class<?> getValueClass() {
		return valueClass;
	}

	@Override
	protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) {
		if (value instanceof State) {
			State state = (State) value;
			label.setText(state.getLabel());
			label.setIcon(iconFor(state));
		} else if (value instanceof PortEntry) {
			// An entry shows the label the user gave its state, else the state's own label.
			PortEntry entry = (PortEntry) value;
			label.setText(entry.getLabel() != null ? entry.getLabel() : entry.getState().getLabel());
			label.setIcon(iconFor(entry.getState()));
		} else {
			setPlainText("", label);
		}
	}

	/**
	 * Sets the kind of the accessory whose states are shown.
	 */
	public abstract void setValue(DeviceCategory category);

	protected abstract Icon iconFor(State state);

	/**
	 * @return the height of the icons, for the row height
	 */
	public abstract int getHeight();
}
