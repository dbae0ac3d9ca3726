package nl.gallafen.train.control2;

/**
 * Takes the output settings that {@link AspectPlanner} plans for an accessory: the output, its
 * level and, for pulsed or blinking outputs, the time in 60 Hz ticks.
 */
public interface PlanSink {

	void setOutput(int output, int level, int ticks);
}
