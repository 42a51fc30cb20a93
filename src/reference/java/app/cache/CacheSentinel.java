package app.cache;

/**
 * Stateless ItemFactory with no members of its own, exposed through INSTANCE.
 */
public final class CacheSentinel implements ItemFactory {

    public static final CacheSentinel INSTANCE = new CacheSentinel();
}
