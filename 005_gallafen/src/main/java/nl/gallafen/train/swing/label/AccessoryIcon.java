/*
 * Adapts a single direction icon to the item-label renderer. The no-argument constructor starts
 * with a block-side icon showing Direction.NONE, and the other constructor builds a
 * LiveDirectionIcon from the given DirectionSource. Reset, direction and request calls pass
 * straight to that icon. setValue forwards only Direction options. Each render calls iconFor,
 * which updates the shared icon from the holder and returns that same instance.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.control.signal.DirectionSource;
import nl.gallafen.train.model.Aspect2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.DirectionRequest;
import nl.gallafen.train.model.Option;
import nl.gallafen.train.model.OptionHolder;
import nl.gallafen.train.swing.icon.BlockSideIcon;
import nl.gallafen.train.swing.icon.LiveDirectionIcon;

/**
 * Renderer that shows a {@link Direction} icon.
 */
public final class AccessoryIcon extends ItemLabelRenderer<Option, OptionHolder> {

  private final BlockSideIcon icon;

  public AccessoryIcon() {
    super(Aspect2.class);
    icon = new BlockSideIcon(Direction.NONE);
  }

  public AccessoryIcon(DirectionSource source) {
    icon = new LiveDirectionIcon(source);
  }

  public void reset() {
    icon.reset();
  }

  public Direction getDirection() {
    return icon.getDirection();
  }

  public void setDirection(Direction direction) {
    icon.setDirection(direction);
  }

  public void setRequest(DirectionRequest request) {
    icon.setRequest(request);
  }

  /**
   * Options that are not a Direction are ignored, and the icon keeps the direction it already had.
   */
  @Override
  public void setValue(Option value) {
    if (value instanceof Direction) {
      setDirection((Direction) value);
    }
  }

  /**
   * The same icon object is returned on every call, so it holds only the state of the holder
   * passed in last.
   */
  @Override
  protected Icon iconFor(OptionHolder direction) {
    icon.update(direction);
    return icon;
  }

  @Override
  public int getType() {
    return icon.getIconHeight();
  }
}
