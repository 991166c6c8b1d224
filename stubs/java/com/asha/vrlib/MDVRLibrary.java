/*
 * Stand-in for the 360/VR rendering library's entry class (com.asha.vrlib, served nowhere): only its
 * gesture listener type, which the VR player takes for clicks on the video.
 */
package com.asha.vrlib;

import android.view.MotionEvent;

public class MDVRLibrary {

    public interface IGestureListener {
        void onClick(MotionEvent e);
    }
}
