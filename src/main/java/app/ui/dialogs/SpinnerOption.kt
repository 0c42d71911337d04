package app.ui.dialogs

/** One entry of a [ParameterPickerDialog] spinner: the byte value sent and the label shown. */
class SpinnerOption(val value: Int, val label: String)
