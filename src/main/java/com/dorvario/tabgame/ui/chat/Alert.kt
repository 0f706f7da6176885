package com.dorvario.tabgame.ui.chat

import android.content.Context
import android.widget.Toast

enum class AlertType { INFO }

/**
 * Shows a short notice to the user.
 */
class Alert {
    fun showAlert(context: Context, message: String, type: AlertType) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
