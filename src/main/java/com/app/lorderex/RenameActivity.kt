/*
 * Fills the name field with the current extender's brandName and leaves saving to
 * ActionClickListener, which receives this activity and the goControl flag.
 */
package com.app.lorderex

import android.os.Bundle
import android.widget.Button
import androidx.activity.ExtenderPrefs
import androidx.appcompat.app.AppCompatActivity
import app.lorderex.ui.ActionClickListener
import com.app.lorderex.datastore.AppDatabase
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.Ref

/**
 * Names the current extender. Save goes through ActionClickListener 0; with "goControl" 1 (right
 * after pairing) it then opens the extender's details from the dashboard.
 */
class RenameActivity : AppCompatActivity() {
    lateinit var appDB: AppDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rename)
        // Assigned before the save listener is attached, so a click cannot find this lateinit
        // field uninitialized.
        appDB = AppDatabase.getInstance(this)
        // An IntRef lets the listener read, and change, the same goControl value; a missing extra
        // counts as 0.
        val goControl = Ref.IntRef()
        goControl.element = intent.getIntExtra("goControl", 0)
        findViewById<TextInputEditText>(R.id.etName).setText(ExtenderPrefs.currentHardware(this).brandName)
        findViewById<Button>(R.id.btnSave).setOnClickListener(ActionClickListener(0, this, goControl))
    }
}
