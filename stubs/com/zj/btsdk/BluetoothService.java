/*
 * Stand-in for com.zj.btsdk.BluetoothService, the printer maker's Bluetooth SDK, which no package
 * registry serves. It holds only the members that MainActivity calls and talks to the printer
 * through Android's own Bluetooth API: an RFCOMM socket on the serial port profile. It reports to
 * the Handler as MainActivity's mHandler reads it: message 1 with arg1 the new state (0 none,
 * 2 connecting, 3 connected), 5 when a write finds the connection lost, 6 when a connect fails.
 */
package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class BluetoothService {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_CONNECTION_LOST = 5;
    private static final int MESSAGE_UNABLE_CONNECT = 6;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler;
    private BluetoothSocket socket;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
    }

    public BluetoothDevice getDevByMac(String mac) {
        return adapter.getRemoteDevice(mac);
    }

    /** Connects on a thread of its own; the Handler hears the outcome. */
    public void connect(BluetoothDevice device) {
        stop();
        setState(STATE_CONNECTING);
        new Thread(() -> {
            adapter.cancelDiscovery();
            BluetoothSocket connecting = null;
            try {
                connecting = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                connecting.connect();
                synchronized (this) {
                    socket = connecting;
                }
                setState(STATE_CONNECTED);
            } catch (IOException | SecurityException e) {
                close(connecting);
                setState(STATE_NONE);
                handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
            }
        }).start();
    }

    public void stop() {
        BluetoothSocket closing;
        synchronized (this) {
            closing = socket;
            socket = null;
        }
        close(closing);
        setState(STATE_NONE);
    }

    /** Sends the bytes as they are; nothing is sent while no printer is connected. */
    public void write(byte[] out) {
        BluetoothSocket connected;
        synchronized (this) {
            connected = socket;
        }
        if (connected == null) {
            return;
        }
        try {
            connected.getOutputStream().write(out);
        } catch (IOException e) {
            stop();
            handler.obtainMessage(MESSAGE_CONNECTION_LOST).sendToTarget();
        }
    }

    /** Prints the message as one line, in the given charset or, where that is unknown, the default one. */
    public void sendMessage(String message, String charset) {
        byte[] text;
        try {
            text = message.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            text = message.getBytes();
        }
        byte[] line = new byte[text.length + 1];
        System.arraycopy(text, 0, line, 0, text.length);
        line[text.length] = '\n';
        write(line);
    }

    private void setState(int state) {
        handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    private static void close(BluetoothSocket closing) {
        if (closing != null) {
            try {
                closing.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
