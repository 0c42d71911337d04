package androidx.lifecycle

/** The IR code store, n_2, under the name its Kotlin callers use. */
typealias IrCodeStore = n_2
