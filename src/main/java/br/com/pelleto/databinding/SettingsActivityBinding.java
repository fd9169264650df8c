/*
 * Binds settings_activity: a LinearLayout root holding a FrameLayout whose id is settings. bind
 * throws a NullPointerException naming that id when the frame is missing.
 */
package br.com.pelleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.pelleto.R;

public final class SettingsActivityBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final FrameLayout settings;

    private SettingsActivityBinding(LinearLayout rootView, FrameLayout settings) {
        this.rootView = rootView;
        this.settings = settings;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static SettingsActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so the parent only supplies layout parameters; the view is added only
     * when attachToParent is true.
     */
    public static SettingsActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settings_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsActivityBinding bind(View rootView) {
        int id = R.id.settings;
        FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, R.id.settings);
        if (frameLayout != null) {
            // The root is cast to LinearLayout; another root type throws ClassCastException.
            return new SettingsActivityBinding((LinearLayout) rootView, frameLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
