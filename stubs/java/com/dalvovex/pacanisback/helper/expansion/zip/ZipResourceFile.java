package com.dalvovex.pacanisback.helper.expansion.zip;

// Stand-in for Google's APK expansion zip library: reads entries with java.util.zip.

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final ArrayList<ZipFile> files = new ArrayList<>();

    /** A file added later overrides the entries of the ones before it. */
    void addPatchFile(File f) throws IOException {
        files.add(0, new ZipFile(f));
    }

    /** Gives null when no file holds the path. */
    public InputStream getInputStream(String path) throws IOException {
        for (ZipFile z : files) {
            ZipEntry e = z.getEntry(path);
            if (e != null) return z.getInputStream(e);
        }
        return null;
    }
}
