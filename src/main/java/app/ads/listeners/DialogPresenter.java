/*
 * Contract for building a Dialog from a DialogConfig and for showing an ad dialog under a request
 * code with a theme, background drawable and animation style.
 */
package app.ads.listeners;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import app.ads.sdk.api.base.core.DialogConfig;
import app.ads.models.AdConfig;

public interface DialogPresenter {

    Dialog createDialog(DialogConfig dialogConfig);

    void show(int requestCode, Context context, AdConfig adConfig,
              String theme, Drawable background, int animStyle);
}
