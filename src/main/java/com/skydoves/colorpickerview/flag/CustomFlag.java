package com.skydoves.colorpickerview.flag;

import v2.ColorEnvelope;

public class CustomFlag extends FlagView {

    @Override
    public final void a(ColorEnvelope colorEnvelope) {
        // The text is "#" followed by the envelope's b value.
        StringBuilder str = new StringBuilder();
        str.append("#").append(colorEnvelope.b);
        // Always ends in a NullPointerException once the hex text is built.
        throw null;
    }
}
