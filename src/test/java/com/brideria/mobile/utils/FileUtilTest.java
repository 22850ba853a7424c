package com.brideria.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void writesAndReadsLinesAndAFileThatCouldNotBeCreatedReadsEmpty() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil log = new FileUtil(RuntimeEnvironment.getApplication(), "trace");
        log.write(Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("a", "b"), log.read());

        // The storage root is gone, so the file cannot be created.
        File root = Environment.getExternalStorageDirectory();
        for (File file : root.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(root.delete());
        FileUtil missing = new FileUtil(RuntimeEnvironment.getApplication(), "trace");
        assertEquals(Collections.emptyList(), missing.read());
    }
}
