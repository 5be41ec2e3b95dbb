/*
 * Immutable item for QuickAccessAdapter. image is a drawable resource id, title is the label, and
 * id is not read by that adapter.
 */
package com.mellenor.paraphrasingtool.models.intro;

public class QuickAccessModel {
    private final int image;
    private final String title;
    private final int id;

    public QuickAccessModel(int image, String title, int id) {
        this.image = image;
        this.title = title;
        this.id = id;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
