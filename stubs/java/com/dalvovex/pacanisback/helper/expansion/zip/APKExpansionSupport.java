package com.dalvovex.pacanisback.helper.expansion.zip;

// Stand-in for Google's APK expansion zip library: finds the main and patch obb files.

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    /**
     * Opens main.<mainVersion>.<package>.obb and, when present, patch.<patchVersion>.<package>.obb
     * from Android/obb/<package> on external storage. Gives null when neither file exists.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        String pkg = ctx.getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
        File main = new File(dir, "main." + mainVersion + "." + pkg + ".obb");
        File patch = new File(dir, "patch." + patchVersion + "." + pkg + ".obb");
        ZipResourceFile res = null;
        for (File f : new File[]{main, patch}) {
            if (f.isFile()) {
                if (res == null) res = new ZipResourceFile();
                res.addPatchFile(f);
            }
        }
        return res;
    }
}
