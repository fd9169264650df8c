/*
 * Binds the device_name layout, whose root is itself a TextView, so there are no children to look
 * up and bind only wraps the given view.
 */
package br.com.pelleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import br.com.pelleto.R;

public final class DeviceNameBinding implements ViewBinding {
    private final TextView rootView;

    private DeviceNameBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return this.rootView;
    }

    public static DeviceNameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so the parent only supplies layout parameters, then adds the view when
     * attachToParent is true.
     */
    public static DeviceNameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeviceNameBinding bind(View rootView) {
        // Null is refused with a NullPointerException whose message is rootView; a root that is
        // not a TextView fails on the cast instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new DeviceNameBinding((TextView) rootView);
    }
}
