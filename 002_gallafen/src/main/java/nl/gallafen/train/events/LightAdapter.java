package nl.gallafen.train.events;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.StateFlags;

/**
 * No-op TrackListener2 for a DecoderLocomotive whose generic callbacks are routed to the typed ones.
 */
public class LightAdapter implements TrackListener2 {
	public void onTrackEnter(DecoderLocomotive source) {
	}

	public void onTrackLeave(DecoderLocomotive source) {
	}

	public void onTrackSpeed(DecoderLocomotive source, float speed) {
	}

	public void onCount(DecoderLocomotive source, int count) {
	}

	public void onChange(DecoderLocomotive source, Direction2 direction) {
	}

	public void onLevel(DecoderLocomotive source, int level) {
	}

	public void onRange(DecoderLocomotive source, int min, int max) {
	}

	public void onLightDetail(DecoderLocomotive source, Attribute attribute, Object value) {
	}

	public void onLightOpen(DecoderLocomotive source) {
	}

	// Generic callbacks are forwarded to the typed ones; they throw ClassCastException unless the
	// source is a DecoderLocomotive (and the key an Attribute).
	@Override
	public void onCount(Locomotive source, int count) {
		onCount((DecoderLocomotive) source, count);
	}

	@Override
	public void onChange(Locomotive source, Direction2 direction) {
		onChange((DecoderLocomotive) source, direction);
	}

	@Override
	public void onLevel(Locomotive source, int level) {
		onLevel((DecoderLocomotive) source, level);
	}

	@Override
	public void onRange(Locomotive source, int min, int max) {
		onRange((DecoderLocomotive) source, min, max);
	}

	@Override
	public void onOpen(Locomotive source) {
		onLightOpen((DecoderLocomotive) source);
	}

	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
		onLightDetail((DecoderLocomotive) source, (Attribute) key, value);
	}

	@Override
	public void disposed(Configurable source) {
		onLightOpen((DecoderLocomotive) source);
	}
}
