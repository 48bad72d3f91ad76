/*
 * Exposes a media3 DrmInitData through the library's DrmInitData type. It keeps the media3 object
 * itself and builds a new SchemeInitData, holding the scheme's mime type and data, on each
 * successful lookup.
 */
package com.obdatec.mediacodec.android.model.media3extractor;

import com.obdatec.mediacodec.model.mediaextractor.DrmInitData;

import java.util.UUID;

public class Media3DrmInitData extends DrmInitData {

    private androidx.media3.common.DrmInitData drmInitData;

    public Media3DrmInitData(androidx.media3.common.DrmInitData drmInitData) {
        this.drmInitData = drmInitData;
    }

    /**
     * Returns the data of the first scheme that matches schemeUuid, and null when none does.
     */
    @Override
    public SchemeInitData get(UUID schemeUuid) {
        for(int i = 0; i < drmInitData.schemeDataCount; i++) {
            androidx.media3.common.DrmInitData.SchemeData data = drmInitData.get(i);
            if(data.matches(schemeUuid))
                return new SchemeInitData(data.mimeType, data.data);
        }
        return null;
    }
}
