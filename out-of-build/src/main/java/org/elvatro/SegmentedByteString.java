/*
 * Presents the first byteCount bytes of a buffer's segment chain as one byte string without
 * copying them. The constructor keeps each segment's array, flags the segment as shared, and
 * builds a directory. The first half of the directory holds each segment's cumulative end offset,
 * and the second half holds where its bytes start in the array. getByte, rangeEquals, hashCode,
 * toByteArray and write map logical positions to a segment through a binary search over the first
 * half. The remaining operations copy into a flat ByteString and delegate to it.
 */
package org.elvatro;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {

    /**
     * Arrays taken directly from the buffer's segments. They can hold bytes outside this string's
     * range, so every read goes through the directory offsets.
     */
    final transient byte[][] segments;
    /**
     * For n segments, entries [0, n) are cumulative logical end offsets and entries [n, 2n) are
     * start positions in each array. For example, segments with 3 and 5 readable bytes starting at
     * pos 2 and 0 give [3, 8, 2, 0].
     */
    final transient int[] directory;

    /**
     * Requires 0 <= byteCount <= buffer.size. It reads the chain from buffer.head without changing
     * the buffer's head or size.
     */
    SegmentedByteString(Buffer buffer, int byteCount) {
        // No flat array is passed up, because every read is served from segments through the
        // overridden methods.
        super(null);

        // Validate that offset and byteCount fall within the bounds of the buffer.
        ByteUtil.checkOffsetAndCount(buffer.size, 0, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        // The loop stops as soon as offset reaches byteCount, so the last segment counted can
        // extend past byteCount.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos"); // Empty segment chain.
            }
            offset += (s.limit - s.pos);
            segmentCount++;
        }

        // Walk through the buffer again to assign segments and build the directory.
        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];
        offset = 0;
        segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentCount] = s.data;
            offset += (s.limit - s.pos);
            // Prevent byteCount overflow by capping offset at byteCount.
            directory[segmentCount] = offset > byteCount ? byteCount : offset;
            // With segments of 4 and 6 bytes and byteCount 7, the ends become 4 and 7, and only
            // the first 3 bytes of the second array are ever read.
            directory[segments.length + segmentCount] = s.pos;
            // The array is now referenced by this string as well as by the buffer, and the flag
            // records that on the segment.
            s.shared = true;
            segmentCount++;
        }
    }

    private int segmentIndex(int pos) {
        // Searching for pos + 1 finds the first segment whose end exceeds pos. With ends [3, 8],
        // pos 2 matches end 3 at index 0, and pos 3 misses and yields insertion point 1 through
        // ~i.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    /**
     * Backs the delegating methods below, each of which copies every byte once before doing its
     * work.
     */
    private ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    @Override
    public String utf8() {
        return toByteString().utf8();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof ByteString) {
            ByteString that = (ByteString) o;
            return that.size() == size() && rangeEquals(0, that, 0, size());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means not yet computed, so a string whose hash really is 0
        // recomputes it on every call.
        int result = hash;
        if (result != 0) return result;

        // Uses the same 31 * result + byte fold as Arrays.hashCode over toByteArray(), without
        // building that array.
        result = 1;
        int segmentOffset = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            byte[] segment = this.segments[s];
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - segmentOffset;
            for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
                result = 31 * result + segment[i];
            }
            segmentOffset = nextSegmentOffset;
        }
        hash = result;
        return result;
    }

    @Override
    public byte getByte(int pos) {
        // Checks that pos lies in [0, size()), because the binary search alone would accept
        // positions past the end.
        ByteUtil.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int s = segmentIndex(pos);
        // With ends [3, 8] and starts [2, 0], pos 5 gives s = 1, segmentOffset 3, and array index
        // 5 - 3 + 0 = 2.
        int segmentOffset = (s == 0) ? 0 : directory[s - 1];
        int segmentPos = directory[segments.length + s];
        return segments[s][pos - segmentOffset + segmentPos];
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // An out-of-range request returns false instead of throwing.
        if (offset < 0 || offset > size() - byteCount) return false;

        int s = segmentIndex(offset);
        while (byteCount > 0) {
            // Compute how much of the requested byteCount is in this segment.
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int segmentSize = directory[s] - segmentOffset;
            // segmentSize + segmentOffset - offset equals directory[s] - offset, which is the
            // number of bytes left in this segment from offset.
            int stepSize = Math.min(byteCount, segmentSize + segmentOffset - offset);

            // Compute the relative offset in the segment by undoing the prior subtractions.
            int segmentPos = offset - segmentOffset + directory[segments.length + s];
            // Each chunk is compared against the other string's byte[] overload, so the other
            // string can itself be segmented.
            if (!other.rangeEquals(otherOffset, segments[s], segmentPos, stepSize)) {
                return false;
            }

            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            s++;
        }
        return true;
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Both ranges are checked before any segment is touched, so a request running past either
        // end returns false.
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        int s = segmentIndex(offset);
        while (byteCount > 0) {
            // Compute how much of the requested byteCount is in this segment.
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int segmentSize = directory[s] - segmentOffset;
            int stepSize = Math.min(byteCount, segmentSize + segmentOffset - offset);

            // Compute the relative offset in the segment by undoing the prior subtractions.
            int segmentPos = offset - segmentOffset + directory[segments.length + s];
            if (!ByteUtil.arrayRangeEquals(
                    segments[s], segmentPos, other, otherOffset, stepSize)) {
                return false;
            }

            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            s++;
        }
        return true;
    }

    @Override
    public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override
    public ByteString toAsciiUppercase() {
        return toByteString().toAsciiUppercase();
    }

    @Override
    public int size() {
        return directory[segments.length - 1];
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override
    public ByteString copy() {
        return toByteString().copy();
    }

    @Override
    public String toString() {
        return toByteString().toString();
    }

    @Override
    public byte[] toByteArray() {
        // The copy is sized to size(). Each pass copies one segment's logical slice to its
        // cumulative offset.
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentOffset = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            System.arraycopy(segments[s], segmentPos, result, segmentOffset,
                    nextSegmentOffset - segmentOffset);
            segmentOffset = nextSegmentOffset;
        }
        return result;
    }

    @Override
    public String hex() {
        return toByteString().hex();
    }

    @Override
    void write(Buffer buffer) {
        int segmentOffset = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - segmentOffset;

            Segment segment = new Segment(
                    segments[s], segmentPos, segmentPos + segmentSize, true, false);
            if (buffer.head == null) {
                // In an empty buffer, the first segment becomes a one-element circular list that
                // points to itself.
                buffer.head = segment.prev = segment.next = segment;
            } else {
                // head.prev is the tail, so pushing there appends at the end and keeps the bytes
                // in order.
                buffer.head.prev.push(segment);
            }
            segmentOffset = nextSegmentOffset;
        }
        // After the loop, segmentOffset equals size(), which is the number of bytes added.
        buffer.size += segmentOffset;
    }
}
