package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** Base VM */
open class MSBaseViewModel(app: Application) : AndroidViewModel(app)
