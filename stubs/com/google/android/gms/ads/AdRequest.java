// Stand-in for the ad service's request: no ad service is rebuilt here (see README, stubs/).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
