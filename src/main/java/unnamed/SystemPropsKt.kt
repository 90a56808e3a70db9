/*
 * Top-level accessors for processor count and typed system properties, each delegating straight to
 * bh2 or ch2. JvmName exposes them to Java as class ah2.
 */
@file:JvmName("ah2")

package unnamed

public val AVAILABLE_PROCESSORS: Int
    get() = bh2.getAVAILABLE_PROCESSORS()

public fun systemProp(property: String, default: Int, min: Int, max: Int): Int =
    ch2.systemProp(property, default, min, max)

public fun systemProp(property: String, default: Long, min: Long, max: Long): Long =
    ch2.systemProp(property, default, min, max)

public fun systemProp(propertyName: String): String? =
    bh2.systemProp(propertyName)

public fun systemProp(property: String, default: Boolean): Boolean =
    ch2.systemProp(property, default)
