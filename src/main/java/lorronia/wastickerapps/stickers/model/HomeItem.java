package lorronia.wastickerapps.stickers.model;

import java.util.ArrayList;

import lorronia.wastickerapps.stickers.StickerPack;

/**
 * One row of the home list: a titled strip of packs, an ad, or the two feature cards.
 */
public class HomeItem {
    /**
     * ADS and FEATURES rows are built with a null title and a null pack list.
     */
    public ItemType type;
    private String title;
    private ArrayList<StickerPack> stickerPacks;

    public HomeItem(ItemType type, String title, ArrayList<StickerPack> stickerPacks) {
        this.type = type;
        this.title = title;
        this.stickerPacks = stickerPacks;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<StickerPack> getStickerPacks() {
        return stickerPacks;
    }
}
