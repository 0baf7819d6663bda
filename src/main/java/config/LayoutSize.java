package config;

/** Largest size, in pixels, that a message's image may take. */
public final class LayoutSize {
    private final int maxWidth;
    private final int maxHeight;

    public LayoutSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
