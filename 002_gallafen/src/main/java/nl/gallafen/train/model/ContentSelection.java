/*
 * Copies the chosen sides of a locomotive's content state: applyTo reads the snapshot's state,
 * resolves each selected side against a PackedAspect and stores the pair through ContentState.of,
 * and any side that is not selected becomes OFF.
 */
package nl.gallafen.train.model;

public enum ContentSelection {
    NONE, CURRENT, EXPECT, BOTH;

    public boolean includesCurrent() {
        return this == CURRENT || this == BOTH;
    }

    public boolean includesExpected() {
        return this == EXPECT || this == BOTH;
    }

    public void applyTo(Locomotive3 loco, PackedAspect index) {
        final ContentState state = loco.getContentSnapshot().getContent();
        SignalAspect current = SignalAspect.OFF, expected = SignalAspect.OFF;

        if (includesCurrent()) {
            final SignalAspect all = state.getCurrent();
            final int currentIndex = index.expectCount();

            // A positive count replaces ALL with the aspect of that code (ALL with a count of 3
            // gives D3); with no count, ALL or an aspect with code -1 stays OFF.
            if (currentIndex > 0) {
                current = all.isAll() ? current.findByCode(currentIndex) : all;
            } else if (all.isValidCode()) {
                current = all;
            }
        }

        if (includesExpected()) {
            final SignalAspect all = state.getExpected();
            final int expectedIndex = index.advanceCount();

            if (expectedIndex > 0) {
                expected = all.isAll() ? expected.findByCode(expectedIndex) : all;
            } else if (all.isValidCode()) {
                expected = all;
            }
        }

        loco.setContentState(ContentState.of(current, expected));
    }

}
