package com.fh.library.example;

import android.os.SystemClock;

import com.fh.library.config.FhLibProvider;

import org.robolectric.Robolectric;

import java.time.Instant;

/**
 * The host's part under Robolectric, which starts no content provider itself: as a device does,
 * the manifest's FhLibProvider is created before the app's onCreate.
 */
public class HostApp extends ExampleApp {

    @Override
    public void onCreate() {
        // Robolectric's clock, which the library reads, starts near 0; a device's shows the date.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Robolectric.buildContentProvider(FhLibProvider.class).create("com.fh.library.provider");
        super.onCreate();
    }
}
