/*
 * Top-level accessors for processor count and typed system properties, each delegating straight to
 * RawSystemProps or TypedSystemProps. JvmName exposes them to Java as class SystemPropsKt.
 */
@file:JvmName("SystemPropsKt")

package unnamed

public val AVAILABLE_PROCESSORS: Int
    get() = RawSystemProps.getAVAILABLE_PROCESSORS()

public fun systemProp(property: String, default: Int, min: Int, max: Int): Int =
    TypedSystemProps.systemProp(property, default, min, max)

public fun systemProp(property: String, default: Long, min: Long, max: Long): Long =
    TypedSystemProps.systemProp(property, default, min, max)

public fun systemProp(propertyName: String): String? =
    RawSystemProps.systemProp(propertyName)

public fun systemProp(property: String, default: Boolean): Boolean =
    TypedSystemProps.systemProp(property, default)
