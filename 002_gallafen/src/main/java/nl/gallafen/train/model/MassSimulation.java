package nl.gallafen.train.model;

import java.util.function.IntFunction;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.SpeedUnit;

/**
 * Configuration for how to slow down or speed up the motor
 * in a series of steps.
 *
 *
 */
public final class MassSimulation {

    /**
     * Mass values up to LIMIT may resolve to the cached instances.
     */
    public static final int MAX_SIMPLE = 50;

    public static final int LIMIT = 100;

    private static final double STEP = 0.1;


    /**
     * Zero mass with one step means no simulation.
     */
    public static final MassSimulation NONE = new MassSimulation(0, 1);

    private static final int CACHE_SIZE = 4;
    /**
     * Preallocated instances with mass LIMIT and steps 1 to 4, held at index steps - 1.
     */
    private static final ImmutableList CACHE = ImmutableList.generate(CACHE_SIZE,
        (IntFunction<MassSimulation>) index -> new MassSimulation(LIMIT, index + 1));

    /**
     * Always yields mass LIMIT (or NONE), whatever mass the caller had.
     */
    private static MassSimulation ofSteps(int steps) {
        
        if (steps <= 0)
            return NONE;
        
        if (steps > CACHE_SIZE)
            return new MassSimulation(LIMIT, steps);
        
        return (MassSimulation) CACHE.get(steps - 1);
    }


    /**
     * Any non-positive input gives NONE. Only mass equal to LIMIT uses the cache.
     */
    public static MassSimulation of(int mass, int steps) {
        
        if (mass <= 0 || steps <= 0)
            return NONE;

        return mass == LIMIT ? ofSteps(steps) : new MassSimulation(mass, steps);
    }
    
    
    /**
     * The number of ms delay between speed increments.
     * 0 = no mass simulation.
     */
    private final int mass;


    /**
     * The number of speed steps to perform in a single increment.
     */
    private final int steps;


    private MassSimulation(int mass, int steps) {
        this.mass = mass;
        this.steps = steps;
    }


    /**
     * Check if the mass is zero
     * 
     * @return
     */
    public boolean isNone() {
        return mass == 0;
    }


    /**
     * The number of ms delay between speed increments.
     * 0 = no mass simulation.
     * 
     * @return
     */
    public int getMass() {
        return mass;
    }


    /**
     * The number of speed steps to perform in a single increment.
     * 
     * @return
     */
    public int getSteps() {
        return steps;
    }


    @Override
    public int hashCode() {
        // XOR hashing: swapped values such as (2,3) and (3,2) collide, which equals allows.
        return mass ^ steps;
    }


    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null || getClass() != that.getClass())
            return false;
        return sameValue((MassSimulation) that);

    }


    public boolean sameValue(MassSimulation other) {
        return mass == other.mass && steps == other.steps;

    }

    @Override
    public String toString() {
        if (mass == 0)
            return "No mass simulation";

        StringBuilder sb = new StringBuilder();
        sb.append("Mass simulation = ");
        sb.append(mass);
        sb.append(" ms (");
        sb.append(steps);
        sb.append(')');
        return sb.toString();
    }


    /**
     * Moves at most steps toward stop without overshooting. Example: steps 4, 10 toward 12 gives
     * 12.
     */
    private int stepToward(int start, int stop) {
        return start < stop
            ? Math.min(start + steps, stop)
            : Math.max(start - steps, stop);
    }


    /**
     * Create a mass simulation for the first step from start towards stop 
     * 
     * @param start
     * @param stop
     * @return the step to execute with the delay to apply, null without mass simulation
     */
    public DecoderTiming plan(int start, int stop) {
        if (isNone())
            return null;

        // Plans only the first increment; the caller repeats the call for the rest.
        int step = stepToward(start, stop);
        return new DecoderTiming(step, mass);
    }



    /**
     * Estimate the delay required to perform a mass simulation over the provided 
     * number of steps.
     * 
     * @param from
     * @param to
     * @return
     */
    private double totalDelay(int from, int to, SpeedTable table) {
        // Include endpoint in the sum
        int step = stepToward(from, to);
        // The start step is left out of the sum; every later step through to is included, with to
        // added first.
        double duration = table.getSpeed(to);

        // Terminates because stepToward clamps at to. If from equals to, the first step equals to
        // and the loop is skipped.
        while (step != to) {
            duration += table.getSpeed(step);
            step = stepToward(step, to);
        }

        // The summed speeds (default unit) are taken in metres per second.
        return SpeedUnit.DEFAULT.convert(SpeedUnit.M_S, duration) * STEP;
    }


    /**
     * Estimate the energy required to reach the provided speed, expressed as delay
     * 
     * @param speed
     * @return
     */
    private static double energy(float speed) {
        // Scale factors are fixed empirical constants.
        return SpeedUnit.DEFAULT.convert(SpeedUnit.M_S, speed) * STEP * 70;
    }


    /**
     * Estimate the cost of accelerating to a particular speed step,
     * using this speed simulation.
     * 
     * @param from      start index
     * @param to        end index
     * @param table     speed table for accelerating to the given step
     * @return
     */
    public float cost(int from, int to, SpeedTable table) {
        if (isNone())
            return 0;

        // The energy term uses the starting speed only.
        float speed = table.getSpeed(from);

        double time = totalDelay(from, to, table);
        return (float) (energy(speed) + time * mass);
    }


    /**
     * Match the configured acceleration time with the measured.
     * <p>
     * In case no time is left after the energy cost, then no mass is returned.
     * 
     * @param time      the measured time 
     * @param from      starting index
     * @param to        end index
     * @param table     speed table
     * @return
     */
    public MassSimulation adjustedFor(float time, int from, int to, SpeedTable table) {
        if (isNone() || from == to)
            return NONE;

        float startSpeed = table.getSpeed(from);
        double delay = totalDelay(from, to, table);

        // How much time do we have to "spend" on overcoming mass
        double timeLeft = time - energy(startSpeed);

        // No mass is possible when nothing is left after the energy cost or the delay is zero.
        if (delay == 0 || timeLeft <= 0)
            return NONE;

        int count = Math.abs(from - to);
        float mass = (float) (timeLeft / delay);
        int steps = this.steps;

        // Doubles mass and steps together, keeping the delay per step constant, until the mass
        // reaches LIMIT or the steps would exceed the range. Example: mass 30, steps 1, count 8
        // gives 120 and 4.
        while (mass < LIMIT && steps * 2 <= count) {
            mass *= 2;
            steps *= 2;
        }

        return withValues(Math.round(mass), steps);
    }


    /**
     * Create a scaled copy of the mass simulation.
     * 
     * @param factor factor by which to multiply the simulation
     * @return scaled simulation
     */
    public MassSimulation scaled(float factor) {
        // A factor of 1 returns this unchanged.
        return factor == 1 ? this : withMass(Math.round(mass * factor));
    }


    /**
     * Create a similar mass simulation, using a specified mass.
     * 
     * @param mass
     * @return
     */
    private MassSimulation withMass(int mass) {
        // Only mass LIMIT resolves through ofSteps, which yields the cached instance with the
        // current steps.
        return this.mass == mass ? this : (mass == LIMIT
            ? ofSteps(steps)
            : new MassSimulation(mass, steps));
    }


    /**
     * Create a similar mass simulation, using a specific value set.
     * 
     * @param mass
     * @param steps
     * @return
     */
    private MassSimulation withValues(int mass, int steps) {
        // Returns this when both values already match.
        return this.mass == mass && this.steps == steps ? this
            : new MassSimulation(mass, steps);
    }
}
