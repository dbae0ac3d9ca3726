package nl.gallafen.train.model;

public interface SoundKind {
}
