package lorronia.wastickerapps.stickers.model;

/**
 * The kinds of rows in the home and pack lists: packs, ads, and the home list's two feature cards.
 */
public enum ItemType {
    /**
     * HomeItem rows use all three types; StickerPack defaults to NORMAL.
     */
    NORMAL, ADS, FEATURES
}
