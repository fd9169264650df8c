/*
 * onCreate fills the paired list from the adapter's bonded set and registers one receiver for both
 * found-device and discovery-finished broadcasts. The scan button starts discovery, and the
 * receiver appends each unbonded find to the second list. A click on a row in either list stops
 * discovery and finishes with that row's address. The paired loop and the receiver both build rows
 * as name, newline, address, and the click listener depends on that layout. onDestroy cancels
 * discovery and unregisters the receiver, which stays registered from onCreate on.
 */
package br.com.pelleto.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import br.com.pelleto.R;
import br.com.pelleto.databinding.DeviceListBinding;

/**
 * Lists the paired Bluetooth devices and, on button_scan, the ones discovery finds. The picked
 * device's address goes back to the caller in EXTRA_DEVICE_ADDRESS with RESULT_OK; Back returns
 * RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

    /**
     * The key of the result extra, under which the caller reads the picked address.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private DeviceListBinding binding;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Shared by the new-devices list view and the receiver, which appends to it during a scan.
     */
    private ArrayAdapter<String> newDevicesAdapter;

    // Each row is "name\naddress"; the address is the last 17 characters.
    private final AdapterView.OnItemClickListener deviceClickListener = (parent, view, position, id) -> {
        // Stops any scan still running before the caller goes on to connect to the picked device.
        bluetoothAdapter.cancelDiscovery();
        String info = (String) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        // For the row "Printer B\n66:77:88:99:AA:BB", the last 17 characters are
        // "66:77:88:99:AA:BB": six hex pairs and five colons.
        intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - 17));
        // Replaces the RESULT_CANCELED default that onCreate sets.
        setResult(Activity.RESULT_OK, intent);
        finish();
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Paired devices are listed already
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            } else {
                // The filter holds only two actions, so this branch is discovery finishing; the
                // title goes back from the scanning text.
                setTitle(R.string.select_device);
                // The list is empty here only when no unbonded device arrived during the scan.
                if (newDevicesAdapter.isEmpty()) {
                    binding.titleNewDevices.setText(R.string.none_found);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DeviceListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // This is the default answer, so Back, or any exit other than a row click, returns
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        binding.buttonScan.setOnClickListener(view -> {
            setTitle(R.string.scanning);
            binding.titleNewDevices.setVisibility(View.VISIBLE);
            // The button hides itself and nothing shows it again, so each opening of the list can
            // scan only once.
            view.setVisibility(View.GONE);
            bluetoothAdapter.startDiscovery();
        });

        ArrayAdapter<String> pairedDevicesAdapter = new ArrayAdapter<>(this, R.layout.device_name);
        newDevicesAdapter = new ArrayAdapter<>(this, R.layout.device_name);
        binding.pairedDevices.setAdapter(pairedDevicesAdapter);
        binding.pairedDevices.setOnItemClickListener(deviceClickListener);
        binding.newDevices.setAdapter(newDevicesAdapter);
        binding.newDevices.setOnItemClickListener(deviceClickListener);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered before the adapter is read, and onDestroy unregisters it.
        registerReceiver(receiver, filter);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
        }
        // When nothing is paired, only the title changes; the list itself stays empty.
        if (pairedDevicesAdapter.isEmpty()) {
            binding.titlePairedDevices.setText(R.string.none_paired);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bluetoothAdapter.cancelDiscovery();
        unregisterReceiver(receiver);
    }
}
