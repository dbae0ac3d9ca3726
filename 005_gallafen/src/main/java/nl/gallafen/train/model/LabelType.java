package nl.gallafen.train.model;

/**
 * How a layout label shows its item: by text or by image.
 */
public enum LabelType {
	TEXT,
	IMAGE
}
