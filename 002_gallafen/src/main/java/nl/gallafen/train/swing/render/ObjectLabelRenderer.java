package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.FeedbackTrigger;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.InterfaceCondition;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.LaneHolder;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.ReferencedCondition;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TimeCondition;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.WaitCondition;
import nl.gallafen.train.swing.icon.PowerIcon;
import nl.gallafen.train.swing.icon.TimeIcon;
import nl.gallafen.train.swing.icon.ControllerIcon;
import nl.gallafen.train.swing.icon.FlagIcon;
import nl.gallafen.train.swing.icon.IconFactory;
import nl.gallafen.train.swing.icon.FeedbackStateIcon;
import nl.gallafen.train.swing.icon.TypeIcon;

/**
 * Renders the objects of a {@link Condition2} as text with an icon.<br>
 * Named objects are shown as their quoted name.
 */
public final class ObjectLabelRenderer extends LabelRenderer {

	private static final char QUOTE = '\'';

	/**
	 * Returns the text to display for an object. An {@link ElementProperties}
	 * instance is shown as a quoted name, all other objects are shown by means
	 * of their {@code #toString()} method.
	 * 
	 * @param obj
	 *            the object
	 * @return the text to display
	 */
	public static final String textOf(Object obj) {
		// A null object fails here on toString; callers pass only non-null references.
		return obj instanceof ElementProperties
				? textOf((ElementProperties) obj)
				: obj.toString();
	}

	/**
	 * Returns the text to display for {@link ElementProperties}, which is the
	 * quoted name.
	 * 
	 * @param props
	 *            the properties
	 * @return the text to display
	 */
	public static final String textOf(ElementProperties props) {
		// A name of Main yields 'Main'; the char constant comes first, but the String name makes
		// this string concatenation, not char arithmetic.
		return QUOTE + props.getName() + QUOTE;
	}

	/**
	 * Returns the text to display for a {@link TrainGroup} on a
	 * {@link TrackSide}: the quoted name, followed by an arrow for the side
	 * unless the side covers both directions.
	 * 
	 * @param block
	 *            the block
	 * @param side
	 *            the side
	 * @return the text to display
	 */
	public static final String directionalText(TrainGroup block,
			TrackSide side) {
		// A side covering both directions gets no arrow, since it points neither way.
		if (side.isBoth()) {
			return QUOTE + block.getName() + QUOTE;
		}

		StringBuilder builder = new StringBuilder(32);
		builder.append(QUOTE);
		builder.append(block.getName());
		builder.append(QUOTE);
		// Next gets a right arrow, any other single side a left arrow, each after a space, as in
		// 'B1' →.
		builder.append(side.isNext() ? " \u2192" : " \u2190");
		return builder.toString();
	}

	/**
	 * The icon of a {@link TimeCondition}.
	 */
	private final TimeIcon blockIcon = new TimeIcon();

	/**
	 * The icon of an {@link InterfaceCondition}.
	 */
	private final ControllerIcon signalIcon = new ControllerIcon();

	/**
	 * The icon of a {@link FeedbackTrigger} {@link Condition2}.
	 */
	private final FeedbackStateIcon pointIcon = new FeedbackStateIcon();

	/**
	 * Creates the icon of a {@link PathOption}.
	 */
	private final IconFactory trainIcon = new IconFactory();

	/**
	 * The icon of a {@link Booster}.
	 */
	private final TypeIcon turnoutIcon = new TypeIcon();

	/**
	 * The icon of a {@link WaitCondition}, which shows its {@link Block2}.
	 */
	private final PowerIcon accessoryIcon = new PowerIcon();

	/**
	 * The icon of a {@link LaneHolder}, which shows its lane.
	 **/
	private final FlagIcon relayIcon = new FlagIcon();

	@Override
	public Class getType() {
		return Condition2.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context,
			StyleTarget options) {
		// The order of these tests matters only if a value implements several of these types; the
		// first match wins.
		if (value instanceof Combination) {
			label.setText(((Combination) value).getOperator()
					.getLabel());
			// Each branch resets text, tool tip and icon, because the same label is reused for
			// every cell and would otherwise keep the previous cell's values.
			label.setToolTipText(null);
			label.setIcon(null);
		} else if (value instanceof TimeCondition) {
			label.setText(((TimeCondition) value).getTimer().formatHourMinute());
			label.setToolTipText(null);
			label.setIcon(blockIcon);
		} else if (value instanceof InterfaceCondition) {
			Controller controller = ((InterfaceCondition) value).getController();
			if (controller != null) {
				label.setText(textOf(controller));
				label.setToolTipText(DescriptionFormatter.describe(controller));
				// The shared icon instance is reconfigured per call, so it reflects only the value
				// painted last; this is fine as long as painting happens right after configure.
				signalIcon.setType(controller.getType());
			} else {
				label.setText("-");
				label.setToolTipText(null);
				// An unresolved reference shows "-" with a default controller icon instead of
				// leaving the icon of an earlier cell.
				signalIcon.setType(ControllerType.DEMO);
			}
			label.setIcon(signalIcon);
		} else if (value instanceof FeedbackTrigger) {
			RailItem item = ((FeedbackTrigger) value).getBlock();
			if (item != null) {
				label.setText(textOf(item));
				label.setToolTipText(DescriptionFormatter.describe(item));
				pointIcon.setKind(item.getFeedbackType());
			} else {
				label.setText("-");
				label.setToolTipText(null);
				pointIcon.setKind(FeedbackType.OTHER);
			}
			label.setIcon(pointIcon);
		} else if (value instanceof PathOption) {
			PathOption option = (PathOption) value;
			TrackElement element = option.getElement();
			State state = option.getState();
			if (element != null) {
				label.setText(textOf(element));
				label.setToolTipText(DescriptionFormatter.describe(element));
			} else {
				label.setText("-");
				label.setToolTipText(null);
			}
			// The icon factory is called even when the element is null, so it must accept a null
			// element.
			label.setIcon(trainIcon.createIcon(element, state));
		} else if (value instanceof Booster) {
			Accessory accessory = (Accessory) ((Booster) value).getRef();
			if (accessory != null) {
				label.setText(textOf(accessory));
				label.setToolTipText(
						DescriptionFormatter.describe(accessory));
				turnoutIcon.setKind(accessory.getAccessoryType());
			} else {
				label.setText("-");
				label.setToolTipText(null);
				turnoutIcon.setKind(AccessoryType.DEFAULT);
			}
			label.setIcon(turnoutIcon);
		} else if (value instanceof WaitCondition) {
			Block2 block = ((WaitCondition) value).getBlock();
			setLabelText(label, block);
			accessoryIcon.setPowerSource(block);
			label.setIcon(accessoryIcon);
		} else if (value instanceof LaneHolder) {
			Turnout turnout = ((LaneHolder) value).getLane();
			setLabelText(label, turnout);
			relayIcon.setFrom(turnout);
			label.setIcon(relayIcon);
		} else if (value instanceof ReferencedCondition) {
			ResourceItem condition = ((ReferencedCondition) value).getRef();
			setLabelText(label, condition);
			label.setIcon(null);
		} else {
			label.setText("-");
			label.setToolTipText(null);
			label.setIcon(null);
		}
	}

	/**
	 * Shared fallback for referenced items: a null item shows "-" and clears the tool tip.
	 */
	private static void setLabelText(JLabel label, ResourceItem item) {
		if (item != null) {
			label.setText(textOf(item));
			label.setToolTipText(DescriptionFormatter.describe(item));
		} else {
			label.setText("-");
			label.setToolTipText(null);
		}
	}
}
