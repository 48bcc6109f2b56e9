package qrshape

/** How one dark module of a QR code is drawn. */
enum class ModuleShape {
    /** A filled square. */
    DEFAULT
}
