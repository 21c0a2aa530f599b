/*
 * Immutable holder of three ints set by the constructor; only the second and third have getters,
 * and the no-argument constructor leaves all three at 0.
 */
package defaultpackage;

public class IntTriple {

    private int first;
    private int second;
    private int third;

    public IntTriple(){

    }

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }
}
