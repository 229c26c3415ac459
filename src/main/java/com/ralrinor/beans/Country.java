/*
 * Immutable holder pairing a country name and capital with two int identifiers, one for a flag
 * image and one for a shape image.
 */
package com.ralrinor.beans;

public class Country {

    private String country;
    private String capital;
    /**
     * Drawable resource ids, as GameData passes them.
     */
    private int flagID;
    private int shapeID;

    public Country(String country, String capital, int flagID, int shapeID) {

        this.country = country;
        this.capital = capital;
        this.flagID = flagID;
        this.shapeID = shapeID;

    }

    public String getCountry() {
        return country;
    }

    public String getCapital() {
        return capital;
    }

    public int getFlagID() { return flagID; }

    public int getShapeID() { return shapeID; }
}
