/*
 * Names the preset choices for a crop demo screen.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.cropper;

enum CropDemoPreset {
    RECT,
    CIRCULAR,
    CUSTOMIZED_OVERLAY,
    MIN_MAX_OVERRIDE,
    SCALE_CENTER_INSIDE,
    CUSTOM
}
