package util.streams;

/**
 * Created once by ByteStreams' static initializer; it has nothing to set up.
 */
final class Bootstrap
{
}
