/*
 * Shared layout constants: header and cell heights, spacing between cells, and three string tags.
 */
package panel;

public interface CellInfo {

    public static int    cellHeader_Height=30;
    public static int    cellHeight=45;
    public static int    cellDistance=10;
    public static String first="First";
    public static String last="Last";
    public static String content_LeftRight="LeftRight";
}
