/*
 * Binds the device_list layout: a LinearLayout holding a scan button, one list for paired devices
 * and one for newly found devices, and a title for each list. bind checks the five children in a
 * fixed order: button, new list, paired list, new title, paired title. It stops at the first
 * missing one. inflate feeds it a freshly built view.
 */
package br.com.pelleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.pelleto.R;

public final class DeviceListBinding implements ViewBinding {
    public final Button buttonScan;
    public final ListView newDevices;
    public final ListView pairedDevices;
    private final LinearLayout rootView;
    public final TextView titleNewDevices;
    public final TextView titlePairedDevices;

    private DeviceListBinding(LinearLayout rootView, Button buttonScan, ListView newDevices, ListView pairedDevices, TextView titleNewDevices, TextView titlePairedDevices) {
        this.rootView = rootView;
        this.buttonScan = buttonScan;
        this.newDevices = newDevices;
        this.pairedDevices = pairedDevices;
        this.titleNewDevices = titleNewDevices;
        this.titlePairedDevices = titlePairedDevices;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DeviceListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so the parent only supplies layout parameters, adding the view to it
     * only when attachToParent is true.
     */
    public static DeviceListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeviceListBinding bind(View rootView) {
        // If button_scan and new_devices are found but paired_devices is not, id is left at
        // paired_devices and the exception names that view; the two title ids are never looked up.
        int id = R.id.button_scan;
        Button button = ViewBindings.findChildViewById(rootView, R.id.button_scan);
        if (button != null) {
            id = R.id.new_devices;
            ListView newDevicesList = ViewBindings.findChildViewById(rootView, R.id.new_devices);
            if (newDevicesList != null) {
                id = R.id.paired_devices;
                ListView pairedDevicesList = ViewBindings.findChildViewById(rootView, R.id.paired_devices);
                if (pairedDevicesList != null) {
                    id = R.id.title_new_devices;
                    TextView newDevicesTitle = ViewBindings.findChildViewById(rootView, R.id.title_new_devices);
                    if (newDevicesTitle != null) {
                        id = R.id.title_paired_devices;
                        TextView pairedDevicesTitle = ViewBindings.findChildViewById(rootView, R.id.title_paired_devices);
                        if (pairedDevicesTitle != null) {
                            // The root is cast to LinearLayout; a different root type throws
                            // ClassCastException.
                            return new DeviceListBinding((LinearLayout) rootView, button, newDevicesList, pairedDevicesList, newDevicesTitle, pairedDevicesTitle);
                        }
                    }
                }
            }
        }
        // Turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
