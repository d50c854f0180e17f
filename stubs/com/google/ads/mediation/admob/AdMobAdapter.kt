// Stand-in for AdMob's mediation adapter class; callers use it only as the key of network extras.
package com.google.ads.mediation.admob

class AdMobAdapter
