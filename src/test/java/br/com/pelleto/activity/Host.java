package br.com.pelleto.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import br.com.pelleto.R;
import br.com.pelleto.util.DeviceListActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Plays the host's part in the print and share jobs: the site's server (MockWebServer on this
 * machine, saved as the site), Bluetooth on with two paired printers, the printers' socket, whose
 * bytes it keeps, and the user's pick in the device list.
 */
class Host {

    static final String PRINTER_A = "00:11:22:33:44:55";
    static final String PRINTER_B = "66:77:88:99:AA:BB";

    final Application app = RuntimeEnvironment.getApplication();
    final MockWebServer site = new MockWebServer();
    /** What the site serves, by request path; anything else is a 404. */
    final Map<String, MockResponse> pages = new ConcurrentHashMap<>();
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    final Printer printer = new Printer();
    BluetoothSocket socket;

    Host() throws Exception {
        // FileProvider keeps each authority's roots for the process's life; each test here has
        // storage folders of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        site.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse page = pages.get(request.getPath());
                return page != null ? page : new MockResponse().setResponseCode(404);
            }
        });
        site.start();
        app.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("urlSite", site.url("/").toString()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter).setEnabled(true);
        LinkedHashSet<BluetoothDevice> paired = new LinkedHashSet<>();
        paired.add(device(PRINTER_A, "Printer A"));
        paired.add(device(PRINTER_B, "Printer B"));
        shadowOf(adapter).setBondedDevices(paired);
        // Robolectric hands every device the same socket: the one the app will connect.
        socket = paired.iterator().next().createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).setOutputStream(printer);
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void serve(String path, String json) {
        pages.put(path, new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    /** The device list that MainActivity opened, as the user sees it. */
    DeviceListActivity openDeviceList(MainActivity main) {
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
    }

    /** The user picks the printer in that row of the paired list; its answer goes back to MainActivity. */
    void pickPrinter(MainActivity main, int row) {
        DeviceListActivity list = openDeviceList(main);
        shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(row);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Runs the main looper while the background work (connect, fetch) goes on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void close() throws IOException {
        site.shutdown();
    }

    /** The printer's side of the socket: keeps every byte the app sends. */
    static class Printer extends PipedOutputStream {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        @Override
        public synchronized void write(int b) {
            bytes.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            bytes.write(b, off, len);
        }

        synchronized String text() {
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
