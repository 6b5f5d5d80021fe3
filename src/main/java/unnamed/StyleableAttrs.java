/*
 * Holds one shared constant array of twelve integers, kept in a fixed order.
 */
package unnamed;

public abstract class StyleableAttrs {
    public static final int[] attrs = new int[]{16842948, 16842987, 16842993, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968621, 2130968639, 2130968661, 2130968669};
}
