/*
 * Keeps an aim direction in degrees and draws it as a dotted 30-pixel line from the centre of an
 * attached Ball. attachTo records the ball. The rotate methods change the angle by 3 degrees at a
 * time. When the indicator is visible, draw recomputes the centre from the ball's current position
 * on each call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AngleIndicator {
    private double angle = 0;
    private int centerX = 0;
    private int centerY = 0;
    public boolean visible = false;
    private Ball target;

    public final void attachTo(Ball sprite) {

        target = sprite;
        centerX = sprite.getX() + (sprite.getWidth() / 2);
        centerY = sprite.getY() + (sprite.getHeight() / 2);
    }

    public final double getAngle() {

        // Normalizes the stored angle into the range 0 to 360 and keeps the result. For example,
        // -3 becomes 357 and 363 becomes 3.
        if (angle < 0) {
            angle += 360;
        }

        angle = angle % 360;

        return angle;
    }

    public final void setAngle(double angle) {

        this.angle = angle;
    }

    public final void rotateClockwise() {

        angle += 3;
    }

    public final void rotateCounterclockwise() {

        angle -= 3;

        if (angle < 0) {

            angle += 360;
        }
    }

    public final void draw(Graphics graphics, int x, int y) {

        if (!visible) {
            return;
        }

        if (target != null) {

            centerX = 0 + target.getX() + (target.getWidth() / 2);
            centerY = 0 + target.getY() + (target.getHeight() / 2);
        }

        double radAngle = Math.toRadians(angle);
        // Screen y grows downward, so a larger angle turns the line clockwise on screen. Math.cos
        // and Math.sin accept the angle without normalizing it first.
        int endX = centerX + (int) (30 * Math.cos(radAngle));
        int endY = centerY + (int) (30 * Math.sin(radAngle));

        graphics.setStrokeStyle(Graphics.DOTTED);
        graphics.setColor(0x00FFFF00); //YELLOW
        graphics.drawLine(centerX, centerY, endX, endY);
    }
}
