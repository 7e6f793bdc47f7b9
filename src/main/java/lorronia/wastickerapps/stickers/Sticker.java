package lorronia.wastickerapps.stickers;

import java.io.Serializable;
import java.util.List;

/**
 * One sticker of a pack: its file name (the .webp that is added to WhatsApp) and its emojis.
 */
public class Sticker implements Serializable {
    /**
     * Serializable so a StickerPack carrying this list can travel in an Intent extra.
     */
    public String imageFileName;
    public List<String> emojis;

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }
}
