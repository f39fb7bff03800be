package pririra.snapfaceeditor.Interface;

/**
 * Told when every selection on the canvas should be dropped: sticker edit mode, text borders and
 * open text panels.
 */
public interface OnTouch {
    void removeBorder();
}
