// Small stand-in for the CrystalRangeSeekbar library, written for this app: only the members the app calls. Not the library itself.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
