/*
 * Maps each MeasureState ordinal to a case number: WAITING 1, MEASURING 2 and FINISHING 3, with
 * IDLE left at 0.
 */
package nl.gallafen.train.model;

class MeasureStateSwitchMap {
    static final int[] MAP;

    static {
        MAP = new int[MeasureState.values().length];

        // A missing constant throws NoSuchFieldError; catching it leaves that entry at 0 while the
        // others are still set.
        try {
            MAP[MeasureState.WAITING.ordinal()] = 1;

        } catch (NoSuchFieldError pError) {}

        try {
            MAP[MeasureState.MEASURING.ordinal()] = 2;

        } catch (NoSuchFieldError pError) {}

        try {
            MAP[MeasureState.FINISHING.ordinal()] = 3;

        } catch (NoSuchFieldError pError) {}
    }
}
