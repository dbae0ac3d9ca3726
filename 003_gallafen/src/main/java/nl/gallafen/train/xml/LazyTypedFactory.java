package nl.gallafen.train.xml;

import java.util.function.BiFunction;

import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.TrackElement;

/**
 * Looks up items by key, creating them of the requested type through the given function.
 *
 */
public final class LazyTypedFactory extends BaseTypedFactory {
 private final BiFunction factory;
 private ElementType type = ElementType.UNKNOWN;

 public LazyTypedFactory(final BiFunction factory) {
 super(null);
 this.factory = factory;
 }

 /**
  * The type must be set before lookup, because lookup may call resolve, which reads it.
  */
 public final TrackElement create(final ElementType type, final String key) {
 // remembered for createItem
 this.type = type;
 return (TrackElement) get(key);
 }

 protected final TrackElement createItem(final String key) {
 // check the resulted accessory against the hinted type
 final TrackElement accessory = (TrackElement) factory.apply(type, key);
 // Only checked with assertions enabled; otherwise a null or mismatched accessory is returned as
 // is.
 assert accessory != null && accessory.getMeasurementType() == type;
 return accessory;
 }

 @Override
 protected TrackElement resolve(final String key) {
 return createItem(key);
 }
}
