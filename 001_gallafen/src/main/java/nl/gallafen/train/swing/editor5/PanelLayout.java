package nl.gallafen.train.swing.editor5;

/**
 * How a layout settings panel places its parts: two side by side, around a device, or around a
 * centre item.
 */
public enum PanelLayout {
	DUO,
	DEVICE,
	CENTER
}
