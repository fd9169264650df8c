/*
 * Binds the splash_screen layout, giving its RelativeLayout root and the logo ImageView. inflate
 * builds the layout, and bind throws a NullPointerException naming imgLogo if the image is absent.
 */
package br.com.pelleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.pelleto.R;

public final class SplashScreenBinding implements ViewBinding {
    public final ImageView imgLogo;
    private final RelativeLayout rootView;

    private SplashScreenBinding(RelativeLayout rootView, ImageView imgLogo) {
        this.rootView = rootView;
        this.imgLogo = imgLogo;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static SplashScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so the parent only supplies layout parameters, adding the view itself
     * when attachToParent is true.
     */
    public static SplashScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.splash_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SplashScreenBinding bind(View rootView) {
        int id = R.id.imgLogo;
        ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imgLogo);
        if (imageView != null) {
            // The root is cast to RelativeLayout; a different root type throws ClassCastException.
            return new SplashScreenBinding((RelativeLayout) rootView, imageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
