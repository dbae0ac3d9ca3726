package nl.gallafen.train.control4;

import nl.gallafen.train.model.Train2;

/**
 * Reacts only to members being added; each added train is handed to the owner to be removed from
 * its train block.
 */
class BlockListener implements Listener {

    /**
     * The train block owner.
     */
    final TrainBlock owner;

    /**
     * Constructor.
     *
     * @param owner The owner.
     */
    BlockListener(TrainBlock owner) {
        this.owner = owner;
    }

    public void onMemberRemoved(Train2 targets) {
        // No action on removal.
    }

    public void onMemberAdded(Train2 target) {
        owner.removeTrain(target);
    }

    /**
     * The casts throw ClassCastException for anything that is not a Train2.
     */
    @Override
    public void onAdded(Object target) {
        onMemberAdded((Train2) target);
    }

    @Override
    public void onRemoved(Object target) {
        onMemberRemoved((Train2) target);
    }

}
