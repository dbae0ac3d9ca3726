package nl.gallafen.train.core.items;

/**
 * The switchboard items a station editor shares with the pane beside it: the blocks of the
 * edited station.
 * It is empty until a selection is set.
 */
public final class StationSelection extends TurnoutState {
}
