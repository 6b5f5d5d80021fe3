/*
 * Holds one BaseService reference, fixed at construction.
 */
package unnamed;

public final class PlayerHolder {
    public final BaseService service;

    public PlayerHolder(BaseService service) {
        this.service = service;
    }
}
