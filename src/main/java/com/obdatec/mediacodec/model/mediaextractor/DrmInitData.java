/*
 * Abstract lookup of DRM initialization data by scheme UUID, where each entry pairs a MIME type
 * with raw bytes and compares by value.
 */
package com.obdatec.mediacodec.model.mediaextractor;

import java.util.Arrays;
import java.util.UUID;

public abstract class DrmInitData {
    public abstract SchemeInitData get(UUID schemeUuid);
    public static final class SchemeInitData {
        public final String mimeType;
        public final byte[] data;
        public SchemeInitData(String mimeType, byte[] data) {
            this.mimeType = mimeType;
            this.data = data;
        }
        @Override
        public boolean equals(Object obj) {
            // The instanceof test also rejects null before any field is read.
            if (!(obj instanceof SchemeInitData)) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            SchemeInitData other = (SchemeInitData) obj;
            // Byte arrays compare by content; a null mimeType here would throw.
            return mimeType.equals(other.mimeType) && Arrays.equals(data, other.data);
        }
        @Override
        public int hashCode() {
            return mimeType.hashCode() + 31 * Arrays.hashCode(data);
        }
    }
}
