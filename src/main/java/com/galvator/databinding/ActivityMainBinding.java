/*
 * Turns the activity_main layout into a holder of typed references to its views. Either inflate
 * overload builds the view tree and hands the root to bind, which looks up each required child by
 * id and fails fast if any is absent. Callers read the public fields and use getRoot as the view
 * to display.
 */
package com.galvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvator.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Top-level view of the layout, returned by getRoot; bind casts the given root to
     * LinearLayout, so the layout's root must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnCopy;

    @NonNull
    public final MaterialButton btnEncode;

    @NonNull
    public final MaterialButton btnSelectFile;

    @NonNull
    public final LinearLayout customToolbar;

    @NonNull
    public final TextView statusLabel;

    @NonNull
    public final EditText textInput;

    /**
     * Private, so instances come only from bind, and only after every required view was found.
     */
    private ActivityMainBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnCopy,
            @NonNull MaterialButton btnEncode,
            @NonNull MaterialButton btnSelectFile,
            @NonNull LinearLayout customToolbar,
            @NonNull TextView statusLabel,
            @NonNull EditText textInput) {
        this.rootView = rootView;
        this.btnCopy = btnCopy;
        this.btnEncode = btnEncode;
        this.btnSelectFile = btnSelectFile;
        this.customToolbar = customToolbar;
        this.statusLabel = statusLabel;
        this.textInput = textInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attachment, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches here; the parent only supplies layout params, and attaching is
        // done separately below when asked.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a missing one can be reported by name
        int id = R.id.btnCopy;
        // findChildViewById searches rootView's descendants; the cast throws ClassCastException if
        // the view with this id is not of the expected type.
        MaterialButton btnCopy = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (btnCopy != null) {
            id = R.id.btnEncode;
            MaterialButton btnEncode = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnEncode != null) {
                id = R.id.btnSelectFile;
                MaterialButton btnSelectFile = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (btnSelectFile != null) {
                    id = R.id.customToolbar;
                    LinearLayout customToolbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (customToolbar != null) {
                        id = R.id.statusLabel;
                        TextView statusLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (statusLabel != null) {
                            id = R.id.textInput;
                            EditText textInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                            if (textInput != null) {
                                // Reached only when all six lookups succeeded.
                                return new ActivityMainBinding((LinearLayout) rootView, btnCopy, btnEncode,
                                        btnSelectFile, customToolbar, statusLabel, textInput);
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null; id still holds that view's id, so if statusLabel
        // is absent the message names R.id.statusLabel and no later lookups run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
