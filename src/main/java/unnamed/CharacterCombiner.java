package unnamed;

import android.view.KeyCharacterMap;

/**
 * Joins dead keys with the next character: an accent is kept until a plain character comes, and
 * the pair is replaced by the combined character when there is one.
 */
public final class CharacterCombiner {
    public int combiningCharacter;

    public Character applyCombiningCharacter(int codePoint) {
        char character = (char) codePoint;
        if ((codePoint & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            int accent = codePoint & KeyCharacterMap.COMBINING_ACCENT_MASK;
            // A second accent merges with the held one; if the two do not combine, getDeadChar
            // gives 0 and nothing stays held.
            combiningCharacter = combiningCharacter != 0 ? KeyCharacterMap.getDeadChar(combiningCharacter, accent) : accent;
        } else if (combiningCharacter != 0) {
            int combined = KeyCharacterMap.getDeadChar(combiningCharacter, codePoint);
            // With no combined form the plain character is returned alone and the held accent is
            // dropped.
            if (combined > 0) {
                character = (char) combined;
            }
            combiningCharacter = 0;
        }
        return character;
    }
}
