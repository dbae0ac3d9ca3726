/*
 * Supplies the accessory module with concrete accessories, each built from the given id and
 * address. Turnouts become Platform objects, turntables become TurntableAccessory objects and
 * transfer tables become TransferTable objects.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.TurntableDevice;

public class ItemFactory extends AccessoryModule {

    /**
     * Constructor
     *
     * @param view view
     */
    protected ItemFactory(final TrainView view) {
        super(view);
    }

    @Override
    public TurnoutModel addTurnout(
            final String id, final String address,
            final TurnoutState state, final TurnoutShape type) {
        return new Platform(id, address, state, type);
    }

    @Override
    public TurntableDevice addTurntable(
            final String id, final String address,
            final TurntablePosition position, final TurntableDecoder type) {
        // The decoder type is passed before the position, the reverse of the parameter order of
        // addTurntable.
        return new TurntableAccessory(id, address, type, position);
    }

    @Override
    public NodeState addTransferTable(
            final String id, final String address, final StepState finalSetup) {
        // The final setup step is the only argument besides id and address.
        return new TransferTable(id, address, finalSetup);
    }

}
