package nl.gallafen.train.bidib;

/**
 * Status of the BiDiB pairing algorithm.
 */
enum PairingState {
    NONE,

    MY_REQUEST,

    THEIR_REQUEST,

    IS_UNPAIRED,

    IS_PAIRED
}
