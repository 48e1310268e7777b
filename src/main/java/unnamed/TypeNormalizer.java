/*
 * Folds type 2 into type 1 and returns every other value unchanged: 2 gives 1, 3 gives 3, 7 gives
 * 7.
 */
package unnamed;

public final class TypeNormalizer {

    public final int normalize(int type) {
        switch (type) {
            case 1: {
                type = 1;
                break;
            }
            case 2: {
                type = 1;
                break;
            }
            case 3: {
                type = 3;
                break;
            }
        }
        return type;
    }
}
