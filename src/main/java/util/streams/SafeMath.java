package util.streams;

final class SafeMath
{
    private SafeMath()
    {
    }

    /**
     * Throws ArithmeticException when the product does not fit in an int.
     */
    static int multiply(int a, int b)
    {
        return Math.multiplyExact(a, b);
    }
}
