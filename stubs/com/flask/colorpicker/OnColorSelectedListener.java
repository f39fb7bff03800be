// A small stand-in for a colour picker library that no registry here serves.
package com.flask.colorpicker;

/**
 * Told each time the user picks a colour in the picker, before the dialog is confirmed.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
