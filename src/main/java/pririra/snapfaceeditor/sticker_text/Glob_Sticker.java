package pririra.snapfaceeditor.sticker_text;

import java.util.ArrayList;

/**
 * Stickers picked in AddStickerActivity. The editing screens clear the list before the picker
 * starts and add one StickerView per entry when it returns RESULT_OK.
 */
public class Glob_Sticker {

    public static ArrayList<Sticker> SelectedSticker = new ArrayList<>();

    /**
     * One picked sticker: the id of its drawable.
     */
    public static class Sticker {
        private final int stickerId;

        public Sticker(int stickerId) {
            this.stickerId = stickerId;
        }

        public int getStickerId() {
            return stickerId;
        }
    }
}
