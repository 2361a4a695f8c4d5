/*
 * Runs a USB accessory link on its own thread and reports data and errors to a callback as Message
 * objects. run reads up to 16384 bytes at a time. It copies the bytes actually read into a fresh
 * array and posts it with what 509. A read exception posts 510 and ends the loop. send writes from
 * the caller's thread and posts 511 when the write fails.
 */
package andon.usb;

import andon.common.Log;

import android.os.Message;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 断开USB的连接 用这个来控制线程的结束
 */
public class USBAccessoryThread extends Thread {

    private final String TAG = "USBAccessoryThread ";
    private FileInputStream mInputStream;
    private FileOutputStream mOutputStream;
    private USBAccessoryModelCallback usbAccessoryModelCallback;
    private byte[] buffer;
    /**
     * Checked once per pass, so setting it to false takes effect only after the current blocking
     * read returns.
     */
    public boolean canRead = true;

    public USBAccessoryThread(USBAccessoryModelCallback usbAccessoryModelCallback, FileInputStream mInputStream,
                              FileOutputStream mOutputStream) {
        this.usbAccessoryModelCallback = usbAccessoryModelCallback;
        this.mInputStream = mInputStream;
        this.mOutputStream = mOutputStream;
    }

    /**
     * Returns true when the stream exists and the write did not throw, including when b is null
     * and nothing is written.
     */
    public boolean send(byte[] b) {
        boolean result = false;
        if (mOutputStream == null) {
            Log.d("USBAccessoryThread send", "mOutputStream is null");
        } else {
            try {
                if (b != null) {
                    mOutputStream.write(b);
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 511;
                usbAccessoryModelCallback.returnMsg(msg);
            }
        }
        return result;
    }

    @Override
    public void run() {
        int ret = 0;
        // A read of -1 (end of stream) ends the loop without posting any message.
        while (true && ret >= 0 && canRead) {
            try {
                buffer = new byte[16384];
                ret = mInputStream.read(buffer);
                if (ret > 0) {
                    Log.d(TAG, "receive a message");
                    // Sizes the delivered array to the data. For example, 20 bytes read gives a
                    // 20-byte array rather than the 16384-byte buffer.
                    byte[] reciveB = new byte[ret];
                    System.arraycopy(buffer, 0, reciveB, 0, ret);
                    Message msg = new Message();
                    msg.what = 509;
                    msg.obj = reciveB;
                    usbAccessoryModelCallback.returnMsg(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, String.valueOf(e.getMessage()));
                Message msg = new Message();
                msg.what = 510;
                usbAccessoryModelCallback.returnMsg(msg);
                // Each read failure ends the thread after the single 510 report.
                break;
            }
            buffer = null;
        }
        super.run();
    }
}
