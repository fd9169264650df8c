/*
 * Binds the content_main layout, exposing its ConstraintLayout root and the WebView inside it.
 * bind throws a NullPointerException naming the webView id when the layout lacks it.
 */
package br.com.pelleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.pelleto.R;

public final class ContentMainBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final WebView webView;

    private ContentMainBinding(ConstraintLayout rootView, WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ContentMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so the parent only supplies layout parameters; the view joins the parent
     * only when attachToParent is true.
     */
    public static ContentMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContentMainBinding bind(View rootView) {
        int id = R.id.webView;
        WebView webView = ViewBindings.findChildViewById(rootView, R.id.webView);
        if (webView != null) {
            // The root is cast to ConstraintLayout; any other root type throws ClassCastException.
            return new ContentMainBinding((ConstraintLayout) rootView, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
