package com.renvalio.weddingphotocollage.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MyAwesomeWizardHelper {
    /**
     * The absolute paths of the files in the folder, sorted by name so that every screen indexes
     * them alike. Empty when the folder is missing or empty.
     */
    public static ArrayList<String> getAllFilesInFolder(File folder) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
