/*
 * Declares a final class with no declared fields, constructors or methods.
 */
package support.placeholders;

public final class PlaceholderTwo
{
}
