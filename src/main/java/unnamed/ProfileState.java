/*
 * Pairs a view state with a current string value, which starts null.
 */
package unnamed;

public final class ProfileState {
    public final ViewState viewState;
    public String currentValue;

    public ProfileState(ViewState viewState) {
        this.viewState = viewState;
    }
}
