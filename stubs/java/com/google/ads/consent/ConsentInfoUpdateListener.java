// Stand-in for the Google consent SDK, which is not rebuilt here: the status is always unknown and the location counts as in the EEA or unknown.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
