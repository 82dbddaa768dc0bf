/*
 * Null checks for the stream helpers; null throws NullPointerException.
 */
package util.streams;

import java.util.Objects;

final class Checks
{
    private Checks()
    {
    }

    static <T> T notNull(T value)
    {
        return Objects.requireNonNull(value);
    }
}
