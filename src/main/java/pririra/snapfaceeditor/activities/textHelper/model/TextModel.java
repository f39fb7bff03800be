package pririra.snapfaceeditor.activities.textHelper.model;

import pririra.snapfaceeditor.activities.textHelper.stickerViewText.StickerTextView;

/**
 * A text added to the canvas: its view id, its sticker view and the string it shows.
 */
public class TextModel {

    private final int id;
    private final StickerTextView stickerTextView;
    private final String text;

    public TextModel(int id, StickerTextView stickerTextView, String text) {
        this.id = id;
        this.stickerTextView = stickerTextView;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public StickerTextView getStickerTextView() {
        return stickerTextView;
    }

    public String getText() {
        return text;
    }
}
