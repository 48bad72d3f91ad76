package com.obdatec.mediacodec.android.model.media3extractor;

import com.obdatec.mediacodec.model.mediaextractor.DrmInitData;

import java.util.UUID;

public class Media3DrmInitData extends DrmInitData {

    private androidx.media3.common.DrmInitData drmInitData;

    public Media3DrmInitData(androidx.media3.common.DrmInitData drmInitData) {
        this.drmInitData = drmInitData;
    }

    /**
     * Does not look at schemeUuid. It returns the first scheme's data whenever there is any
     * scheme, and null when there are none.
     */
    @Override
    public SchemeInitData get(UUID schemeUuid) {
        if(drmInitData.schemeDataCount > 0) {
            androidx.media3.common.DrmInitData.SchemeData data = drmInitData.get(0);
            return new SchemeInitData(data.mimeType, data.data);
        }
        return null;
    }
}
