/*
 * Plays a 300 ms pop-in on a map marker, scaling both axes from 10% to full size, starting at
 * once.
 */
package com.jm.jiedian.activities.home.map2;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;

public class MarkerAnimator {
    public static void animate(Marker marker) {
        Animation animation = new ScaleAnimation(0.1f, 1, 0.1f, 1);
        animation.setDuration(300);
        marker.setAnimation(animation);
        marker.startAnimation();
    }
}
