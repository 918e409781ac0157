package NorneZo;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogUlit {

    private static final String LOGTAG = "HPRT_SDK";

    /**
     * Writes data to folder/fileName on external storage, appended or replacing the file, with a
     * line break after it when newLine is set. A failure is only logged.
     */
    public static synchronized void writeFileToSDCard(byte[] data, String folder, String fileName, boolean append, boolean newLine) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(LOGTAG, "cannot create " + dir);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName), append)) {
            out.write(data);
            if (newLine) {
                out.write('\n');
            }
        } catch (IOException e) {
            Log.e(LOGTAG, "writeFileToSDCard", e);
        }
    }
}
