package NorneZo;

import android.util.Log;

import com.tormetra.android.common.util.CodecUtils;

/**
 * Settings and helpers of the printer SDK's logging.
 */
public class HPRTPrinterHelper {

    private static final String LOGTAG = "HPRT_SDK";

    /** Append the data written to a port to HPRT_SDK/SDK_log.txt on external storage. */
    public static boolean isWriteLog = false;

    /** Log the data as hex text rather than as raw bytes. */
    public static boolean isHex = false;

    public static String bytetohex(byte[] data) {
        return CodecUtils.toHex(data);
    }

    public static void logcat(String message) {
        Log.d(LOGTAG, message);
    }
}
