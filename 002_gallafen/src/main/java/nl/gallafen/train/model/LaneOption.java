package nl.gallafen.train.model;

/**
 * Option flags of a lane, the element class of the flag set stored under
 * {@link LaneProperty#OPTIONS}. No lane option is defined: an options element
 * names none of them, so it reads as an empty set.
 */
public enum LaneOption {
    ;
}
