package control;

// public declare enum value for shapes of Barbutton

public enum BarButtonType {
    /**
     * Picks which corners of a segment are rounded.
     */
    Group_First,
    Group_Middle,
    Group_Last,
    Single,
}
