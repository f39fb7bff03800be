package pririra.snapfaceeditor.Glob;

/**
 * Values shared by the screens.
 */
public class Globals {

    /**
     * Folder under external storage for saved images. It ends with "/" because saveImage joins it
     * to the file name with no separator.
     */
    public static String Edit_Folder_name = "PhotoCollageEditor/";
}
