// Stand-in for the ad SDK's ad request: carries nothing, since the stand-in AdView shows no ad.
package com.google.ads;

public class AdRequest {
}
