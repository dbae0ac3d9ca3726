package nl.gallafen.text;

/**
 * Gives a text when it is asked for, so that a text can be looked up or built late.
 */
@FunctionalInterface
public interface TextProvider {

  String getText();
}
