/*
 * Holds typed references to the views of the activity_config layout: the LinearLayout root, the
 * save button, the address field, a title and the version text. inflate builds the layout and
 * passes it to bind. bind looks up each child by id in a fixed order and throws as soon as one is
 * missing, so a binding it returns has every field set.
 */
package br.com.pelleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.pelleto.R;

public final class ActivityConfigBinding implements ViewBinding {
    public final Button btnSalvarConfig;
    public final EditText edtUrlSite;
    private final LinearLayout rootView;
    public final TextView titlePairedDevices;
    public final TextView txtVersion;

    private ActivityConfigBinding(LinearLayout rootView, Button btnSalvarConfig, EditText edtUrlSite, TextView titlePairedDevices, TextView txtVersion) {
        this.rootView = rootView;
        this.btnSalvarConfig = btnSalvarConfig;
        this.edtUrlSite = edtUrlSite;
        this.titlePairedDevices = titlePairedDevices;
        this.txtVersion = txtVersion;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityConfigBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told not to attach, so the parent only supplies layout parameters; the view
     * is added explicitly when attachToParent is true, and passing a null parent with true throws
     * a NullPointerException.
     */
    public static ActivityConfigBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityConfigBinding bind(View rootView) {
        // id is updated before each lookup, so after a failed lookup it holds the id of the first
        // missing view, which the message below reports.
        int id = R.id.btn_salvar_config;
        Button button = ViewBindings.findChildViewById(rootView, R.id.btn_salvar_config);
        if (button != null) {
            id = R.id.edtUrlSite;
            EditText editText = ViewBindings.findChildViewById(rootView, R.id.edtUrlSite);
            if (editText != null) {
                id = R.id.title_paired_devices;
                TextView titleView = ViewBindings.findChildViewById(rootView, R.id.title_paired_devices);
                if (titleView != null) {
                    id = R.id.txtVersion;
                    TextView versionView = ViewBindings.findChildViewById(rootView, R.id.txtVersion);
                    if (versionView != null) {
                        // The root is cast to LinearLayout; a layout with a different root type
                        // throws ClassCastException here.
                        return new ActivityConfigBinding((LinearLayout) rootView, button, editText, titleView, versionView);
                    }
                }
            }
        }
        // Failure is reported as a NullPointerException naming the resource, for example "Missing
        // required view with ID: br.com.pelleto:id/txtVersion".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
