/*
 * Stateless top-level helpers: id lookup tables that throw NullPointerException for any unlisted
 * id, a reverse search for compression values, string joining, map entry creation, and thin
 * wrappers that index into or null-check a receiver. Results depend only on the arguments;
 * logException also writes to the Android log.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.renravik.quickpay.service

import net.lingala.zip4j.exception.ZipException as CompressionException
import android.util.Log
import kotlin.jvm.internal.Intrinsics

// The flow placeholder always throws, so the returned exception is never reached
internal fun throwNoImpl(): KotlinNothingValueException {
    kotlinx.coroutines.flow.noImpl()
    return KotlinNothingValueException()
}

/**
 * The message is appended to the caller's builder, which keeps it afterwards; a null message adds
 * the text "null".
 */
fun logException(e: Exception, errorMessage: StringBuilder, TAG: String) {
    errorMessage.append(e.message)
    Log.e(TAG, errorMessage.toString())
}

/**
 * Id 0 and any id above 9 throw instead of returning a default name.
 */
fun alignmentName(alignment: Int): String = when (alignment) {
    7 -> "CENTER"
    6 -> "BASELINE"
    3 -> "TOP"
    8 -> "CENTER_X"
    5 -> "BOTTOM"
    4 -> "RIGHT"
    9 -> "CENTER_Y"
    1 -> "NONE"
    2 -> "LEFT"
    else -> throw NullPointerException()
}

/**
 * Tries methods 1 to 3 in order. For value 8, method 1 gives 0 and method 2 gives 8, so 2 is
 * returned. A value that none of them yields throws.
 */
@Throws(CompressionException::class)
fun findCompressionMethod(value: Int): Int {
    for (method in 1..3) {
        if (toZipCompression(method) == value) {
            return method
        }
    }

    throw CompressionException("Unknown compression method")
}

fun toZipCompression(method: Int): Int = when (method) {
    2 -> 8
    3 -> 99
    1 -> 0
    else -> throw NullPointerException()
}

/**
 * toBitDepth and toPixelBits hold the same table (1 to 16, 2 to 24, 3 to 32); ids outside 1 to 3
 * throw.
 */
fun toBitDepth(colorDepth: Int): Int = when (colorDepth) {
    2 -> 24
    3 -> 32
    1 -> 16
    else -> throw NullPointerException()
}

fun toPixelBits(format: Int): Int = when (format) {
    2 -> 24
    3 -> 32
    1 -> 16
    else -> throw NullPointerException()
}

fun toChannelCount(format: Int): Int = when (format) {
    3 -> 3
    2 -> 2
    1 -> 1
    else -> throw NullPointerException()
}

fun toBitsPerLevel(writeLevel: Int): Int = when (writeLevel) {
    3 -> 16
    2 -> 12
    1 -> 8
    else -> throw NullPointerException()
}

/**
 * Ids 2 and 8 map to the same value, so this table cannot be inverted uniquely; ids outside 1 to
 * 12 throw.
 */
fun getZipSignature(mark: Int): Long = when (mark) {
    7 -> 134630224L
    2 -> 134695760L
    4 -> 101010256L
    9 -> 117853008L
    3 -> 33639248L
    11 -> 1L
    5 -> 808471376L
    12 -> 39169L
    6 -> 84233040L
    8 -> 134695760L
    10 -> 101075792L
    1 -> 67324752L
    else -> throw NullPointerException()
}

/**
 * Returns 1 and 2 unchanged and throws for anything else, so it also works as a range check.
 */
fun toIndex(id: Int): Int = when (id) {
    1 -> 1
    2 -> 2
    else -> throw NullPointerException()
}

/**
 * Subtracts before scaling: alpha 0.5, mask 0.25, scale 4 and offset 1 give 0.25 times 4 plus 1,
 * which is 2.
 */
fun scaleAndOffset(alpha: Float, mask: Float, scaleFactor: Float, offset: Float): Float {
    return ((alpha - mask) * scaleFactor) + offset
}

// Null-checks the receiver and the selector under the given parameter names
fun CharSequence.lengthOf(receiverName: String, selector: Char.() -> Any?, selectorName: String): Int {
    Intrinsics.checkNotNullParameter(this, receiverName)
    Intrinsics.checkNotNullParameter(selector, selectorName)
    return this.length
}

operator fun UInt?.plus(other: Int): UInt {
    // A null receiver throws. A negative Int becomes a large UInt, so 5u plus -1 wraps to 4u.
    return this!! + other.toUInt()
}

operator fun IntRange.plus(offset: Int): Int {
    // Adds to the range's last value, not its length: (1..5) plus 2 gives 7.
    return this.endInclusive + offset
}

fun CharSequence.applyToChar(index: Int, transform: Char.() -> Any?): Any? {
    // An index outside the receiver throws; whatever transform returns is passed back unchanged.
    return this[index].transform()
}

fun UByteArray.applyToByte(index: Int, transform: UByte.() -> Any?): Any? {
    return this[index].transform()
}

fun UIntArray.applyToInt(index: Int, transform: UInt.() -> Any?): Any? {
    return this[index].transform()
}

fun ULongArray.applyToLong(index: Int, transform: ULong.() -> Any?): Any? {
    return this[index].transform()
}

fun UShortArray.applyToShort(index: Int, transform: UShort.() -> Any?): Any? {
    return this[index].transform()
}

fun prefixInt(value: Int, prefix: String): String {
    return StringBuilder(prefix).append(value).toString()
}

fun prefixAny(value: Any?, prefix: String): String {
    return StringBuilder(prefix).append(value).toString()
}

object ConversionUtils {
@JvmStatic
fun concatTwo(first: String, second: String): String {
    return StringBuilder().append(first).append(second).toString()
}

@JvmStatic
fun concatThree(first: String, second: String, third: String): String {
    return StringBuilder().append(first).append(second).append(third).toString()
}
}

fun appendTwo(b: StringBuilder, first: String, second: String): String {
    // Appends into the caller's builder, so the result includes any earlier contents and the
    // builder keeps both strings.
    b.append(first).append(second)
    return b.toString()
}

fun LinkedHashMap<Any, ArrayList<Any>>.putNewList(key: Any): ArrayList<Any> {
    val list = ArrayList<Any>()
    // put replaces any existing list under the same key, so a duplicate key drops the old list.
    put(key, list)
    return list
}

fun MutableMap<Any, ArrayList<Any>>.putNewListInMap(key: Any): ArrayList<Any> {
    val list = ArrayList<Any>()
    this[key] = list
    return list
}

// Null-checks the receiver and the transform under the given parameter names
fun Iterable<Any>.iteratorOf(receiverName: String, transform: Any.() -> Any?, transformName: String): Iterator<Any?> {
    Intrinsics.checkNotNullParameter(this, receiverName)
    Intrinsics.checkNotNullParameter(transform, transformName)
    return iterator()
}

// Null-checks the receiver and the transform under the given parameter names
fun Sequence<Any>.sequenceIteratorOf(receiverName: String, transform: Any.() -> Any?, transformName: String): Iterator<Any?> {
    Intrinsics.checkNotNullParameter(this, receiverName)
    Intrinsics.checkNotNullParameter(transform, transformName)
    return iterator()
}
