package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.BlockHolder;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterHolder;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.model.ControllerHolder;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.Endpoint;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.FeedbackHolder;
import nl.gallafen.train.model.Flag;
import nl.gallafen.train.model.FlagHolder;
import nl.gallafen.train.model.Holder;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.ItemHolder;
import nl.gallafen.train.model.Labelled;
import nl.gallafen.train.model.ModeValue;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.TaskHolder;
import nl.gallafen.train.model.TrackHolder;
import nl.gallafen.train.swing.icon.FlagTypeIcon;
import nl.gallafen.train.swing.icon.IconFactory;
import nl.gallafen.train.swing.icon.PowerIcon;
import nl.gallafen.train.swing.icon.SignalLampIcon;
import nl.gallafen.train.swing.icon.BoosterSwitchIcon;
import nl.gallafen.train.swing.icon.TrainTypeIcon;
import nl.gallafen.train.track.Track;
import nl.gallafen.train.track.TrainMode;

/**
 * {@link ObjectRenderer} is a {@link LabelRenderer} to render a {@link Object} instance.
 */
public final class ObjectRenderer extends LabelRenderer {

  private static final char QUOTE = '\'';

  // icons
  private final TrainTypeIcon trackIcon;

  private final SignalLampIcon switchIcon;

  private final IconFactory signalIcon;

  private final BoosterSwitchIcon lightIcon;

  private final PowerIcon vehicleIcon;

  private final FlagTypeIcon relayIcon;

  public static final String toDisplayText(final Object object) {
    if (object instanceof Labelled) {
      // The cast picks the Labelled overload, so labelled objects are shown quoted.
      return toDisplayText((Labelled) object);
    }

    // render any other object by its string form
    return object.toString();
  }

  /**
   * Obtains the display name for the given item.
   * 
   * @param item item to create a label for
   * @return item display name
   */
  public static final String toDisplayText(final Labelled item) {
    // Names are wrapped in single quotes, for example 'Yard 1'.
    return QUOTE + item.getName() + QUOTE;
  }

  /**
   * Obtains the item and value display name.
   * 
   * @param source item that publishes the specified mode value
   * @param modeValue {@link ModeValue} to render
   * @return route and mode target display name
   */
  public static final String toDisplayText(final Endpoint source, final ModeValue modeValue) {

    // A neutral value has no direction, so only the quoted name is returned.
    if (modeValue.isNeutral()) {
      return QUOTE + source.getName() + QUOTE;
    }

    // mode value to report the item and direction
    final StringBuilder text = new StringBuilder(32);
    text.append(QUOTE);
    text.append(source.getName());
    text.append(QUOTE);
    // Forward adds a right arrow and anything else a left arrow, for example 'Yard 1' →.
    text.append(modeValue.isForward() ? " \u2192" : " \u2190");
    return text.toString();
  }

  /**
   * Constructs a new {@link ObjectRenderer}.
   */
  public ObjectRenderer() {
    super();

    trackIcon = new TrainTypeIcon();
    switchIcon = new SignalLampIcon();
    signalIcon = new IconFactory();
    lightIcon = new BoosterSwitchIcon();
    vehicleIcon = new PowerIcon();
    relayIcon = new FlagTypeIcon();
  }

  // LabelRenderer methods
  @Override
  public Class getType() {
    return Holder.class;
  }

  @Override
  protected void renderValue(final Object value, final JLabel label, final RenderContext context, final StyleTarget result) {
    // The order of these checks matters when a value implements several holder types, because the
    // first match wins.
    if (value instanceof ControllerHolder) {
      final ControllerHolder controller;

      controller = (ControllerHolder) value;
      label.setText(controller.getController().getName());
      label.setToolTipText(null);
      label.setIcon(null);
    }
    else if (value instanceof TaskHolder) {
      final TaskHolder task;

      task = (TaskHolder) value;
      label.setText(task.getTask().getName());
      label.setToolTipText(null);
      label.setIcon(null);
    }
    else if (value instanceof TrackHolder) {
      final Track track;
      final TrackHolder holder;

      holder = (TrackHolder) value;
      track = (Track) holder.getItem();

      // An empty track holder still gets an icon, the demo mode icon, so rows keep the same
      // height.
      if (track != null) {
        label.setText(toDisplayText(track));
        label.setToolTipText(DescriptionFormatter.describe(track));
        trackIcon.setItem(track.getTrainMode());
      }
      else {
        // no track present, show a dash and the demo icon
        label.setText("-");
        label.setToolTipText(null);
        trackIcon.setItem(TrainMode.DEMO);
      }

      label.setIcon(trackIcon);
    }
    else if (value instanceof FeedbackHolder) {
      // render the feedback holder icon and text
      final FeedbackHolder holder;
      final Feedback sensor;

      holder = (FeedbackHolder) value;
      sensor = (Feedback) holder.getItem();

      if (sensor != null) {
        label.setText(toDisplayText(sensor));
        label.setToolTipText(DescriptionFormatter.describe(sensor));
        // The icon instances are shared by every cell this renderer paints, so each call must set
        // their state before use.
        switchIcon.setLampType(sensor.getStateSource());
      }
      else {
        // no feedback present, show a dash and the generic icon
        label.setText("-");
        label.setToolTipText(null);
        switchIcon.setLampType(FeedbackType.OTHER);
      }

      label.setIcon(switchIcon);
    }
    else if (value instanceof Accessory) {
      final Accessory holder;
      final AccessoryState state;
      final TrackElement block;

      holder = (Accessory) value;
      block = holder.getItem();
      state = holder.getAccessoryState();

      if (block != null) {
        label.setText(toDisplayText(block));
        label.setToolTipText(DescriptionFormatter.describeProperties(block));
      }
      else {
        label.setText("-");
        label.setToolTipText(null);
      }

      // Runs even when block is null, so iconFor must accept a null block. state must not be null.
      label.setIcon(signalIcon.createIcon(block, state.getKind(), state));
    }
    else if (value instanceof BoosterHolder) {
      // render the booster holder icon and text
      final BoosterHolder holder;
      final Booster booster;

      holder = (BoosterHolder) value;
      booster = holder.getItem();

      if (booster != null) {
        label.setText(toDisplayText(booster));
        label.setToolTipText(DescriptionFormatter.describe(booster));
        lightIcon.setSwitchInfo(booster);
      }
      else {
        // no booster present, show a dash and the generic icon
        label.setText("-");
        label.setToolTipText(null);
        lightIcon.setSwitchType(BoosterType.OTHER);
      }

      label.setIcon(lightIcon);
    }
    else if (value instanceof BlockHolder) {
      // render the block holder icon and text
      final BlockHolder holder;
      final Block2 block;

      holder = (BlockHolder) value;
      block = holder.getBlock();
      // setLabel covers a null block with a dash, and the power icon is still given the block,
      // which may be null.
      setLabel(label, block);
      vehicleIcon.setPowerSource(block);
      label.setIcon(vehicleIcon);
    }
    else if (value instanceof FlagHolder) {
      // render the flag holder icon and text
      final FlagHolder holder;
      final Flag flag;

      holder = (FlagHolder) value;
      flag = holder.getFlag();
      setLabel(label, flag);
      relayIcon.setFlagInfo(flag);
      label.setIcon(relayIcon);
    }
    else if (value instanceof ItemHolder) {
      setLabel(label, ((ItemHolder) value).getItem());
      label.setIcon(null);
    }
    else {
      label.setText("-");
      label.setToolTipText(null);
      label.setIcon(null);
    }
  }

  /**
   * A null block renders as a dash with no tooltip, matching the other empty cases.
   */
  private static void setLabel(final JLabel label, final Block2 block) {
    if (block != null) {
      label.setText(QUOTE + block.getName() + QUOTE);
      label.setToolTipText(DescriptionFormatter.describe(block));
    }
    else {
      label.setText("-");
      label.setToolTipText(null);
    }
  }

  /**
   * A null item renders as a dash with no tooltip, matching the other empty cases.
   */
  private static void setLabel(final JLabel label, final Item item) {
    if (item != null) {
      label.setText(toDisplayText(item));
      label.setToolTipText(DescriptionFormatter.describe(item));
    }
    else {
      label.setText("-");
      label.setToolTipText(null);
    }
  }
}
