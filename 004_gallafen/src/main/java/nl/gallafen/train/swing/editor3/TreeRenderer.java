/*
 * Tree cell renderer for the block panel that draws each node as a composite icon with a tooltip.
 * For an ItemNode under a turnout, turntable or transfer-table node, it first looks up the state
 * matching the child's index in the same list ItemNode sizes its children by, then adds a state
 * icon and tip. It then draws the node's own user object with the default icon for its kind. A
 * block position adds its side to the tip, or turns the text red when both sides are set on a
 * block that is not a turntable.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

import nl.gallafen.swing.icon.CompositeIcon;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Connection;
import nl.gallafen.train.model.TurntableSlot;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.SectionState;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.icon.BlockIcon;
import nl.gallafen.train.swing.icon.EndpointIcon;
import nl.gallafen.train.swing.icon.SectionIcon;
import nl.gallafen.train.swing.icon.ShapeIcon;
import nl.gallafen.train.swing.icon.SignalIcon;

final class TreeRenderer extends DefaultTreeCellRenderer
{
    private static final long serialVersionUID = 54587979294314886L;


    /**
     * Rebuilt on every call: it is cleared, then filled with one or two icons, an optional state
     * icon for the node's place under its parent and always an icon for the node's own object.
     */
    private final CompositeIcon iconCache = new CompositeIcon(8);
    /**
     * Each icon is a single mutable instance that is reconfigured on every call. The state icons
     * and the default icons are separate objects, so both can sit in iconCache at once without one
     * overwriting the other's settings.
     */
    private final SectionIcon turnoutInfo = new SectionIcon(TurnoutShape.NONE);
    private final EndpointIcon turntableInfo = new EndpointIcon(TurntablePosition.NONE);
    private final BlockIcon transferInfo = new BlockIcon(StepState.NO_STEP);
    private final SectionIcon turnoutDefault = new SectionIcon(TurnoutShape.NONE);
    private final SignalIcon relayInfo = new SignalIcon(RelayType.NONE);
    private final EndpointIcon turntableDefault = new EndpointIcon();
    private final BlockIcon transferDefault = new BlockIcon();
    private final ShapeIcon trackInfo = new ShapeIcon();


    /**
     * Supplies getOwner() for choosing transfer-table connections, the same choice ItemNode uses
     * to count children.
     */
    final BlockPanel owner;


    public TreeRenderer(BlockPanel owner)
    {
        super();

        this.owner = owner;
        // A non-null tooltip registers this component with Swing's ToolTipManager; each render
        // then replaces the text.
        setToolTipText("");
    }


    /* (non-Javadoc)
     * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                  boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The super call sets the text, colours and a default icon from the value; the icon is
        // replaced below, and the foreground may be overridden.
        Component component = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        String tip = "";
        Color color = null;

        iconCache.clear();

        if (value instanceof ItemNode) {
            ItemNode node = (ItemNode)value;
            Object item = node.getUserObject();
            TreeNode parentNode = node.getParent();

            // A child of an accessory node is drawn with the state its index stands for. getIndex
            // returns -1 for a node that is not a child, and the range checks turn that into the
            // NONE state.
            if (parentNode instanceof ItemNode) {
                Object parent = ((ItemNode)parentNode).getUserObject();

                if (parent instanceof TurnoutModel) {
                    TurnoutModel turnout = (TurnoutModel)parent;
                    int n = parentNode.getIndex(node);
                    TurnoutShape turnoutType = turnout.getTurnoutType();
                    List<TurnoutState> states = turnoutType.getStates();
                    TurnoutState state;

                    // Index n selects the nth state of the turnout's shape, so the second child
                    // shows the second state.
                    if (n >= 0 && n < states.size()) {
                        state = states.get(n);
                    } else {
                        state = TurnoutState.NONE;
                    }

                    turnoutInfo.setKind(turnoutType);
                    turnoutInfo.setMode(state);
                    iconCache.add(turnoutInfo);
                    tip = BlockPanel.accessoryStateLabel + state.getLabel();
                } else if (parent instanceof TurntableDevice) {
                    TurntableDevice turntable = (TurntableDevice)parent;
                    int n = parentNode.getIndex(node);
                    List<? extends TurntableSlot> connections = turntable.getLock().getItems();
                    TurntablePosition position;

                    if (n >= 0 && n < connections.size()) {
                        TurntableSlot connection = connections.get(n);

                        // The step of the matching turntable connection becomes the position used
                        // for both the icon and the tip.
                        position = TurntablePosition.of(connection.getStep(), true);
                    } else {
                        position = TurntablePosition.NONE;
                    }

                    turntableInfo.setKind(turntable.getLock());
                    turntableInfo.setStyle(position);
                    iconCache.add(turntableInfo);
                    tip = BlockPanel.accessoryStateLabel + position.getLabel();
                } else if (parent instanceof NodeState) {
                    NodeState transfer = (NodeState)parent;
                    int n = parentNode.getIndex(node);
                    // Uses the owner's connections, the same list ItemNode counts, so child
                    // indexes and connections line up.
                    List<? extends Connection> connections = transfer.getConnections().getConnectionsFor(owner.getOwner());
                    StepState state;

                    if (n >= 0 && n < connections.size()) {
                        Connection connection = connections.get(n);
                        int index = connection.getStep();

                        state = StepState.create(index, false);
                    } else {
                        state = StepState.NO_STEP;
                    }

                    transferInfo.setKind(transfer.getConnections());
                    transferInfo.setStyle(state);
                    iconCache.add(transferInfo);
                    tip = BlockPanel.accessoryStateLabel + state.getLabel();
                }
            }

            // From here the node's own user object is drawn, so a child shows its state icon plus
            // the icon for whatever it holds.
            value = item;
        }

        // Values that are not ItemNodes skip the parent lookup and are drawn by this chain
        // directly.
        if (value instanceof TurnoutModel) {
            TurnoutModel turnout = (TurnoutModel)value;

            turnoutDefault.setKind(turnout.getTurnoutType());
            turnoutDefault.setMode(TurnoutState.NONE);
            iconCache.add(turnoutDefault);
        } else if (value instanceof SectionState) {
            SectionState state = (SectionState)value;
            TrackSection section = state.getSection();
            SignalState aspects = state.getState();

            // A state without a section uses RelayType.NONE.
            relayInfo.setPosition( (section != null) ? section.getSignal() : RelayType.NONE);
            relayInfo.setAspects(aspects);
            iconCache.add(relayInfo);
        } else if (value instanceof TurntableDevice) {
            TurntableDevice turntable = (TurntableDevice)value;

            turntableDefault.setKind(turntable.getLock());
            turntableDefault.setStyle(TurntablePosition.NONE);
            iconCache.add(turntableDefault);
        } else if (value instanceof NodeState) {
            NodeState transfer = (NodeState)value;

            transferDefault.setKind(transfer.getConnections());
            transferDefault.setStyle(StepState.NO_STEP);
            iconCache.add(transferDefault);
        } else if (value instanceof BlockPosition) {
            BlockPosition position = (BlockPosition)value;
            LayoutBlock block = position.getBlock();
            Direction side = position.getDirection();

            trackInfo.applyState(block);
            iconCache.add(trackInfo);

            // Both sides on a block that is not a turntable turns the cell red; a null block keeps
            // the normal colour.
            if ( (side == Direction.BOTH) && (block != null) && (block.getType() != BlockType.TURNTABLE)) {
                color = Color.RED;
            } else if (side.isAdjacent()) {
                // The side is appended to any accessory tip after a " / " separator.
                if (tip.length() > 0) {
                    tip += " / ";
                }

                tip += BlockPanel.blockSideLabel + side;
            }
        } else if (value instanceof LayoutBlock) {
            LayoutBlock block = (LayoutBlock)value;

            trackInfo.applyState(block);
            iconCache.add(trackInfo);
        } else {
            // Anything else, null included, gets the track icon for no block.
            trackInfo.applyState((LayoutBlock)null);
            iconCache.add(trackInfo);
        }

        setIcon(iconCache);
        setToolTipText(tip);

        // The super call resets the foreground on every call, so red applies only to this cell.
        if (color != null) {
            setForeground(color);
        }

        return component;
    }
}
