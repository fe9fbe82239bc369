package BrameRel;

/**
 * A step, cloud, points label or the player: a box with the image and kind it is drawn with.
 */
public final class Sprite
{
    public int x;
    public int y;
    public int width;
    public int height;
    public int imageIndex;
    public int kind;
    public int baseX;
    public int waveY;
    public int speed;
    public boolean scored;

    public Sprite(final int x, final int y, final int width, final int height, final int imageIndex, final int kind) {
        // Goes through set, so a new sprite starts exactly as a recycled one does.
        this.set(x, y, width, height, imageIndex, kind);
    }

    /**
     * Makes the sprite new: a recycled step scores again and starts moving from its new place.
     */
    public final void set(final int x, final int y, final int width, final int height, final int imageIndex, final int kind) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.imageIndex = imageIndex;
        this.kind = kind;
        // baseX and waveY restart at the new position, so motion begins from there, not from the
        // sprite's old place.
        this.baseX = x;
        this.waveY = y;
        this.speed = 1;
        this.scored = false;
    }
}
