/*
 * Mutable holder for one text value, with no validation.
 */
package com.galtenix.model;

public class Label {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
