package nl.gallafen.train.util;

/**
 * The profile of a vehicle: the scale its distances are measured in, the factor its mass
 * simulation is scaled by and the speed steps its decoder runs at.
 */
public interface Profile {

    /**
     * @return the scale ratio, e.g. 87 for H0; a distance times this ratio is the real distance
     */
    float getScale();

    /**
     * @return the factor the speed profile is multiplied by when adjusting the speed
     */
    float getFactor();

    /**
     * @return the number of speed steps the decoder runs at
     */
    int getSpeedSteps();
}
