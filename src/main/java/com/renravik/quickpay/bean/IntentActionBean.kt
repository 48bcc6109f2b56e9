package com.renravik.quickpay.bean

/**
 * One row of the intent action / flag pickers: a label and the value returned to the editor
 * (an Intent action, or a flag written as "0x%08X").
 */
data class IntentActionBean(
    val name: String,
    val action: String
)
