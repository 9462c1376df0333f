/*
 * Resolves resource paths and directories against one storage root, chosen once when the lazily
 * created singleton is built: the app's external files directory when external storage is mounted,
 * otherwise its internal files directory. The mode never changes afterwards, so a later change in
 * storage state is not picked up. Every method branches on that mode, and ASSETS branches use the
 * asset manager instead of the file system. Image resources with a null format are probed as .jpg
 * first and then .png; other resources use getAbstractRelativePath unchanged. Most lookups report
 * a missing file as false or null instead of throwing.
 */
package com.caltalin.core.resources;

import android.os.Environment;

import com.caltalin.core.application.MApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class FileManager {

    private static FileManager _manager = null;

    /**
     * Creates the manager on the first call and returns that same instance afterwards; there is no
     * locking around the null check.
     */
    public static FileManager getSharedManager()
    {
        if (_manager == null) {
            _manager = new FileManager();
        }
        return _manager;
    }

    /**
     * Root selector read by every method below; set only in the constructor.
     */
    private StorageLocation mode;

    private FileManager() {
        // The ASSETS location is never chosen here, so the ASSETS branches below only matter if
        // mode is set some other way.
        if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            mode = StorageLocation.SDCARD;
        } else {
            mode = StorageLocation.INTERNAL;
        }
    }

    /**
     * Creates the folder and any missing parents under the root; File.mkdirs also returns false
     * when the directory already exists, so false does not always mean nothing is there. ASSETS
     * mode always gives false.
     */
    public boolean mkdir(String folder) {
        boolean success = false;
        if (mode == StorageLocation.INTERNAL) {
            File dir = new File(MApplication.getAppContext().getFilesDir(), folder);
            success = dir.mkdirs();
        } else if (mode == StorageLocation.SDCARD) {
            File dir = new File(MApplication.getAppContext().getExternalFilesDir(null), folder);
            success = dir.mkdirs();
        } else {
            success = false;
        }
        return success;
    }

    public boolean fileExists(ResourceDefinition resource) {
        boolean exists = false;
        // Only IMAGE resources with a null format get the .jpg/.png probing; an IMAGE with a
        // format, and every other class, is checked at its exact relative path.
        if (resource.rclass == ResourceClass.IMAGE && resource.format == null) {
            if (mode == StorageLocation.INTERNAL) {
                File file = new File(MApplication.getAppContext().getFilesDir(), resource.getAbstractRelativePath() + ".jpg");
                if (file.exists()) {
                    exists = true;
                } else {
                    File file1 = new File(MApplication.getAppContext().getFilesDir(), resource.getAbstractRelativePath() + ".png");
                    exists = file1.exists();
                }
            } else if (mode == StorageLocation.SDCARD) {
                File file = new File(MApplication.getAppContext().getExternalFilesDir(null), resource.getAbstractRelativePath() + ".jpg");
                if (file.exists()) {
                    exists = true;
                } else {
                    File file1 = new File(MApplication.getAppContext().getExternalFilesDir(null), resource.getAbstractRelativePath() + ".png");
                    exists = file1.exists();
                }
            } else if (mode == StorageLocation.ASSETS) {
                // In assets, existence is judged by whether open succeeds; .png is tried only when
                // the .jpg open throws.
                try {
                    InputStream stream = MApplication.getAppContext().getAssets().open(resource + ".jpg");
                    exists = true;
                } catch (IOException ex) {
                    try {
                        InputStream stream1 = MApplication.getAppContext().getAssets().open(resource + ".png");
                        exists = true;
                    } catch (IOException ex2) {
                    }
                }
            }
        } else {
            if (mode == StorageLocation.INTERNAL) {
                File file = new File(MApplication.getAppContext().getFilesDir(), resource.getAbstractRelativePath());
                exists = file.exists();
            } else if (mode == StorageLocation.SDCARD) {
                File file = new File(MApplication.getAppContext().getExternalFilesDir(null), resource.getAbstractRelativePath());
                exists = file.exists();
            } else if (mode == StorageLocation.ASSETS) {
                try {
                    InputStream stream = MApplication.getAppContext().getAssets().open(resource.getAbstractRelativePath());
                    exists = true;
                } catch (IOException ex) {
                }
            }
        }
        return exists;
    }

    /**
     * Returns a buffered stream over the first matching file, or null when nothing matches; a
     * returned stream belongs to the caller, who must close it.
     */
    public InputStream getInputStream(ResourceDefinition resource) {
        InputStream stream = null;
        try {
            if (resource.rclass == ResourceClass.IMAGE && resource.format == null) {
                if (mode == StorageLocation.INTERNAL) {
                    File file = new File(MApplication.getAppContext().getFilesDir(), resource.getAbstractRelativePath() + ".jpg");
                    // Here an unreadable .jpg also falls through to the .png, whereas the SDCARD
                    // branch checks only that the .jpg exists.
                    if (file.exists() && file.canRead()) {
                        stream = new BufferedInputStream(new FileInputStream(file));
                    } else {
                        File file1 = new File(MApplication.getAppContext().getFilesDir(), resource.getAbstractRelativePath() + ".png");
                        if (file1.exists()) {
                            stream = new BufferedInputStream(new FileInputStream(file1));
                        }
                    }
                } else if (mode == StorageLocation.SDCARD) {
                    File file = new File(MApplication.getAppContext().getExternalFilesDir(null), resource.getAbstractRelativePath() + ".jpg");
                    if (file.exists()) {
                        stream = new BufferedInputStream(new FileInputStream(file));
                    } else {
                        File file1 = new File(MApplication.getAppContext().getExternalFilesDir(null), resource.getAbstractRelativePath() + ".png");
                        if (file1.exists()) {
                            stream = new BufferedInputStream(new FileInputStream(file1));
                        }
                    }
                } else if (mode == StorageLocation.ASSETS) {
                    try {
                        stream = MApplication.getAppContext().getAssets().open(resource.getAbstractRelativePath() + ".jpg");
                    } catch (IOException ex) {
                        try {
                            stream = MApplication.getAppContext().getAssets().open(resource.getAbstractRelativePath() + ".png");
                        } catch (IOException ex2) {
                        }
                    }
                }
            } else {
                if (mode == StorageLocation.INTERNAL) {
                    File file = new File(MApplication.getAppContext().getFilesDir(), resource.getAbstractRelativePath());
                    if (file.exists() && file.canRead()) {
                        stream = new BufferedInputStream(new FileInputStream(file));
                    }
                } else if (mode == StorageLocation.SDCARD) {
                    File file = new File(MApplication.getAppContext().getExternalFilesDir(null), resource.getAbstractRelativePath());
                    if (file.exists()) {
                        stream = new BufferedInputStream(new FileInputStream(file));
                    }
                } else if (mode == StorageLocation.ASSETS) {
                    try {
                        stream = MApplication.getAppContext().getAssets().open(resource.getAbstractRelativePath());
                    } catch (IOException ex) {
                    }
                }
            }
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        }
        return stream;
    }

    /**
     * For format-less images returns the existing .jpg, else the existing .png, else null; for all
     * other resources returns the File at the exact path without checking it exists. ASSETS always
     * gives null because assets have no File.
     */
    public File getFile(ResourceDefinition resource) {
        File f = null;
        if (resource.rclass == ResourceClass.IMAGE && resource.format == null) {
            if (mode == StorageLocation.INTERNAL) {
                f = new File(MApplication.getAppContext().getFilesDir(), resource.getAbstractRelativePath() + ".jpg");
                if (f.exists()) {
                    return f;
                }
                f = new File(MApplication.getAppContext().getFilesDir(), resource.getAbstractRelativePath() + ".png");
                if (f.exists()) {
                    return f;
                } else {
                    return null;
                }
            } else if (mode == StorageLocation.SDCARD) {
                f = new File(MApplication.getAppContext().getExternalFilesDir(null), resource.getAbstractRelativePath() + ".jpg");
                if (f.exists()) {
                    return f;
                }
                f = new File(MApplication.getAppContext().getExternalFilesDir(null), resource.getAbstractRelativePath() + ".png");
                if (f.exists()) {
                    return f;
                } else {
                    return null;
                }
            } else if (mode == StorageLocation.ASSETS) {
                return null;
            }
        } else {
            if (mode == StorageLocation.INTERNAL) {
                f = new File(MApplication.getAppContext().getFilesDir(), resource.getAbstractRelativePath());
                return f;
            } else if (mode == StorageLocation.SDCARD) {
                f = new File(MApplication.getAppContext().getExternalFilesDir(null), resource.getAbstractRelativePath());
                return f;
            } else if (mode == StorageLocation.ASSETS) {
                return null;
            }
        }
        return null;
    }

    /**
     * The suffix is appended to any IMAGE path regardless of format and existence is not checked;
     * non-image resources ignore the suffix. For relative path a/b and suffix _small.png the
     * result is a/b_small.png under the root.
     */
    public File getFile(ResourceDefinition resource, String suffix) {
        File f = null;
        if (resource.rclass == ResourceClass.IMAGE) {
            if (mode == StorageLocation.INTERNAL) {
                f = new File(MApplication.getAppContext().getFilesDir(), resource.getAbstractRelativePath() + suffix);
                return f;
            } else if (mode == StorageLocation.SDCARD) {
                f = new File(MApplication.getAppContext().getExternalFilesDir(null), resource.getAbstractRelativePath() + suffix);
                return f;
            } else if (mode == StorageLocation.ASSETS) {
                return null;
            }
        } else {
            if (mode == StorageLocation.INTERNAL) {
                f = new File(MApplication.getAppContext().getFilesDir(), resource.getAbstractRelativePath());
                return f;
            } else if (mode == StorageLocation.SDCARD) {
                f = new File(MApplication.getAppContext().getExternalFilesDir(null), resource.getAbstractRelativePath());
                return f;
            } else if (mode == StorageLocation.ASSETS) {
                return null;
            }
        }
        return null;
    }

    /**
     * Only maps the name under the root; nothing is created or checked.
     */
    public File getCache(String cacheName) {
        File f = null;
        if (mode == StorageLocation.INTERNAL) {
            f = new File(MApplication.getAppContext().getFilesDir(), cacheName);
            return f;
        } else if (mode == StorageLocation.SDCARD) {
            f = new File(MApplication.getAppContext().getExternalFilesDir(null), cacheName);
            return f;
        } else if (mode == StorageLocation.ASSETS) {
            return null;
        }
        return null;
    }

    /**
     * Names directly under the root; File.list gives null when the root cannot be listed, and
     * ASSETS leaves the result null.
     */
    public String[] getAvailable() {
        String[] files = null;
        if (mode == StorageLocation.INTERNAL) {
            files = new File(MApplication.getAppContext().getFilesDir(), "").list();
        } else if (mode == StorageLocation.SDCARD) {
            files = new File(MApplication.getAppContext().getExternalFilesDir(null), "").list();
        } else if (mode == StorageLocation.ASSETS) {
        }
        return files;
    }

    /**
     * Deletes recursively through commons-io, which returns quietly when the directory is absent;
     * an IOException is printed and not rethrown.
     */
    public void deleteDirectory(String directory) {
        if (mode == StorageLocation.INTERNAL) {
            try {
                FileUtils.deleteDirectory(new File(MApplication.getAppContext().getFilesDir(), directory));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (mode == StorageLocation.SDCARD) {
            try {
                FileUtils.deleteDirectory(new File(MApplication.getAppContext().getExternalFilesDir(null), directory));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (mode == StorageLocation.ASSETS) {
        }
    }

    public File getDirectory(String id) {
        if (mode == StorageLocation.INTERNAL) {
            return new File(MApplication.getAppContext().getFilesDir(), id);
        } else if (mode == StorageLocation.SDCARD) {
            return new File(MApplication.getAppContext().getExternalFilesDir(null), id);
        } else if (mode == StorageLocation.ASSETS) {
            return null;
        }
        return null;
    }

    /**
     * getExternalFilesDir can return null when external storage is unavailable, so callers may get
     * null in SDCARD mode as well as in ASSETS mode.
     */
    public File getRootDirectory() {
        File root = null;
        if (mode == StorageLocation.INTERNAL) {
            root = MApplication.getAppContext().getFilesDir();
        } else if (mode == StorageLocation.SDCARD) {
            root = MApplication.getAppContext().getExternalFilesDir(null);
        } else if (mode == StorageLocation.ASSETS) {
        }
        return root;
    }

    /**
     * Sits beside getDirectory's folder: id "42" maps to "42_update" next to "42" under the same
     * root.
     */
    public File getUpdateDirectory(String id) {
        if (mode == StorageLocation.INTERNAL) {
            return new File(MApplication.getAppContext().getFilesDir(), id + "_update");
        } else if (mode == StorageLocation.SDCARD) {
            return new File(MApplication.getAppContext().getExternalFilesDir(null), id + "_update");
        } else if (mode == StorageLocation.ASSETS) {
            return null;
        }
        return null;
    }

}
