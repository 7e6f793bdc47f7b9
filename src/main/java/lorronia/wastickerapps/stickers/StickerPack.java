/*
 * Holds one pack's server fields plus its sticker list. MainActivity sets the list and store link
 * after construction, the details screen reads the list, and the provider reads the text fields to
 * build its metadata rows. Whole packs are passed between screens as Serializable extras and kept
 * in Hawk.
 */
package lorronia.wastickerapps.stickers;

import android.os.Parcel;

import java.io.Serializable;
import java.util.List;

import lorronia.wastickerapps.stickers.model.ItemType;

/**
 * A sticker pack as the server lists it, or an ad slot in a pack list when itemType is ADS.
 */
public class StickerPack implements Serializable {
    /**
     * The identifier is the key of the pack's sticker list in Hawk, the name of its download
     * folder and the segment WhatsApp uses in provider URIs, so it must stay stable.
     */
    public String identifier;
    public String name;
    public String publisher;
    /**
     * Holds the name after MainActivity has replaced spaces with underscores; the provider and
     * downloader use it as given.
     */
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String packImage1;
    public String searchKeywords;
    public String androidPlayStoreLink;
    /**
     * Constructed packs default to NORMAL; only ad slots are set to ADS.
     */
    public ItemType itemType = ItemType.NORMAL;
    /**
     * Neither constructor sets this, so it stays null until setStickers is called, and code that
     * loops over getStickers needs it set first.
     */
    private List<Sticker> stickers;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile,
                       String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite, String packImage1, String searchKeywords) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.packImage1 = packImage1;
        this.searchKeywords = searchKeywords;
    }

    /**
     * Reads the constructor's fields in its order; an empty parcel gives a blank pack.
     */
    public StickerPack(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }
}
