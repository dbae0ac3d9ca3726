package nl.gallafen.train.layout;

/**
 * Makes the owner that a board reports its changes to and that runs its tasks.
 */
public interface OwnerFactory {

    BoardOwner createOwner(Board board);
}
