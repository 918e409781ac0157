/*
 * Stand-in for the device's native serial port driver (org.winplus.serial.utils), a device that
 * can't be had here: it opens the device file given by path for reading and writing, with no line
 * settings (baud rate and flags are not applied). A pseudo-terminal or a FIFO can stand for the
 * printer.
 */
package org.winplus.serial.utils;

import android.content.Context;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SerialPort {

    private static RandomAccessFile device;

    public SerialPort(File device, int baudRate, Context context) {
    }

    /**
     * The descriptor of the opened device file, or null when it can't be opened.
     */
    public static synchronized FileDescriptor open(String path, int baudRate, int flags) {
        if (!new File(path).exists()) {
            return null;
        }
        try {
            device = new RandomAccessFile(path, "rw");
            return device.getFD();
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized void close() {
        if (device != null) {
            try {
                device.close();
            } catch (IOException e) {
                // already closed with the port's streams
            }
            device = null;
        }
    }
}
