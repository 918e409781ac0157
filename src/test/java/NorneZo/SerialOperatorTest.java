/*
 * Checks SerialOperator's open, write, read and close against a pipe made with mkfifo, whose far
 * end the test reads and writes through plain file streams. Timed reads are fed from background
 * threads. A bad baud rate, an absent device and a closed port are each checked for how they fail.
 */
package NorneZo;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SerialOperatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A FIFO stands for the printer: what the port writes can be read at its other end. */
    private File printer() throws Exception {
        File fifo = new File(context.getCacheDir(), "printer");
        // A nonzero exit from mkfifo fails the test here, before any port is opened.
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        return fifo;
    }

    @Test
    public void writesReadsAndCloses() throws Exception {
        File fifo = printer();
        SerialOperator port = new SerialOperator(context, fifo.getPath());
        assertTrue(port.OpenPort(fifo.getPath(), "9600"));
        assertTrue(port.IsOpen());

        HPRTPrinterHelper.isWriteLog = true;
        HPRTPrinterHelper.isHex = true;
        byte[] data = new byte[25000];
        // The cast wraps every 256, so the bytes run from 0 to 255 over and over, and any shifted
        // or lost byte shows up in the comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        assertEquals(1, port.WriteData(data));
        HPRTPrinterHelper.isWriteLog = false;
        // Offset 2 and length 3 send bytes 2, 3 and 4, which are expected right after the first
        // 25000.
        assertEquals(1, port.WriteData(data, 2, 3));
        byte[] arrived = new byte[25003];
        try (DataInputStream other = new DataInputStream(new FileInputStream(fifo))) {
            other.readFully(arrived);
        }
        assertArrayEquals(data, Arrays.copyOf(arrived, 25000));
        assertArrayEquals(new byte[]{2, 3, 4}, Arrays.copyOfRange(arrived, 25000, 25003));
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "HPRT_SDK/SDK_log.txt").toPath()));
        // Only the first write is logged, because the flag is cleared before the second, and with
        // isHex set it is logged as hex text.
        assertEquals(3, log.split("\n").length);
        assertTrue(log.startsWith("000102"));

        try (FileOutputStream other = new FileOutputStream(fifo)) {
            other.write("OK".getBytes());
        }
        // One call returns both bytes although 1 is passed. The next call finds the pipe empty and
        // returns an empty array.
        assertEquals("OK", new String(port.ReadData(1)));
        assertEquals(0, port.ReadData(1).length);
        assertEquals(-1, port.Readdata(new byte[4]));

        assertTrue(port.ClosePort());
        assertFalse(port.IsOpen());
        assertEquals(-1, port.WriteData(new byte[1]));
    }

    @Test
    public void readdataReturnsOneWhenDataArrives() throws Exception {
        File fifo = printer();
        SerialOperator port = new SerialOperator(context, fifo.getPath());
        port.OpenPort(fifo.getPath(), "115200");
        // a read that timed out leaves no reader to take the next data
        assertEquals(-1, port.Readdata(new byte[4]));
        sendLater(fifo, 1500, 7, 8);
        byte[] buffer = new byte[4];
        assertEquals(1, port.Readdata(buffer));
        // buffer[1] holding 8 shows that both 7 and 8 came back from one call.
        assertEquals(8, buffer[1]);
        // the next read still waits when the last read's 2 s would have run out
        sendLater(fifo, 1250, 9);
        // The byte comes 1250 ms after this read starts but 2750 ms after the previous read began,
        // which is past that read's 2 s.
        assertEquals(1, port.Readdata(buffer));
        assertEquals(9, buffer[0]);
    }

    private static void sendLater(File fifo, long millis, int... bytes) {
        new Thread(() -> {
            try (FileOutputStream other = new FileOutputStream(fifo)) {
                Thread.sleep(millis);
                for (int b : bytes) other.write(b);
            } catch (Exception e) {
                // A lambda Runnable can't throw checked exceptions, so failures are rethrown
                // unchecked and end only this thread.
                throw new RuntimeException(e);
            }
        }).start();
    }

    @Test
    public void badBaudRateThrowsAndMissingDeviceFails() {
        SerialOperator port = new SerialOperator(context, "/dev/none");
        try {
            // A non-numeric baud rate throws NumberFormatException instead of returning false.
            port.OpenPort("/dev/none", "fast");
            fail();
        } catch (NumberFormatException expected) {
        }
        assertFalse(port.OpenPort(new File(context.getCacheDir(), "missing").getPath(), "9600"));
        assertFalse(port.IsOpen());
        assertEquals(-1, port.WriteData(new byte[1]));
    }
}
