package nl.gallafen.train.model;

/**
 * Kind of an intersection part.
 */
public enum PartKind {

	OTHER;
}
