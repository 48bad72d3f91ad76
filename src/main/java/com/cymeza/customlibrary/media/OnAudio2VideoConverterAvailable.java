/*
 * Reports either a ready Audio2VideoConverter or the exception raised while creating one.
 */
package com.cymeza.customlibrary.media;

import com.obdatec.feature.audio2video.model.Audio2VideoConverter;

public interface OnAudio2VideoConverterAvailable {
    void onConverterAvailable(Audio2VideoConverter converter);
    void onFailedToCreateConverter(Exception e);

}
