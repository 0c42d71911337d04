package app.ui.dialogs

/** One row of a [ListDialog]: its label and what a click on it runs. */
class DialogItem(val text: String, @JvmField val action: Runnable)
