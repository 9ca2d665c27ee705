/*
 * A mutable pair of double coordinates, with a method that returns a unit-length copy.
 */
package unnamed;

public final class Vector2D {
	public double x;
	public double y;

	public Vector2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public final Vector2D normalized() {
		// A zero vector gives 0/0, so both components become NaN.
		double magnitude = Math.sqrt(this.x * this.x + this.y * this.y);
		return new Vector2D(this.x / magnitude, this.y / magnitude);
	}
}
