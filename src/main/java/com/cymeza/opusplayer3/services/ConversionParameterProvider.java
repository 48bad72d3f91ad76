/*
 * Gives the whole app one shared Audio2VideoDataProvider, lazily created on first use. It hands
 * its base class a fixed shared-preference name, so the sharing action and the video services work
 * with the same stored conversion settings.
 */
package com.cymeza.opusplayer3.services;

import com.cymeza.customlibrary.media.service.Audio2VideoDataProvider;

public class ConversionParameterProvider extends Audio2VideoDataProvider {

    private static ConversionParameterProvider instance = null;

    public static ConversionParameterProvider getInstance() {
        if (instance == null) {
            instance = new ConversionParameterProvider();
        }
        return instance;
    }

    private ConversionParameterProvider() {
        super();
    }

    @Override
    public String getSharedPrefName() {
        return "ConversionParameterProvider_shared_pref";
    }

}
