package util.streams;

final class SafeMath
{
    private SafeMath()
    {
    }

    /**
     * The product, held at Integer.MAX_VALUE or MIN_VALUE when it does not fit in an int, so a
     * doubling chunk size stops growing instead of wrapping.
     */
    static int multiply(int a, int b)
    {
        long product = (long) a * b;
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, product));
    }
}
