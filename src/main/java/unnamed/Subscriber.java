/*
 * Holds one AudioSession, fixed at construction, as player.
 */
package unnamed;

public final class Subscriber {
    public final AudioSession player;

    public Subscriber(AudioSession player) {
        this.player = player;
    }
}
