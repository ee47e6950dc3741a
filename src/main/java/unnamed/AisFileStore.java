package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * Stores values as files named after a key plus ".txt", in cacheDir on external files storage.
 */
public class AisFileStore {
    private static Context appContext;
    static AisFileStore instance = null;
    static File cacheDir;

    private String logTag = "TEST";

    public AisFileStore(Context context) {
        appContext = context;
        cacheDir = new File(appContext.getExternalFilesDir(null), "aisPreferece");
        cacheDir.mkdirs();
    }

    /**
     * Every call replaces the shared context and rebuilds cacheDir, even when the instance already
     * exists. The most recent caller's context therefore decides where load and save go.
     */
    public static AisFileStore getInstance(Context ctx) {
        appContext = ctx;
        if (instance == null) {
            instance = new AisFileStore(appContext);
        }
        cacheDir = new File(appContext.getExternalFilesDir(null), "aisPreferece");
        cacheDir.mkdirs();
        return instance;
    }

    public Bitmap decodeBitmap(byte[] data) {
        if (data != null)
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        else return null;
    }

    /**
     * Reads one serialized object from "<name>.txt" under cacheDir. Any failure, including a
     * missing file, is logged and yields null. The file is closed either way.
     */
    public Object load(String name, Class type) {
        try (FileInputStream fin = new FileInputStream(new File(cacheDir, name + ".txt"))) {
            ObjectInputStream ois = new ObjectInputStream(fin) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only byte arrays and array lists (of strings) may be deserialized. Any other
                    // class in the stream aborts the read with InvalidClassException, which the
                    // catch below turns into null.
                    if (!byte[].class.getName().equals(desc.getName()) && !ArrayList.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in stored data");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object o = ois.readObject();

            // non-null objects requested as Bitmap are decoded from their stored bytes
            if (type.equals(Bitmap.class) && null != o) {
                return decodeBitmap((byte[]) o);
            }
            return o;

        } catch (Exception e) {
            e.printStackTrace();

            Log.d(logTag, "get err-->" + e.getLocalizedMessage());

            return null;
        }
    }


    /**
     * Serializes value into "<key>.txt" under cacheDir, where load reads it. A value that can't be
     * serialized is caught and returns false. Returns true only after write and flush both finish.
     */
    public boolean save(String key, Object value) {
        boolean status = false;
        ObjectOutputStream outputStream = null;
        FileOutputStream fop = null;

        try {
            //open file
            Log.d(logTag, "filename-->" + key);
            fop = new FileOutputStream(new File(cacheDir, key + ".txt"));
            outputStream = new ObjectOutputStream(fop);
            outputStream.writeObject(value);
            outputStream.flush();
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(logTag, "put err-->" + e.getLocalizedMessage());
        } finally {
            try {
                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(logTag, "put err1-->" + e.getLocalizedMessage());
            }
            // close the stream
            try {
                // Closing the writer also closes fop. This close covers the case where the
                // ObjectOutputStream was never created.
                if (null != fop) {
                    fop.close();
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
        return status;
    }
}
