// Stand-in for the UI kit's ShapeMode (ui.kit.core.edittext.shape): the edit-text background shapes, in the order
// of the hwShapeMode attribute values (bubble 0, linear 1, white 2, space 3).
package ui.kit.core.edittext.shape;

public enum ShapeMode {
    BUBBLE,
    LINEAR,
    WHITE,
    SPACE
}
