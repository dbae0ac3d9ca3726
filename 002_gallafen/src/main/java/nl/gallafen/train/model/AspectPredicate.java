package nl.gallafen.train.model;

import java.util.function.Predicate;

/**
 * A Predicate over aspects, so method references such as PackedAspect::isGoKind can be passed to
 * the selector.
 */
@FunctionalInterface
public interface AspectPredicate extends Predicate<PackedAspect> {}
