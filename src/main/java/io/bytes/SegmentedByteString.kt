/*
 * Byte string whose contents are spread over several byte arrays and described by a directory. The
 * first segments.size entries of directory hold each segment's cumulative logical end, and the
 * next segments.size entries hold where its bytes start inside its array. Reads, comparisons and
 * hashing walk these runs in place, while utf8, lowercasing, toString and toByteArray first copy
 * them into one contiguous array.
 */
package io.bytes

import arrays.checkOffsetAndCount
import arrays.unsafeRangeEquals
import lookup.segment
import kotlin.math.min

/**
 * The superclass gets the empty instance's data, so the content lives only in segments and
 * directory, and the methods here read those instead.
 */
internal class SegmentedByteString(
    @Transient @JvmField val segments: Array<ByteArray>,
    @Transient @JvmField val directory: IntArray
) : ByteString(EMPTY.data) {
    override fun size(): Int = directory[segments.size - 1]

    override fun utf8(): String = ByteString(segmentsToBytes()).utf8()

    override fun getByte(i: Int): Byte {
        directory[segments.size - 1].toLong().checkOffsetAndCount(i.toLong(), 1)
        val segment = segment(i)
        // For segments of 3 and 5 bytes with start offsets 2 and 0, directory is [3, 8, 2, 0].
        // Byte 4 lies in segment 1, whose logical start is 3, so it is read as segments[1][4 − 3 +
        // 0].
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val runOffset = directory[segments.size + segment]
        return segments[segment][i - segmentOffset + runOffset]
    }

    override fun base64(): String = throw NullPointerException()

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        } else if (other is ByteString && other.size() == size() && rangeEquals(other, size())) {
            return true
        }

        return false
    }

    override fun rangeEquals(offset: Int, other: ByteArray, otherStart: Int, byteCount: Int): Boolean {
        var bufferOffset = offset
        var otherOffset = otherStart

        // An out-of-range request returns false instead of throwing.
        if (bufferOffset < 0 || bufferOffset > size() - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount) {
            return false
        }

        val bufferLimit = bufferOffset + byteCount
        var segment = segment(bufferOffset)

        while (bufferOffset < bufferLimit) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentLimit = directory[segment] - segmentOffset
            val runOffset = directory[segments.size + segment]
            // The compare stops at the end of the current run or at bufferLimit, whichever comes
            // first. With directory [3, 8, 2, 0], offset 1 and count 4 compare 2 bytes from
            // segment 0, then 2 from segment 1.
            val overlapLimit = min(bufferLimit, segmentLimit + segmentOffset).toInt()

            val segmentDataOffset = bufferOffset - segmentOffset + runOffset
            val overlapByteCount = overlapLimit - bufferOffset

            if (!segments[segment].unsafeRangeEquals(other, segmentDataOffset, otherOffset, overlapByteCount)) {
                return false
            }

            bufferOffset += overlapByteCount
            otherOffset += overlapByteCount
            segment++
        }
        return true
    }

    override fun rangeEquals(other: ByteString, byteCount: Int): Boolean {
        // Compares from offset 0 on both sides, handing each run of this string to
        // other.rangeEquals.
        if (size() - byteCount < 0) {
            return false
        }

        var otherOffset = 0
        var bufferOffset = 0
        val bufferLimit = byteCount
        var segment = segment(0)
        while (bufferOffset < bufferLimit) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentLimit = directory[segment] - segmentOffset
            val runOffset = directory[segments.size + segment]
            val overlapLimit = min(bufferLimit, segmentLimit + segmentOffset).toInt()
            val segmentDataOffset = bufferOffset - segmentOffset + runOffset
            val overlapByteCount = overlapLimit - bufferOffset
            if (!other.rangeEquals(otherOffset, segments[segment], segmentDataOffset, overlapByteCount)) {
                return false
            }
            bufferOffset += overlapByteCount
            otherOffset += overlapByteCount
            segment++
        }

        return true
    }

    override fun toAsciiLowercase(): ByteString = ByteString(segmentsToBytes()).toAsciiLowercase()

    override fun hashCode(): Int {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed,
        // so contents that hash to 0 are rehashed on every call.
        var result = hashCode
        if (result == 0) {
            val segmentCount = segments.size
            var s = 0
            result = 1
            var segmentOffset = 0
            while (s < segmentCount) {
                var i = directory[segmentCount + s]
                val segmentLimit = directory[s]
                val segment = segments[s]
                val limit = segmentLimit - segmentOffset + i
                while (i < limit) {
                    // Uses the same 31-based polynomial over all bytes in order, so the value does
                    // not depend on how the bytes are split into segments.
                    result = result * 31 + segment[i]
                    i++
                }
                s++
                segmentOffset = segmentLimit
            }
            hashCode = result
        }
        return result
    }

    override fun toByteArray(): ByteArray = segmentsToBytes()

    /**
     * Appends views of the segment arrays to the buffer's circular list without copying any bytes,
     * and adds byteCount to the buffer's size once at the end.
     */
    override fun write(buffer: Buffer, byteCount: Int) {
        var s = segment(0)
        var pos = 0
        while (pos < byteCount) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentSize = directory.get(s) - segmentOffset
            val runOffset = directory[segments.size + s]

            val bytesToCopy = min(byteCount, segmentSize + segmentOffset) - pos
            val segmentPos = (pos - segmentOffset + runOffset)
            // shared = true flags that the array is also referenced by this string.
            val segment = Segment(segments[s], segmentPos, segmentPos + bytesToCopy, shared = true)
            // An empty buffer gets the segment as a one-node circular list; otherwise the segment
            // is pushed onto the tail found at head.prev.
            if (buffer.head == null) {
                segment.prev = segment
                segment.next = segment
                buffer.head = segment
            } else {
                buffer.head!!.prev!!.push(segment)
            }
            pos += bytesToCopy
            s++
        }

        buffer.size += byteCount.toLong()
    }

    fun segmentsToBytes(): ByteArray {
        val result = ByteArray(size())
        var segmentOffsetShift = 0
        var i = 0
        segments.indices.forEach { s ->
            val segmentOffset = directory[segments.size + s]
            val segmentLimit = directory[s]
            val segmentSize = segmentLimit - segmentOffsetShift
            segments[s].copyInto(
                destination = result,
                destinationOffset = i,
                startIndex = segmentOffset,
                endIndex = segmentOffset + segmentSize
            )
            i += segmentSize
            segmentOffsetShift = segmentLimit
        }
        return result
    }

    override fun toString(): String = ByteString(segmentsToBytes()).toString()
}
