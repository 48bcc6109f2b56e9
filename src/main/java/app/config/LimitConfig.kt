package app.config

/**
 * Colours and quiet zone of a rendered QR code: [light] fills the background and the quiet zone,
 * [dark] the set modules, and [border] is the quiet zone width in modules.
 */
data class LimitConfig(val light: Int, val dark: Int, val border: Int)
