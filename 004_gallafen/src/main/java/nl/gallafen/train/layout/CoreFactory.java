/*
 * Supplies the block manager with the concrete objects for blocks and route steps. Each factory
 * method builds a new object straight from its arguments, with no checks and no shared state.
 * Blocks become TrackSensor instances. The route methods wrap the route together with a turnout,
 * signal, turntable, transfer table or block setting. Both block hooks are empty, so initialising
 * a block or refreshing the blocks does nothing here.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.BlockMove;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SignalWrapper;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TransferTableNode;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableNode;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutNode;

public class CoreFactory extends BlockManager {

    /**
     * Constructor
     *
     * @param view view
     */
    public CoreFactory(final TrainView view) {
        super(view);
    }

    @Override
    protected void initializeBlock(final LayoutBlock block) {
    }

    @Override
    protected void refreshBlocks() {
    }

    /**
     * The address argument becomes the TrackSensor's description, which is its second constructor
     * argument.
     */
    @Override
    public LayoutBlock createBlock(final String id, final String address) {
        return new TrackSensor(id, address);
    }

    @Override
    public TurnoutNode findRoute(final Route setup, final TurnoutModel setting) {
        return new TurnoutNode(setup, setting);
    }

    @Override
    public SignalWrapper makeSwitch(final Route setup, final TrackSection item, final SignalState setting) {
        return new SignalWrapper(setup, item, setting);
    }

    @Override
    public TurntableNode addSetup(final Route setup, final TurntableDevice setting) {
        return new TurntableNode(setup, setting);
    }

    @Override
    public TransferTableNode applyChange(final Route setup, final Direction item, final NodeState command) {
        // The direction is passed as the item and the node state as the command, in that order.
        return new TransferTableNode(setup, item, command);
    }

    @Override
    public BlockMove withBlock(final Route setup, final LayoutBlock item, final Direction command) {
        // Here the block is the item and the direction is the command, the reverse of how
        // applyChange places its direction.
        return new BlockMove(setup, item, command);
    }
}
