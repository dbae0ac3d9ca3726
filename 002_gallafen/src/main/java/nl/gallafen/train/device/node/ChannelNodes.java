package nl.gallafen.train.device.node;

import nl.gallafen.chart.Scale;
import nl.gallafen.display.Tone;
import nl.gallafen.train.control.node.MeasureFactory;
import nl.gallafen.train.model.Measure;

/**
 * Makes the measured channels of a module node, each with the thresholds of its bands and the
 * tone of each band.
 */
public final class ChannelNodes {

    public static MeasureFactory create(int index, Measure measure, float[] thresholds, Tone[] tones) {
        return MeasureFactory.of(index, measure, thresholds, toScales(tones));
    }

    public static MeasureFactory create(int index, Measure measure, String label, float[] thresholds, Tone[] tones) {
        return MeasureFactory.of(index, measure, label, thresholds, toScales(tones));
    }

    /**
     * The bands as the booster charts show them: a normal value in the high band, a warning in the
     * medium one and an alarm in the low one; temperatures in the top three bands.
     */
    private static Scale[] toScales(Tone[] tones) {
        final Scale[] scales = new Scale[tones.length];
        for (int i = 0; i < tones.length; i++) {
            switch (tones[i]) {
                case NORMAL: scales[i] = Scale.HIGH; break;
                case WARNING: scales[i] = Scale.MEDIUM; break;
                case ALARM: scales[i] = Scale.LOW; break;
                case TEMPERATURE_LOW: scales[i] = Scale.TOP; break;
                case TEMPERATURE_MEDIUM: scales[i] = Scale.PEAK; break;
                default: scales[i] = Scale.MAX; break;
            }
        }
        return scales;
    }

    private ChannelNodes() {
    }
}
