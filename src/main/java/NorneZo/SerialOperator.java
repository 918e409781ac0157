/*
 * Wraps a serial device behind IPort. OpenPort opens the device through the static SerialPort.open
 * with a parsed baud rate and wraps the returned descriptor in an input and an output stream;
 * WriteData, ReadData and Readdata use those streams, and ClosePort closes them and the port.
 * Writes go out in fixed-size chunks and can be logged through HPRTPrinterHelper and LogUlit.
 * ReadData polls on the calling thread, while Readdata starts a reader thread and a timeout thread
 * that share the reading flag, readResult and readBuffer fields. The USB and one-argument OpenPort
 * overloads return false, InitPort, IsBLEType and the timeout setters do nothing, and the model,
 * name and port-type getters return null.
 */
package NorneZo;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.winplus.serial.utils.SerialPort;

public class SerialOperator implements IPort {
    private FileOutputStream outputStream;
    private FileInputStream inputStream;
    private boolean opened = false;
    /**
     * Volatile because Readdata's loop reads it while the reader and timeout threads write it.
     */
    private volatile boolean reading = false;
    private Readerthread readerThread;
    private Thread timeoutThread;
    private FileDescriptor fileDescriptor;
    SerialPort serialPort;
    private String portName;
    private int baudRate;
    /**
     * Set to 1 when the reader gets data and to -1 on timeout or error; volatile for the same
     * cross-thread reason as reading.
     */
    private volatile int readResult;
    /**
     * Holds the caller's buffer for the current Readdata call; Readerthread's constructor sets it
     * and run fills it.
     */
    byte[] readBuffer;
    private Context context;

    public SerialOperator(Context context,String devicePath) {
        this.context=context;
        // OpenPort and ClosePort call SerialPort's static open and close, so this instance and its
        // device path are not used to open the port.
        serialPort= new SerialPort(new File(devicePath), 0, context);
    }

    @Override
    public boolean OpenPort(String portName, String baudRate) {
         this.portName = portName;
         // This parse runs before the try, so a non-numeric baud rate throws NumberFormatException
         // to the caller instead of returning false.
         this.baudRate = Integer.valueOf(baudRate);
        try {
            fileDescriptor  = SerialPort.open(portName, this.baudRate, 0);//串口打开方法

            // On a null descriptor the streams are left as they were and opened is not set.
            if (fileDescriptor == null) {
                return false;
            }

            /* 实例化输内输出流 */
            inputStream = new FileInputStream(fileDescriptor);
            outputStream = new FileOutputStream(fileDescriptor);
            opened = true;
            return true;
        }catch (SecurityException e) {
            // A SecurityException from the native open is reported as a plain false.
            return false;
        }
    }

    @Override
    public boolean OpenPort(UsbDevice usbDevice) {
        return false;
    }

    @Override
    public boolean ClosePort() {
        // When either stream is missing nothing is closed and the method still returns true.
        if(outputStream != null &&inputStream != null )
        {
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                // If closing the output stream throws, the input stream stays open, the port is
                // not closed and opened stays true.
                return false;
            }

            if(serialPort != null) {
                SerialPort.close();
            }
            this.opened = false;
        }
        return true;
    }

    @Override
    public int WriteData(byte[] data) {
        // Writes the whole array starting at offset 0.
        return this.WriteData(data, 0, data.length);
    }

    @Override
    public int WriteData(byte[] data, int count) {
        return this.WriteData(data, 0, count);
    }

    @Override
    public int WriteData(byte[] data, int index, int count) {
        if(outputStream== null)
        {
            // -1 means no port has been opened.
            return -1;
        }
        else {
            try {
                // The count bytes from index go out in chunks of at most 10000 bytes. For example,
                // count 25000 gives two full 10000-byte writes and then one of 5000.
                byte[] writeBuffer = new byte[10000];//每次写入到串口中的最大长度数据

                //数据太大时，先将数据进行分割
                for (int i = 0; i < (count / 10000); i++) {//count / 10000 一共循环分割的次数，write方法需要一个一个循环的写入到串口中
                    // j is the offset within the count bytes, so data[index + j] is read; every
                    // full chunk copies exactly 10000 bytes.
                    for (int j = i * 10000; j < (i + 1) * 10000; j++) {
                        writeBuffer[j % 10000] = data[index + j];//每次写入的位置，10000是为了保证每次循环都从0开始  （j % 10000） 是为了保持每次循环的稳定
                    }
                    outputStream.write(writeBuffer, 0, 10000);
                    // With logging on, each chunk is appended to HPRT_SDK/SDK_log.txt, either as
                    // hex text (also sent to logcat) or as raw bytes.
                    if (HPRTPrinterHelper.isWriteLog) {
                        if (HPRTPrinterHelper.isHex) {
                            String logString=HPRTPrinterHelper.bytetohex(writeBuffer);
                            HPRTPrinterHelper.logcat(logString);
                            LogUlit.writeFileToSDCard(logString.getBytes(), "HPRT_SDK", "SDK_log.txt", true,true);
                        }else{
                            LogUlit.writeFileToSDCard(writeBuffer, "HPRT_SDK", "SDK_log.txt", true,true);
                        }

                    }

                }
                if (count % 10000 != 0) {//最后一组（一组是10000）在上面循环写入中写不满
                    // The last array has count % 10000 bytes; for count 12345 it is 2345 bytes,
                    // copied from data[index + 10000] through data[index + 12344].
                    byte[] writeBuffer1 = new byte[count-(count / 10000) * 10000];
                    for (int k = (count / 10000) * 10000; k < count; k++) {
                        writeBuffer1[k-(count / 10000) * 10000] = data[index + k];
                    }

                    outputStream.write(writeBuffer1, 0, writeBuffer1.length);
                    if (HPRTPrinterHelper.isWriteLog) {
                        if (HPRTPrinterHelper.isHex) {
                            String logString=HPRTPrinterHelper.bytetohex(writeBuffer1);
                            HPRTPrinterHelper.logcat(logString);
                            LogUlit.writeFileToSDCard(logString.getBytes(), "HPRT_SDK", "SDK_log.txt", true,true);
                        }else{
                            LogUlit.writeFileToSDCard(writeBuffer1, "HPRT_SDK", "SDK_log.txt", true,true);
                        }

                    }
                }
                // Success is always 1, not the number of bytes written.
                return 1;
            } catch (IOException e) {
                // An IOException midway returns -1 even though earlier chunks were already sent.
                return -1;
            }
        }
    }

    @Override
    public byte[] ReadData(int timeOutSecs) {
        // The empty array is what callers get when no stream exists, on timeout, or when an error
        // comes before any data.
        byte[] byteArray = new byte[0];
        if(inputStream == null)
        {
            return byteArray;
        }
        else
        {
            // polled every 100 ms
            int waitSeconds = timeOutSecs * 10;

            // timeOutSecs 3 gives 30 polls, about 3 seconds; zero or a negative value skips the
            // loop and returns the empty array at once.
            for (int i = 0; i < waitSeconds; i++) {
                int available;
                try {
                    available = this.inputStream.available();
                    if (available > 0) {
                        byteArray = new byte[available];
                        // Reads once, and only what available reported, and the count read is
                        // ignored; bytes arriving later are not included.
                        inputStream.read(byteArray);
                        break;
                    }else{
                        Thread.sleep(100L);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // If read itself throws, the freshly allocated array of zeros is returned.
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return byteArray;

        }
    }

    @Override
    public void InitPort() {

    }

    @Override
    public void IsBLEType(boolean b) {

    }

    @Override
    public String GetPrinterModel() {
        return null;
    }

    @Override
    public String GetPrinterName() {
        return null;
    }

    @Override
    public void SetWriteTimeout(int i) {

    }

    @Override
    public void SetReadTimeout(int i) {

    }

    @Override
    public String GetPortType() {
        return null;
    }

    @Override
    public boolean OpenPort(String PortName) {
        return false;
    }

    @Override
    public boolean IsOpen() {
        // Reflects the flag set by OpenPort and cleared by ClosePort, not the state of the
        // streams.
        return this.opened;
    }

    /**
     * Blocks the caller until the reader fills buffer (returns 1), about two seconds pass, or an
     * error occurs (both return -1).
     */
    public int Readdata(byte[] buffer) {
        // Both are set before the thread starts so the loop below cannot see a stale false from an
        // earlier call.
        this.reading = true;
        this.readResult = -1;
        this.readerThread = new Readerthread(buffer);
        this.readerThread.start();

        // busy-waits until the reader or the timeout thread clears the flag
        while(true) {
            if (!this.reading) {
                Readerthread reader = this.readerThread;
                if (reader != null) {
                    this.readerThread = null;
                    reader.interrupt();
                    Thread timeout = this.timeoutThread;
                    this.timeoutThread = null;
                    // timeoutThread is always set here, because run assigns it before anything can
                    // clear reading; interrupting it stops it from later writing -1 and false into
                    // a following read.
                    timeout.interrupt();
                }
                return this.readResult;
            }
        }
    }

    public class Readerthread extends Thread {
        public Readerthread(byte[] buffer) {
            // The buffer goes into the shared readBuffer field, so a second Readdata call replaces
            // it for any reader still running.
            SerialOperator.this.readBuffer = buffer;
        }

        @Override
        public void run() {
            super.run();
            // After two 1-second sleeps this thread ends the wait with -1. Being interrupted, as
            // Readdata does once the wait has ended, ends it and leaves the flags to the next read.
            SerialOperator.this.timeoutThread = new Thread() {
                @Override
                public final void run() {
                    try {
                        for(int i = 0; i < 2; ++i) {
                            sleep(1000L);
                        }

                        SerialOperator.this.readResult = -1;
                        SerialOperator.this.reading = false;
                    } catch (InterruptedException e) {
                    }

                }
            };
            SerialOperator.this.timeoutThread.start();

            try {
                // Waits until the device delivers data without blocking in read, so that the
                // interrupt from Readdata ends this thread after a timeout. The result is 1 however
                // many bytes arrive, so buffer may be only partly filled.
                while (SerialOperator.this.inputStream.available() == 0) {
                    sleep(10L);
                }
                // The count returned by read is ignored.
                SerialOperator.this.inputStream.read(SerialOperator.this.readBuffer, 0, SerialOperator.this.readBuffer.length);
                SerialOperator.this.readResult = 1;
                SerialOperator.this.reading = false;
            } catch (InterruptedException e) {
            } catch (Exception e) {
                // Besides I/O errors, a port that was never opened ends here, since available() on
                // the null inputStream throws NullPointerException.
                SerialOperator.this.readResult = -1;
                SerialOperator.this.reading = false;
            }

        }
    }
}
