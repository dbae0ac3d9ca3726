/*
 * Turns an address of a train holder into its display text.
 */
package nl.gallafen.train.util;

import nl.gallafen.train.model.TrainHolder;

import org.jetbrains.annotations.NotNull;

/**
 * Formats an address
 */
public interface Formatter {
    String format(@NotNull TrainHolder model, int address);
}
