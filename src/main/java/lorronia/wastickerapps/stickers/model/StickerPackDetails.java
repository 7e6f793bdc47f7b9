package lorronia.wastickerapps.stickers.model;

import java.util.List;

/**
 * A pack's name, its first four preview files and the image files listed with it.
 */
public class StickerPackDetails {
    /**
     * The fields have no accessors, so only classes in the model package can read them.
     */
    String name;
    String image1, image2, image3, image4;
    List<String> imageFiles;

    public StickerPackDetails(String name, String image1, String image2, String image3, String image4,
                              List<String> imageFiles) {
        this.name = name;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.imageFiles = imageFiles;
    }
}
