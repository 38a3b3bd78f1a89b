package com.dalritia;

/** The slideshow transitions: mask type 1 plays through DummyView, 2 through DummyView2. */
public enum THEME_EFFECTS {
    Shine(1),
    Whole3D_BT(2);

    private final int maskType;

    THEME_EFFECTS(int maskType) {
        this.maskType = maskType;
    }

    public int getMaskType() {
        return maskType;
    }
}
