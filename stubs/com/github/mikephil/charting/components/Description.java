// Stand-in for MPAndroidChart's chart description (MPAndroidChart, not served). The app writes the
// text field directly, so it is public here.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    public String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
