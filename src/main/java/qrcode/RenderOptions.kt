package qrcode

import android.graphics.Color
import app.config.LimitConfig
import qrshape.ModuleShape

/**
 * What to render as a QR code and how: [scale] is the share of each module cell that the dark
 * square covers (1 fills the cell).
 */
class RenderOptions {
    var content: String = ""
    var scale: Float = 1f
    var limit: LimitConfig = LimitConfig(Color.WHITE, Color.BLACK, 4)
    var shape: ModuleShape = ModuleShape.DEFAULT
}
