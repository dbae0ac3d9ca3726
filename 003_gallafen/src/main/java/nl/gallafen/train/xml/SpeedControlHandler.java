/*
 * Reads a speed-control element into a speed per step. onStart allocates the arrays sized by
 * count, 128 entries by default, plus a backward array when direction-specific is true. Each speed
 * child writes its forward and backward, or single, value at its step, scaled by the element's
 * speed unit. Steps outside the array are ignored, and steps never written stay 0. Tables are
 * built on request with SpeedTable.of and can be resampled to another step count.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

public final class SpeedControlHandler extends ElementHandler {

    /**
     * Unit and arrays set in startWithCount; backwardSpeeds stays null unless the element is
     * direction-specific.
     */
    private SpeedUnit speedUnit;
    private float[] stepSpeeds;
    private float[] backwardSpeeds;

    private SpeedControlState state = SpeedControlState.NONE;

    public SpeedControlHandler(final ConfigContext context) {
        super(context);
    }

    @Override
    public String elementName() {
        return "speed-control";
    }

    @Override
    public void reset() {
        speedUnit = null;
        stepSpeeds = null;
        backwardSpeeds = null;
    }

    @Override
    public void onStart(final Attributes attributes) {
        // Highest step 127, so the default count is 128 entries.
        startWithCount(attributes, 127);
    }

    /**
     * Lets a caller choose a different highest step; for example, 28 gives 29 entries for steps 0
     * to 28.
     */
    public void startWithCount(final Attributes attributes, final int defaultCount) {
        final String tagName = elementName();
        super.onStart(attributes);

        // An explicit count attribute gives the array length directly.
        final int count = AttributeReader.getInt(tagName, attributes, "count", defaultCount + 1);
        stepSpeeds = new float[count];
        if (AttributeReader.getBoolean(tagName, attributes, "direction-specific", false)) {
            backwardSpeeds = new float[count];
        }

        speedUnit = readSpeedUnit(tagName, attributes);
        state = SpeedControlState.NONE;
    }

    @Override
    public void onChildStart(final String tagName, final Attributes attributes) {
        switch (state) {
            case NONE:
                if ("speed".equals(tagName)) {
                    state = SpeedControlState.STEP;
                    final int step = AttributeReader.getRequiredInt(tagName, attributes, "step");
                    // Out-of-range steps are dropped silently: with count 128, step 130 writes
                    // nothing, but the child is still consumed in STEP.
                    if (step >= 0 && step < stepSpeeds.length) {
                        // Direction-specific elements require forward and backward; otherwise a
                        // single value is required.
                        if (backwardSpeeds != null) {
                            final float forwardSpeed = AttributeReader.getRequiredFloat(tagName, attributes, "forward");
                            final float backwardSpeed = AttributeReader.getRequiredFloat(tagName, attributes, "backward");
                            stepSpeeds[step] = speedUnit.scale(forwardSpeed);
                            backwardSpeeds[step] = speedUnit.scale(backwardSpeed);
                        } else {
                            final float speed = AttributeReader.getRequiredFloat(tagName, attributes, "value");
                            stepSpeeds[step] = speedUnit.scale(speed);
                        }
                    }
                    break;
                }
                // falls through
            default:
                rejectSubtag(tagName);
        }
    }

    @Override
    public void onChildText(final String tagName, final CharSequence text) {
        switch (state) {
            case NONE:
                endIfMatches(tagName);
                break;
            case STEP:
                // The closing text of a speed child returns to NONE.
                state = SpeedControlState.NONE;
                break;
        }
    }

    public SpeedTable getStepSpeeds() {
        return SpeedTable.of(stepSpeeds);
    }

    public SpeedTable getStepSpeed(final int step) {
        // Resamples the whole forward table to the given step count.
        return SpeedTable.resample(getStepSpeeds(), step);
    }

    public SpeedTable getBackwardSpeeds() {
        // The array passed here is null when the element was not direction-specific.
        return SpeedTable.of(backwardSpeeds);
    }

    public SpeedTable getBackwardSpeed(final int step) {
        return SpeedTable.resample(getBackwardSpeeds(), step);
    }

    public SpeedTable getSpeedControl() {
        return getStepSpeeds();
    }

    @Override
    public Object getResult() {
        return getSpeedControl();
    }
}
