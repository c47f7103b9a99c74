package com.fenmeria.model;

/**
 * One row under an option group in a product's content lists: the option (Property) and its
 * extra price in hundredths. contentType 0 marks an option of the product itself.
 */
public class MealContentShow {

    public Property property;
    public long propId;
    public long extraPrice;
    public int contentType;

    public MealContentShow(Property property, long extraPrice) {
        this.property = property;
        this.propId = property.getId();
        this.extraPrice = extraPrice;
        this.contentType = 0;
    }

    public Property getProperty() { return property; }

    public long getPropId() { return propId; }

    public long getExtraPrice() { return extraPrice; }

    public int getContentType() { return contentType; }
}
