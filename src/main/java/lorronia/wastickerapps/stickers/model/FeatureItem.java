package lorronia.wastickerapps.stickers.model;

/**
 * A feature card on the home list: a title and an image that open a link.
 */
public class FeatureItem {
    private String title;
    private String imageUrl;
    private String link;

    /**
     * All three values come from one entry of the home response's "features" array and are not
     * changed afterwards.
     */
    public FeatureItem(String title, String imageUrl, String link) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
