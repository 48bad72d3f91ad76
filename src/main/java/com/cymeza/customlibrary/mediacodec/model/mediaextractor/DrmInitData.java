package com.cymeza.customlibrary.mediacodec.model.mediaextractor;

import java.util.Arrays;
import java.util.UUID;

/**
 * Abstract lookup of per-scheme initialization data, keyed by scheme UUID.
 */
public abstract class DrmInitData {

    /**
     * Scheme initialization data.
     */
    public static final class SchemeInitData {

        /**
         * The mimeType of {@link #data}.
         */
        public final String mimeType;
        /**
         * The initialization data.
         */
        public final byte[] data;

        /**
         * @param mimeType The mimeType of the initialization data.
         * @param data The initialization data.
         */
        public SchemeInitData(String mimeType, byte[] data) {
            this.mimeType = mimeType;
            this.data = data;
        }

        @Override
        public boolean equals(Object obj) {
            // Also rejects null, so equals(null) returns false rather than throwing.
            if (!(obj instanceof SchemeInitData)) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            SchemeInitData other = (SchemeInitData) obj;
            // mimeType must not be null here; data is compared by content, not by reference.
            return mimeType.equals(other.mimeType) && Arrays.equals(data, other.data);
        }

        @Override
        public int hashCode() {
            // Combines mimeType and the content hash of data, so objects that are equal under
            // equals() hash equally.
            int result = mimeType.hashCode();
            result = result + 31 * Arrays.hashCode(data);
            return result;
        }

    }

    /**
     * Gets the {@link SchemeInitData} for the specified UUID.
     *
     * @param uuid The scheme's UUID.
     * @return The corresponding {@link SchemeInitData}, or null.
     */
    public abstract SchemeInitData get(UUID uuid);

}
