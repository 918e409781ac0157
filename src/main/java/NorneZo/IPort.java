package NorneZo;

import android.hardware.usb.UsbDevice;

/**
 * A printer port. WriteData returns 1 when all bytes went out and -1 on an error.
 */
public interface IPort {
    boolean OpenPort(String portName, String baudRate);
    boolean OpenPort(UsbDevice usbDevice);
    boolean OpenPort(String portName);
    boolean ClosePort();
    int WriteData(byte[] data);
    int WriteData(byte[] data, int count);
    int WriteData(byte[] data, int index, int count);
    byte[] ReadData(int timeOutSecs);
    void InitPort();
    void IsBLEType(boolean b);
    String GetPrinterModel();
    String GetPrinterName();
    void SetWriteTimeout(int i);
    void SetReadTimeout(int i);
    String GetPortType();
    boolean IsOpen();
}
