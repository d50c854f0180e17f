package com.bi.musicstore.music.ui.widget

import androidx.fragment.app.DialogFragment

/** Base of the store's dialogs. */
open class BaseDialogFragment : DialogFragment()
