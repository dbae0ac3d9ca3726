package nl.gallafen.common;

/**
 * A key code (KeyEvent.VK_...) with the modifier mask held with it (InputEvent modifiers).
 * Immutable; equal when code and modifiers are equal.
 */
public final class KeyStroke2 {

    private final int keyCode;
    private final int modifiers;

    public KeyStroke2(int keyCode, int modifiers) {
        this.keyCode = keyCode;
        this.modifiers = modifiers;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getModifiers() {
        return modifiers;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof KeyStroke2)) {
            return false;
        }
        final KeyStroke2 other = (KeyStroke2) obj;
        return keyCode == other.keyCode && modifiers == other.modifiers;
    }

    @Override
    public int hashCode() {
        return keyCode * 31 + modifiers;
    }

    @Override
    public String toString() {
        return keyCode + "/" + modifiers;
    }
}
