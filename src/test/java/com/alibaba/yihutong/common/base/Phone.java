package com.alibaba.yihutong.common.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.biometrics.BiometricManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.yihutong.common.utils.FileUriUtilsKt;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/** Test help: the devices of a phone, as Robolectric lets the host set them (tests and the start console). */
public final class Phone {
    public static final double LATITUDE = 22.19;
    public static final double LONGITUDE = 113.54;
    /** A 1x1 PNG: what the camera and the picker apps hand back. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private Phone() {
    }

    /** A back camera that records 720p. */
    public static void camera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                16000, CamcorderProfile.QUALITY_720P, 2, 2, 4000000, 30, 1280, 720, 3, 96000, 44100, 1));
    }

    /** A strong biometric sensor with an enrolled finger (Robolectric's biometric stand-in). */
    public static void biometrics(Context app) {
        ShadowBiometricManager manager = Shadow.extract(app.getSystemService(BiometricManager.class));
        manager.setCanAuthenticate(true);
        manager.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }

    /** A GPS fix for the context's own LocationManager (each context has its own here); its listeners get it. */
    public static void locate(Context context) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Answers a camera or picker app that the caller started for a result: the camera writes a small picture to the
     * asked output, a picker hands one back as a content: URI.
     */
    public static void answer(Activity caller, Intent asked) throws IOException {
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()) && output != null) {
            try (OutputStream photo = caller.getContentResolver().openOutputStream(output)) {
                photo.write(PICTURE);
            }
            shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, null);
            return;
        }
        File picked = new File(caller.getCacheDir(), "picked-" + System.currentTimeMillis() + ".png");
        Files.write(picked.toPath(), PICTURE);
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(FileUriUtilsKt.getUriFromFile(picked, caller)));
    }
}
