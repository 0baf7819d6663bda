package model;

/** A text and its colour ("#rrggbb"). */
public final class TextData {
    public final String text;
    public final String hexColor;

    public TextData(String text, String hexColor) {
        this.text = text;
        this.hexColor = hexColor;
    }
}
