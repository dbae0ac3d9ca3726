package nl.gallafen.train.model;

/**
 * What an element action or condition is about: a controllable device, a function assignment, a
 * link or the fuel of a car. Actions and conditions hand it out as their subject; it carries no
 * members of its own.
 */
public interface ElementSubject {
}
