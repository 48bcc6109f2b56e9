package share

/** Receives a piece of text, e.g. what AppUtils.readClipboard found on the clipboard. */
fun interface TextCallback {
    fun invoke(text: String)
}
