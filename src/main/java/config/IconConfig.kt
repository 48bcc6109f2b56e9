package config

import app.handler.ViewFinder2

/** Icon shape of the app's icons: 0 square, 1 circle, 2 rounded corners of [roundSize] px. */
val iconStyle: Int
    get() = ViewFinder2.getIconStyle()

/** Corner radius in pixels of icon style 2. */
val roundSize: Int
    get() = ViewFinder2.getIconRadius()
