/*
 * Tree node for the block panel that carries an ItemType beside its user object and keeps its
 * children in step with the accessory that object describes. Assigning a turnout, turntable or
 * transfer-table object through setUserObject resizes the children to one per turnout state or
 * connection. Children are trimmed from the end, duplicated in place or appended as copies, and
 * the owning panel is told through markTreeDirty and refreshNode. Relay nodes wrap track sections
 * in a SectionState, and untyped nodes keep an existing BlockPosition when they are given its own
 * block. copy makes the deep clones that every added child is built from.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.tree.DefaultMutableTreeNode;

import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.SectionState;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;

class ItemNode extends DefaultMutableTreeNode
{
    private static final long serialVersionUID = -6094496830947810404L;


    /**
     * Decides how setUserObject treats a new object and which child sync runs, so it must be set
     * before the user object is assigned.
     */
    private ItemType type;


    /**
     * Panel that receives markTreeDirty and refreshNode when children change. It also supplies
     * getOwner for transfer-table connections and is passed on to every copy.
     */
    final BlockPanel owner;


    public ItemNode(BlockPanel owner)
    {
        this(owner, ItemType.UNKNOWN);
    }


    public ItemNode(BlockPanel owner, ItemType type)
    {
        // Starts with no user object and with children not allowed; the type alone decides later
        // handling.
        super(null, false);

        this.owner = owner;
        this.type = type;
    }


    public ItemNode(BlockPanel owner, ItemNode template)
    {
        // Takes the template's user object reference, allowsChildren flag and type, but none of
        // its children; copy adds those separately.
        super(template.getUserObject(), template.getAllowsChildren());

        this.owner = owner;
        this.type = template.getType();
    }


    /**
     * @return the type
     */
    public ItemType getType()
    {
        return type;
    }


    /**
     * @param type the type to set
     */
    public void setType(ItemType type)
    {
        this.type = type;
    }


    /* (non-Javadoc)
     * @see javax.swing.tree.DefaultMutableTreeNode#setUserObject(java.lang.Object)
     */
    @Override
    public void setUserObject(Object object)
    {
        Object previous = getUserObject();

        // Assigning the same instance again does nothing, so no child sync or refresh runs.
        if (previous != object) {
            Object revised = object;

            switch (type) {
                case TURNOUT:
                    super.setUserObject(revised);
                    // The object must be a TurnoutModel or null here, or the cast throws. It is
                    // stored before the children are resized.
                    syncTurnoutChildren((TurnoutModel)revised);
                    break;
                case RELAY:
                    if (object instanceof TrackSection) {
                        // A raw TrackSection is wrapped in a new SectionState; any other object,
                        // including a SectionState, is stored as given.
                        revised = new SectionState((TrackSection)object);
                    }
                    super.setUserObject(revised);
                    break;
                case TURNTABLE:
                    super.setUserObject(revised);
                    syncTurntableChildren((TurntableDevice)revised);
                    break;
                case TRANSFER_TABLE:
                    super.setUserObject(revised);
                    syncTransferTableChildren((NodeState)revised);
                    break;
                case UNKNOWN:
                    // A LayoutBlock given to a node that already holds a BlockPosition on an equal
                    // block keeps the position, and with it the direction. Otherwise the block
                    // itself is stored.
                    if ( (object instanceof LayoutBlock) && (previous instanceof BlockPosition)) {
                        BlockPosition position = (BlockPosition)previous;
                        LayoutBlock block = (LayoutBlock)object;

                        if (block.equals(position.getBlock())) {
                            revised = position;
                        }
                    }

                    // $FALL-THROUGH$
                default:
                    super.setUserObject(revised);
                    break;
            }
        }
    }


    private void syncTurnoutChildren(TurnoutModel turnout)
    {
        // A null turnout counts as TurnoutShape.NONE. The node keeps one child per state of the
        // shape, and TreeRenderer matches states to children by index.
        TurnoutShape turnoutType = (turnout != null) ? turnout.getTurnoutType() : TurnoutShape.NONE;
        int nLeaves = turnoutType.getStates().size();
        int count = getChildCount();

        if (nLeaves != count) {
            if (nLeaves < count) {
                // Surplus children are removed from the end, so those at low indexes stay.
                for (int i = count -1; i >= nLeaves; --i) {
                    remove(i);
                }

                owner.markTreeDirty();
            } else if (nLeaves <= count*2) {
                int i = 0;
                // Because nLeaves is more than count but at most twice count in this branch, n
                // always equals nLeaves - count.
                int n = Math.min(count, nLeaves - count);

                // duplicate existing children in place, each copy right after its original
                for ( ; i < n; ++i) {
                    int post = 2*i;
                    ItemNode node = ((ItemNode)getChildAt(post)).copy();

                    insert(node, post + 1);
                }
            } else {
                // Larger growth appends copies of the first child, or of a fresh UNKNOWN node when
                // there are no children. For example, count 0 and nLeaves 3 appends three copies
                // of a fresh node.
                ItemNode template = (count > 0) ? (ItemNode)getChildAt(0) : new ItemNode(owner);

                for (int i = count; i < nLeaves; ++i) {
                    ItemNode node = template.copy();

                    add(node);
                }

                owner.markTreeDirty();
            }
        }

        // The refresh also runs when the count already matched.
        owner.refreshNode(this);
    }


    private void syncTurntableChildren(TurntableDevice turntable)
    {
        // Resizes the same way as for turnouts, with one child per item of the turntable's
        // connections, or of TurntableConnections.DEFAULT when the turntable is null.
        TurntableConnections connections = (turntable != null) ? turntable.getLock() : TurntableConnections.DEFAULT;
        int nLeaves = connections.getItems().size();
        int count = getChildCount();

        if (nLeaves != count) {
            if (nLeaves < count) {
                for (int i = count -1; i >= nLeaves; --i) {
                    remove(i);
                }

                owner.markTreeDirty();
            } else if (nLeaves <= count*2) {
                int i = 0;
                int n = Math.min(count, nLeaves - count);

                // duplicate existing children in place, each copy right after its original
                for ( ; i < n; ++i) {
                    int post = 2*i;
                    ItemNode node = ((ItemNode)getChildAt(post)).copy();

                    insert(node, post + 1);
                }
            } else {
                ItemNode template = (count > 0) ? (ItemNode)getChildAt(0) : new ItemNode(owner);

                for (int i = count; i < nLeaves; ++i) {
                    ItemNode node = template.copy();

                    add(node);
                }

                owner.markTreeDirty();
            }
        }

        owner.refreshNode(this);
    }


    private void syncTransferTableChildren(NodeState transfer)
    {
        ConnectionTable connections = (transfer != null) ? transfer.getConnections() : ConnectionTable.DEFAULT;
        // Counts only the connections for the owner's getOwner(), the same list TreeRenderer
        // indexes for these children.
        int nLeaves = connections.getConnectionsFor(owner.getOwner()).size();
        int count = getChildCount();

        if (nLeaves != count) {
            if (nLeaves < count) {
                for (int i = count -1; i >= nLeaves; --i) {
                    remove(i);
                }

                owner.markTreeDirty();
            } else if (nLeaves <= count*2) {
                int i = 0;
                int n = Math.min(count, nLeaves - count);

                // duplicate existing children in place, each copy right after its original
                for ( ; i < n; ++i) {
                    int post = 2*i;
                    ItemNode childNode = ((ItemNode)getChildAt(post)).copy();

                    insert(childNode, post + 1);
                }
            } else {
                ItemNode template = (count > 0) ? (ItemNode)getChildAt(0) : new ItemNode(owner);

                for (int i = count; i < nLeaves; ++i) {
                    ItemNode node = template.copy();

                    add(node);
                }

                owner.markTreeDirty();
            }
        }

        owner.refreshNode(this);
    }


    /**
     * Deep copy in which every node shares its user object reference while the children are copied
     * recursively. The result has no parent until it is added somewhere.
     */
    public ItemNode copy()
    {
        ItemNode copy = new ItemNode(owner, this);

        // Children are walked only when this node allows them.
        if (getAllowsChildren()) {
            for (int i = 0, n = getChildCount(); i < n; ++i) {
                ItemNode node = (ItemNode)getChildAt(i);
                ItemNode copied = node.copy();

                copy.add(copied);
            }
        }

        return copy;
    }
}
