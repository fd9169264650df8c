/*
 * Runs the printer-choice flow against Host's fake site and Bluetooth. A print request, whether
 * for a ticket, a league or a pool bet, must get missing permissions granted and the adapter
 * switched on before DeviceListActivity opens for a result. The picked address comes back to
 * MainActivity, which then connects in the background. The tests cover the paired list's rows and
 * order, permission and enable requests, a failed connect, a scan that finds an unpaired printer,
 * and empty lists with Back.
 */
package br.com.pelleto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import br.com.pelleto.R;
import br.com.pelleto.util.DeviceListActivity;

@RunWith(RobolectricTestRunner.class)
public class PrinterChoiceTest {

    /**
     * Each test gets a fresh Host, and tearDown shuts down its web server.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void listsThePairedPrintersAndConnectsToThePickedOne() {
        MainActivity main = host.startMain();
        // The ticket's content plays no part here; the call matters only because it opens the
        // device list.
        main.getTicket("1");

        ListView paired = host.openDeviceList(main).findViewById(R.id.paired_devices);
        // The rows follow the insertion order of Host's paired set, each built as name, newline,
        // address.
        assertEquals(2, paired.getCount());
        assertEquals("Printer A\n" + Host.PRINTER_A, paired.getItemAtPosition(0));
        assertEquals("Printer B\n" + Host.PRINTER_B, paired.getItemAtPosition(1));

        // Row 1 is Printer B, so the connection must go to its address and name.
        host.pickPrinter(main, 1);
        // waitFor runs the main looper while the connect happens in the background.
        Host.waitFor(() -> main.impressoraConectada && !main.progressDialog.isShowing());
        assertEquals(Host.PRINTER_B, main.bluetoothDevice.getAddress());
        assertEquals("Printer B", main.printerName);
    }

    @Test
    public void asksForTheMissingPermissionsThenGoesOn() {
        // Both permissions are denied before the activity starts, so the league request has to ask
        // for them first.
        shadowOf(host.app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity main = host.startMain();
        main.getLeague("3", "9");

        // Both permissions are asked for in a single request, in this order.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, asked);
        shadowOf(host.app).grantPermissions(asked);
        // Robolectric shows no permission dialog, so the test grants the permissions and then
        // delivers the answer itself, with the request's own code.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once the permissions are granted, the device list opens with no second print call.
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void asksToSwitchBluetoothOnThenOpensTheList() {
        // With the adapter off, the pool bet request first asks the user to switch Bluetooth on.
        shadowOf(host.adapter).setEnabled(false);
        MainActivity main = host.startMain();
        main.imprimirBilheteBolao("5");

        Intent enable = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The adapter is switched on before RESULT_OK is delivered, so the activity finds it
        // enabled when the answer arrives.
        shadowOf(host.adapter).setEnabled(true);
        shadowOf(main).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aFailedConnectSaysSo() throws Exception {
        // Closing the socket ahead of time makes the app's later connect fail.
        host.socket.close();
        MainActivity main = host.startMain();
        main.getTicket("1");
        host.pickPrinter(main, 0);

        // The failure is reported through a toast that arrives from the background work, so the
        // test waits for it.
        Host.waitFor(() -> "Não foi possível conectar com a impressora!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.impressoraConectada);
        // On failure the connected flag stays false and the progress dialog closes.
        assertFalse(main.progressDialog.isShowing());
    }

    @Test
    public void scansForPrintersNotYetPaired() {
        MainActivity main = host.startMain();
        main.getTicket("1");
        DeviceListActivity list = host.openDeviceList(main);
        // The scan button starts discovery and sets the scanning title.
        list.findViewById(R.id.button_scan).performClick();
        assertTrue(host.adapter.isDiscovering());
        assertEquals(list.getString(R.string.scanning), list.getTitle().toString());

        BluetoothDevice pairedA = host.adapter.getRemoteDevice(Host.PRINTER_A);
        // Printer A is marked bonded, so the receiver must skip it as already listed.
        shadowOf(pairedA).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothDevice found = host.adapter.getRemoteDevice("01:23:45:67:89:AB");
        shadowOf(found).setName("Printer C");
        // The broadcasts go through the list's context, where its receiver was registered in
        // onCreate.
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, pairedA));
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The looper is idled so that the queued broadcasts reach the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        ListView newDevices = list.findViewById(R.id.new_devices);
        // Only Printer C is added, since the bonded Printer A is filtered out.
        assertEquals(1, newDevices.getCount());
        assertEquals(list.getString(R.string.select_device), list.getTitle().toString());
        shadowOf(newDevices).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The row "Printer C\n01:23:45:67:89:AB" yields its last 17 characters as the address.
        assertEquals("01:23:45:67:89:AB", shadowOf(list).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void saysWhenNoPrinterIsPairedOrFoundAndBackPicksNone() {
        // The paired set is emptied before the list opens, so its title shows the none-paired
        // text.
        shadowOf(host.adapter).setBondedDevices(new HashSet<>());
        MainActivity main = host.startMain();
        main.getTicket("1");
        DeviceListActivity list = host.openDeviceList(main);
        assertEquals(list.getString(R.string.none_paired), ((TextView) list.findViewById(R.id.title_paired_devices)).getText().toString());

        list.findViewById(R.id.button_scan).performClick();
        // Discovery finishes without any found broadcast, so the new-devices title changes to none
        // found.
        list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.none_found), ((TextView) list.findViewById(R.id.title_new_devices)).getText().toString());

        list.onBackPressed();
        assertTrue(list.isFinishing());
        // Back returns the RESULT_CANCELED default that onCreate set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }
}
