/*
 * An obstacle sprite that reflects a Ball off one of four axis-aligned faces. The size-based
 * constructor builds a 1x59 image from zeroed pixels and checks collisions by bounding box, while
 * the image constructor checks them pixel by pixel.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Mover extends Sprite {
	private int direction;
	private boolean solid;

	public Mover(int xPos, int yPos, int dir, int w, int h) {
		super(Image.createImage(1, 59));
		int[] argb = new int[59];
		int x = 0;

		for (x = 0; x < argb.length; ++x) {
			argb[x] = 0;
		}

		this.direction = dir;
		this.solid = false;
		super.setImage(Image.createRGBImage(argb, 1, 59, false), 1, 59);
		super.setPosition(xPos, yPos);
	}

	public Mover(int xPos, int yPos, int dir, Image img) {
		super(img);
		this.direction = dir;
		this.solid = true;
		setPosition(xPos, yPos);
	}

	public final boolean collidesWithBall(Ball b) {
		return b.collidesWith(this, this.solid);
	}

	public final boolean deflectBall(Ball b, boolean returningToStart) {
		b.revertMove();
		// Direction 0 pushes the ball right, 1 left, 2 up and 3 down; any other value still
		// reverts the move but keeps the velocity.
		if (this.direction == 0) {
			b.bounce((new Vector2D(1.0D, 0.0D)).normalized());
		} else if (this.direction == 1) {
			b.bounce((new Vector2D(-1.0D, 0.0D)).normalized());
		} else if (this.direction == 2) {
			b.bounce((new Vector2D(0.0D, -1.0D)).normalized());
		} else if (this.direction == 3) {
			b.bounce((new Vector2D(0.0D, 1.0D)).normalized());
		}

		return true;
	}
}
