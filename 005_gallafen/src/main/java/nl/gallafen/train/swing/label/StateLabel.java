/*
 * Renders tree entries for accessory nodes as a composite icon, a text and an optional tooltip. A
 * TreeEntry value feeds the composite icon and is unwrapped to its node. That node is examined
 * twice: the type of its parent decides the state icon and tooltip, and its own type decides the
 * main icon and display text. Every icon field is one instance reused and reconfigured on each
 * render, and the composite is cleared first so icons from a previous row do not carry over.
 */
package nl.gallafen.train.swing.label;

import java.util.List;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.LabelRenderer;

import javax.swing.JLabel;

import nl.gallafen.util.Messages;
import nl.gallafen.swing.tree.TreeEntry;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.accessory.Crossing;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.Flag;
import nl.gallafen.train.model.FlagType;
import nl.gallafen.train.model.Mode;
import nl.gallafen.train.model.ModeOption;
import nl.gallafen.train.model.ModeValue;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.accessory.ShiftTable;
import nl.gallafen.train.model.ShiftTableConfig;
import nl.gallafen.train.model.ShiftTablePosition;
import nl.gallafen.train.model.accessory.ShiftTableState;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.accessory.TransferTable;
import nl.gallafen.train.model.TransferTableConfig;
import nl.gallafen.train.model.TransferTablePosition;
import nl.gallafen.train.model.TransferTableState;
import nl.gallafen.train.model.accessory.Turntable;
import nl.gallafen.train.model.TurntableConfig;
import nl.gallafen.train.model.TurntableState;
import nl.gallafen.train.model.node.BlockNode;
import nl.gallafen.train.model.node.CrossingNode;
import nl.gallafen.train.model.node.FlagNode;
import nl.gallafen.train.model.node.Node;
import nl.gallafen.train.model.node.RelayNode;
import nl.gallafen.train.model.node.ShiftTableNode;
import nl.gallafen.train.model.node.SignalNode;
import nl.gallafen.train.model.node.TransferTableNode;
import nl.gallafen.train.model.node.TurntableNode;
import nl.gallafen.train.swing.entries.ComponentKind;
import nl.gallafen.train.swing.icon.FlagTypeIcon;
import nl.gallafen.train.swing.icon.PowerIcon;
import nl.gallafen.train.swing.icon.ShiftTableIcon;
import nl.gallafen.train.swing.icon.SignalIcon;
import nl.gallafen.train.swing.icon.SignalModeIcon;
import nl.gallafen.train.swing.icon.TransferBridgeIcon;
import nl.gallafen.train.swing.icon.TransferTableIcon;
import nl.gallafen.train.swing.icon.TurntableIcon;

public final class StateLabel extends LabelRenderer {

  /**
   * Prefix for signal-option tooltips: the looked-up message followed by " = ", then the option's
   * label.
   */
  private static final String accessoryStatePrefix =
      Messages.get("accessory.state") + " = ";
  /**
   * Prefix shared by the turntable, transfer-table and shift-table tooltips, followed by a
   * one-based step number or "-".
   */
  private static final String turntableStatePrefix =
      Messages.get("turntable.state.step") + " = ";

  /**
   * Holds the tree entry, a main icon and a state icon. It is cleared at the start of every render
   * and filled by the branches below.
   */
  private final nl.gallafen.swing.icon.tree.CompositeIcon icon;
  private final PowerIcon powerIcon = new PowerIcon();
  private final FlagTypeIcon flagIcon = new FlagTypeIcon();
  private final SignalModeIcon modeIcon = new SignalModeIcon();
  private final SignalIcon signalIcon = new SignalIcon();
  private final TransferTableIcon crossingIcon = new TransferTableIcon();
  private final TurntableIcon shiftIcon = new TurntableIcon();
  private final TransferBridgeIcon transferIcon = new TransferBridgeIcon();
  private final ShiftTableIcon tableIcon = new ShiftTableIcon();
  /**
   * The icons from here on serve the state role, separate from the main-role instances above. One
   * render can need a main and a state icon of the same class, and a shared instance would be
   * overwritten by the second configuration.
   */
  private final SignalModeIcon modeValueIcon = new SignalModeIcon();
  private final SignalIcon signalStateIcon = new SignalIcon();
  private final TransferTableIcon crossingStateIcon =
      new TransferTableIcon();
  private final TurntableIcon shiftStateIcon = new TurntableIcon();
  private final TransferBridgeIcon transferStateIcon = new TransferBridgeIcon();
  private final ShiftTableIcon tableStateIcon = new ShiftTableIcon();

  public StateLabel(int size) {
    icon = new nl.gallafen.swing.icon.tree.CompositeIcon(20, size);
  }

  @Override
  public Class getType() {
    return TreeEntry.class;
  }

  @Override
  protected void renderValue(Object value, JLabel label,
                        RenderContext context,
                        StyleTarget cell) {
    // Defaults kept when the value is not a node, or when the node and its parent match none of
    // the listed types: text "-" and no tooltip.
    String text = "-";
    String tooltip = null;
    icon.clear();
    Object item = value;

    // A TreeEntry is unwrapped to its value and shown with the composite icon. Any other value is
    // examined as it is and shown with no icon.
    if (value instanceof TreeEntry) {
      final TreeEntry source = (TreeEntry) value;
      item = source.getValue();
      icon.setEntry(source);
      label.setIcon(icon);
    } else {
      label.setIcon(null);
    }
    if (item instanceof Node) {
      Node node = (Node) item;
      // The parent decides the state icon, and this node's index among the parent's children
      // selects which option or position it stands for.
      Node nodeBase = node.getParent();
      // State icon taken from the parent node.
      if (nodeBase instanceof SignalNode) {
        SignalNode accessory = (SignalNode) nodeBase;
        Signal signal = accessory.getSignal();
        int idx = accessory.indexOf(node);
        // A parent with no signal is treated as Mode.NONE, so the option lookup still has a list
        // to index.
        Mode signalMode =
            signal != null ? signal.getMode() : Mode.NONE;
        List<ModeOption> modes = signalMode.getOptions();
        ModeOption mode;
        // An index outside the option list, negative or too large, falls back to ModeOption.NONE.
        // For example, index 2 in a mode with two options gives NONE.
        if (idx >= 0 && idx < modes.size()) {
          mode = modes.get(idx);
        } else {
          mode = ModeOption.NONE;
        }
        modeValueIcon.setMode(signalMode);
        modeValueIcon.setOption(mode);
        icon.setStateIcon(modeValueIcon);
        tooltip = accessoryStatePrefix + mode.getLabel();

      } else if (nodeBase instanceof TurntableNode) {
        TurntableNode turntable = (TurntableNode) nodeBase;
        Turntable table = turntable.getTurntable();
        int idx = turntable.indexOf(node);
        // A parent with no turntable uses TurntableConfig.EMPTY, so the position count and icon
        // configuration still have a value.
        TurntableConfig info =
            table != null ? table.getConfig()
                                  : TurntableConfig.EMPTY;
        TurntableState state;
        // An index within the position count selects that position. The tooltip shows the state's
        // index plus one, so state index 0 reads "= 1". Any other index gives TurntableState.NONE
        // and "-".
        if (idx >= 0 && idx < info.getPositionCount()) {
          state = TurntableState.of(info.getPosition(idx), true);
          tooltip = turntableStatePrefix + (state.getIndex() + 1);
        } else {
          state = TurntableState.NONE;
          tooltip = turntableStatePrefix + '-';
        }
        shiftStateIcon.setConfig(info);
        shiftStateIcon.setState(state);
        icon.setStateIcon(shiftStateIcon);
      } else if (nodeBase instanceof TransferTableNode) {
        TransferTableNode tableNode = (TransferTableNode) nodeBase;
        ModeValue mode = tableNode.getModeValue();
        TransferTable table = tableNode.getTransferTable();
        int idx = tableNode.indexOf(node);
        TransferTableConfig info =
            table != null ? table.getConfig()
                                     : TransferTableConfig.EMPTY;
        TransferTableState state;
        // The range decision is left to the config lookup, which takes the node index together
        // with the parent's mode value. A null result selects NONE and a "-" tooltip.
        TransferTablePosition position = info.getPosition(idx, mode);
        if (position != null) {
          state = TransferTableState.of(position.getValue());
          tooltip = turntableStatePrefix + (state.getIndex() + 1);
        } else {
          state = TransferTableState.NONE;
          tooltip = turntableStatePrefix + '-';
        }
        transferStateIcon.setConfig(info);
        transferStateIcon.setState(state);
        icon.setStateIcon(transferStateIcon);
      } else if (nodeBase instanceof ShiftTableNode) {
        ShiftTableNode tableNode = (ShiftTableNode) nodeBase;
        ShiftTable table = tableNode.getShiftTable();
        int idx = tableNode.indexOf(node);
        ShiftTableConfig info =
            table != null ? table.getConfig()
                                  : ShiftTableConfig.EMPTY;
        ShiftTableState state;
        // A null lookup result takes the NONE branch.
        ShiftTablePosition position = info.getPosition(idx);
        if (position != null) {
          state = ShiftTableState.of(position.getValue());
          tooltip = turntableStatePrefix + (state.getIndex() + 1);
        } else {
          state = ShiftTableState.NONE;
          tooltip = turntableStatePrefix + '-';
        }
        tableStateIcon.setConfig(info);
        tableStateIcon.setState(state);
        icon.setStateIcon(tableStateIcon);
      } else if (nodeBase instanceof RelayNode) {
        RelayNode relay = (RelayNode) nodeBase;
        Relay relayAccessory = relay.getRelay();
        // The relay type is converted through RelayType.of when a relay is present, or set to NONE
        // when it is not. The state comes from the relay node itself. This branch and the crossing
        // branch set no tooltip, so it stays null.
        RelayType relayType =
            relayAccessory != null ? RelayType.of(relayAccessory.getType()) : RelayType.NONE;
        RelayState state = relay.getState();
        signalStateIcon.setRelayType(relayType);
        signalStateIcon.setRelayState(state);
        icon.setStateIcon(signalStateIcon);
      } else if (nodeBase instanceof CrossingNode) {
        CrossingNode crossing = (CrossingNode) nodeBase;
        Crossing crossingAccessory = crossing.getCrossing();
        // The crossing type falls back to NONE when no crossing is present, while the alignment
        // always comes from the node's own state.
        CrossingType type =
            crossingAccessory != null ? crossingAccessory.getType()
                                      : CrossingType.NONE;
        CrossingState state = crossing.getState();
        crossingStateIcon.setTableType(type);
        crossingStateIcon.setTableAlignment(state);
        icon.setStateIcon(crossingStateIcon);
      }
      // Main icon and text taken from the node itself.
      if (node instanceof BlockNode) {
        // Each branch from here follows the same pattern. When the model object is present, the
        // text is its display name and the main icon is configured from it. Otherwise the text is
        // the component kind's generic name and the icon gets a NONE or EMPTY setting.
        Block2 block = ((BlockNode) node).getBlock();
        if (block != null) {
          text = block.getDisplayName();
          powerIcon.setPowerType(block.getType2());
        } else {
          text = ComponentKind.BLOCK.getText();
          powerIcon.setPowerType(BlockType.NONE);
        }
        icon.setMainIcon(powerIcon);
      } else if (node instanceof FlagNode) {
        Flag flag = ((FlagNode) node).getFlag();
        if (flag != null) {
          text = flag.getDisplayName();
          flagIcon.setFlagType(flag.getFlagType());
        } else {
          text = ComponentKind.FLAG.getText();
          flagIcon.setFlagType(FlagType.NONE);
        }
        icon.setMainIcon(flagIcon);
      } else if (node instanceof SignalNode) {
        Signal signal = ((SignalNode) node).getSignal();
        if (signal != null) {
          text = signal.getDisplayName();
          modeIcon.setMode(signal.getMode());
        } else {
          text = ComponentKind.SIGNAL.getText();
          modeIcon.setMode(Mode.NONE);
        }
        icon.setMainIcon(modeIcon);
      } else if (node instanceof RelayNode) {
        RelayNode relay = (RelayNode) node;
        Relay relayAccessory = relay.getRelay();
        if (relayAccessory != null) {
          text = relayAccessory.getDisplayName();
          // The main relay icon gets the relay's type directly, while the state branch above
          // converts it with RelayType.of first.
          signalIcon.setRelayType(relayAccessory.getType());
        } else {
          text = ComponentKind.RELAY.getText();
          signalIcon.setRelayType(RelayType.NONE);
        }
        icon.setMainIcon(signalIcon);
      } else if (node instanceof CrossingNode) {
        CrossingNode crossing = (CrossingNode) node;
        Crossing crossingAccessory = crossing.getCrossing();
        if (crossingAccessory != null) {
          text = crossingAccessory.getDisplayName();
          crossingIcon.setTableType(crossingAccessory.getType());
        } else {
          text = ComponentKind.CROSSING.getText();
          crossingIcon.setTableType(CrossingType.NONE);
        }
        icon.setMainIcon(crossingIcon);
      } else if (node instanceof TurntableNode) {
        TurntableNode turntable = (TurntableNode) node;
        Turntable table = turntable.getTurntable();
        if (table != null) {
          text = table.getDisplayName();
          // The main turntable icon gets the whole config. The state icon above gets the same
          // config together with a selected position.
          shiftIcon.setConfig(table.getConfig());
        } else {
          text = ComponentKind.TURNTABLE.getText();
          shiftIcon.setConfig(TurntableConfig.EMPTY);
        }
        icon.setMainIcon(shiftIcon);
      } else if (node instanceof TransferTableNode) {
        TransferTableNode tableNode = (TransferTableNode) node;
        TransferTable table = tableNode.getTransferTable();
        if (table != null) {
          text = table.getDisplayName();
          transferIcon.setConfig(table.getConfig());
        } else {
          text = ComponentKind.TRANSFER_TABLE.getText();
          transferIcon.setConfig(TransferTableConfig.EMPTY);
        }
        icon.setMainIcon(transferIcon);
      } else if (node instanceof ShiftTableNode) {
        ShiftTableNode tableNode = (ShiftTableNode) node;
        ShiftTable table = tableNode.getShiftTable();
        if (table != null) {
          text = table.getDisplayName();
          tableIcon.setConfig(table.getConfig());
        } else {
          text = ComponentKind.SHIFT_TABLE.getText();
          tableIcon.setConfig(ShiftTableConfig.EMPTY);
        }
        icon.setMainIcon(tableIcon);
      }
    }
    // Text and tooltip are written on every path. A non-node value shows "-" with no tooltip, and
    // a node under a relay, a crossing or an unlisted parent shows no tooltip.
    label.setText(text);
    label.setToolTipText(tooltip);
  }
}
