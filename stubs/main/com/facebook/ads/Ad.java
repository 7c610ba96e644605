// Stand-in for the ad service's SDK (com.facebook.ads), which is not rebuilt here: an ad that is
// never there. See README.md.
package com.facebook.ads;

public interface Ad {
}
