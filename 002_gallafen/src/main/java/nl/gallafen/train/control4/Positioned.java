package nl.gallafen.train.control4;

/**
 * A car's place on a lane, as a lane's Route holds it: one of the groups the route hands out
 * (a reserved place stands for itself, a placed one for its car).
 */
public interface Positioned
{
}
