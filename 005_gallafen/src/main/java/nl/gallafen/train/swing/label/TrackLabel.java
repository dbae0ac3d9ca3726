/*
 * Renders TrackPiece items through ProviderLabel, which supplies their text from the
 * SignalInfoFormatter. This class adds the null text and a SideIcon. The one icon is reconfigured
 * on every call from the track's Direction config and that direction's primary and secondary
 * parts.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.TrackPiece;
import nl.gallafen.train.swing.entries.ComponentKind;
import nl.gallafen.train.swing.icon.SideIcon;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * Table cell renderer for {@link TrackPiece tracks}.
 */
public final class TrackLabel extends ProviderLabel {

  private final SideIcon icon = new SideIcon();

  public TrackLabel(SignalInfoFormatter provider) {
    super(provider);
  }

  @Override
  public Class getValueClass() {
    return TrackPiece.class;
  }

  @Override
  protected String nullText() {
    return ComponentKind.TRACK.getText();
  }

  protected Icon getIcon(TrackPiece track) {
    Direction entry = track.getConfig();
    icon.configure(entry, entry.getPrimary(), entry.getSecondary());
    return icon;
  }

  @Override
  protected Icon iconOf(Item item) {
    // The cast means only TrackPiece items may reach this method.
    return getIcon((TrackPiece) item);
  }
}
