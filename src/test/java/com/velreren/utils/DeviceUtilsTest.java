/*
 * A Robolectric test checks that DeviceUtils.getUserDataSavePath first gives a folder under the
 * app's external files dir. Once write permission is granted and storage is mounted on an SDK P
 * device, it gives the shared-storage folder and has moved the files already saved in the private
 * one.
 */
package com.velreren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void userDataMovesToSharedStorageOnceItIsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String privatePath = DeviceUtils.getUserDataSavePath(app);
        assertEquals(app.getExternalFilesDir("") + "/.data_secure/sdkdemo/", privatePath);
        // This file, written before the switch, is what the second call must move.
        Files.write(new File(privatePath, "save.dat").toPath(), "level 7".getBytes());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to P through reflection and restored in the finally block, so later tests
        // see the level they were configured with.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            String sharedPath = DeviceUtils.getUserDataSavePath(app);
            assertEquals(Environment.getExternalStorageDirectory() + "/.data_secure/sdkdemo/", sharedPath);
            File moved = new File(sharedPath, "save.dat");
            assertTrue(moved.exists());
            assertEquals("level 7", new String(Files.readAllBytes(moved.toPath())));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
