/*
 * Declares a fluent builder contract for an ad request. Each with… method attaches one
 * collaborator or value and returns an AdRequestBuilder, so calls can be chained in any order. The
 * collaborators are the listeners, reporter, permission helper, JSON provider, dialog presenter,
 * target and ad unit id.
 */
package app.ads;

import app.ads.sdk.api.base.core.AdTarget;
import app.ads.sdk.api.base.listeners.AdListener;
import app.ads.listeners.DialogPresenter;
import app.ads.listeners.JsonProvider;
import app.ads.listeners.LoadListener;
import app.ads.listeners.PermissionHelper;
import app.ads.listeners.Reporter;

public interface AdRequestBuilder {

    AdRequestBuilder withAdListener(AdListener adListener);

    AdRequestBuilder withLoadListener(LoadListener loadListener);

    AdRequestBuilder withReporter(Reporter reporter);

    AdRequestBuilder withPermissions(PermissionHelper permissionHelper);

    AdRequestBuilder withJsonProvider(JsonProvider jsonProvider);

    AdRequestBuilder withDialogPresenter(DialogPresenter dialogPresenter);

    AdRequestBuilder withTarget(AdTarget target);

    AdRequestBuilder withAdUnitId(String adUnitId);
}
