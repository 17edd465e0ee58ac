/*
 * A cell's position in a grouped list, or NONE.
 */
package panel;

public enum CellType {
    
    Single,
    Group_First,
    Group_Last,
    Group_Middle,
    NONE
    
}
