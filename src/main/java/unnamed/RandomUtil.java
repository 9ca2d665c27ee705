package unnamed;

import java.util.Random;

/**
 * Random placement helpers; a new Random is created on every call.
 */
public final class RandomUtil {
    private static final RandomUtil instance = new RandomUtil();

    private RandomUtil() {}

    /**
     * Side 0 gives x in 103..156 and y in 145..150; any other value gives x in 104..156 and y in
     * 180..200.
     */
    public static void placeRandomly(Ball sprite, byte side) {

        int minX, minY, maxX, maxY;
        Random random = new Random();

        if (side == 0) {
            minX = 103;
            maxX = 156;
            minY = 145;
            maxY = 150;
        } else {
            minX = 104;
            maxX = 156;
            minY = 180;
            maxY = 200;
        }

        int rangeX = maxX - minX;
        // The bound is range + 1 so maxX itself can be chosen.
        int x = minX + random.nextInt(rangeX + 1);

        int rangeY = maxY - minY;
        int y = minY + random.nextInt(rangeY + 1);

        sprite.setPosition(x, y);
    }

    /**
     * Generate an integer between the range [minNumber-maxNumber], maxNumber and minNumber included.
     *
     * @param minNumber the lowest possible number
     * @param maxNumber the highest possible number
     * @return an integer in the range [minNumber-maxNumber]
     * @throws IllegalArgumentException if minNumber > maxNumber
     */
    public static int randomInt(int minNumber, int maxNumber) {

        Random r = new Random();
        // Equal bounds always return minNumber; if max - min + 1 overflows int it can become
        // non-positive and nextInt throws.
        return r.nextInt(maxNumber - minNumber + 1) + minNumber;
    }
}
