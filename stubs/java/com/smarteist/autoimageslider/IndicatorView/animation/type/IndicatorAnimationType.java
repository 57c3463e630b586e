// Stand-in for the auto image slider library (served by no registry): only the members the app calls.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
