package com.obdatec.utility

import java.nio.ByteBuffer
import java.nio.ShortBuffer
import kotlin.math.min

/**
 * Class containing some basic functions for various purposes.
 *
 * `object` classes have no constructor and their functions are a bit like `companion object` functions from other
 * classes.
 *
 * @constructor Private so no instances can be created.
 */
object Utility {

    // Functions that involve Strings.
    /**
     * Returns [number] padded with leading zeros to at least [pad] number of digits.
     *
     * @param number the number that needs to be padded.
     * @param pad the minimum number of digits that [number] should have.
     */
    fun getStringWithZeroPadding(number: Int, pad: Int): String {
        var numberAsString = number.toString()

        // Adding leading zeros.
        if (numberAsString.length < pad) {
            // The range end is fixed before the loop, so the loop adds exactly pad minus the
            // original length zeros.
            for (i in 0 until pad - numberAsString.length) {
                numberAsString = "0$numberAsString"
            }
        }

        return numberAsString
    }


    // Functions that involve Buffers.
    /**
     * Returns the remaining content of [buffer] as a `ShortArray`.
     *
     * The [buffer] gets rewound to position 0.
     */
    fun getShortArrayFromBuffer(buffer: ShortBuffer): ShortArray {
        // Sized from remaining(), so copying starts at the current position, not at 0.
        val shortArray = ShortArray(buffer.remaining())

        // Each get() advances the position. The rewind that follows moves it to 0, not back to
        // where copying began.
        for (index in shortArray.indices) {
            shortArray[index] = buffer.get()
        }

        // Rewinding the buffer.
        buffer.rewind()

        return shortArray
    }

    /**
     * Returns the remaining content of [buffer] as a `ByteArray`.
     *
     * The [buffer] gets rewound to position 0.
     */
    fun getByteArrayFromBuffer(buffer: ByteBuffer): ByteArray {
        // Sized from remaining(), so bytes before the current position are left out.
        val byteArray = ByteArray(buffer.remaining())

        for (index in byteArray.indices) {
            byteArray[index] = buffer.get()
        }

        // Rewinding the buffer.
        buffer.rewind()

        return byteArray
    }


    // Functions that involve Array<T>.
    /** Returns subset of [array], with indices [indices]. */
    fun <T> getSubArrayOfIndices(array: Array<T>, indices: IntArray): Array<T> {
        // Keeps the order and duplicates of indices. An index outside array throws
        // IndexOutOfBoundsException.
        return array.sliceArray(indices.toList())
    }


    // Functions that involve IntArray.
    /** Returns the subset of [array], with indices [indices]. */
    fun getSubArrayOfIndices(array: IntArray, indices: IntArray): IntArray {
        return array.sliceArray(indices.asList())
    }


    /**
     * Copies data from [source] to [destination], starting from the current position of [source].
     *
     * If not all the data of [source] was copied, then it returns the remaining data as a new `ByteBuffer`. Otherwise,
     * returns `null`.
     *
     * @param source the buffer that will be copied into [destination].
     * @param destination the buffer that will contain data from the [source].
     * @param numberOfBytesCopied a wrapper object that will return by the end of the function the number of bytes
     * copied. Its initial value is **not** used by the function.
     * @return A [ByteBuffer] with the leftover bytes of [source], or `null` if all data were copied from [source].
     */
    fun copyAndReturnLeftover(
        source: ByteBuffer,
        destination: ByteBuffer,
        numberOfBytesCopied: NumberOfBytesCopiedWrapper = NumberOfBytesCopiedWrapper()
    ): ByteBuffer? {
        // For example, 10 bytes left in source and 4 free in destination copies 4 and leaves 6.
        val numberOfBytesToCopy = min(source.remaining(), destination.remaining())
        numberOfBytesCopied.numberOfBytesCopied = numberOfBytesToCopy

        // Copying bytes from source to destination.
        if (numberOfBytesToCopy > 0) {
            val sourceLimit = source.limit()
            // put(ByteBuffer) throws BufferOverflowException if source has more remaining than
            // destination, so the limit is narrowed temporarily and then restored.
            source.limit(source.position() + numberOfBytesToCopy)
            destination.put(source)
            source.limit(sourceLimit)
        }

        // Returning leftover bytes.
        return if (source.hasRemaining()) {
            // The leftover is a new buffer, and this put drains source to its limit. flip readies
            // it for reading from 0.
            val leftoverBytes = ByteBuffer.allocate(source.remaining())
            leftoverBytes.put(source)
            leftoverBytes.flip()
            leftoverBytes
        } else {
            null
        }
    }


    // Functions that involve Lists.
    /**
     * Moves the element from [fromIndex] to [toIndex] and returns the modified list.
     *
     * If the indices do not make sense, then the list is returned unmodified.
     */
    fun <T> List<T>.moveElement(fromIndex: Int, toIndex: Int): List<T> {
        // Invalid indices return this same instance; otherwise a new list is returned.
        if (fromIndex < 0 || fromIndex >= this.size || toIndex < 0 || toIndex >= this.size) return this
        val tmpList = this.toMutableList()
        // After removeAt the list is one shorter, but toIndex is at most the old size minus one,
        // so add stays valid. For example, [a, b, c] moving 0 to 2 gives [b, c, a].
        tmpList.add(toIndex, tmpList.removeAt(fromIndex))
        return tmpList.toList()
    }


    // Inner classes.
    /**
     * Used as a wrapper for the number of bytes copied when copying bytes between `ByteBuffer`s.
     *
     * @property numberOfBytesCopied the object that will hold the return number of bytes copied.
     */
    data class NumberOfBytesCopiedWrapper(var numberOfBytesCopied: Int = 0)
}
