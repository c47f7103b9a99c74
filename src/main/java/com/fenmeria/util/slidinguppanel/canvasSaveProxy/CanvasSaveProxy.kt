package com.fenmeria.util.slidinguppanel.canvasSaveProxy

import android.graphics.Canvas

/** Saves the state of the canvas it stands for (the panel draws through it). */
interface CanvasSaveProxy {
    fun save(): Int

    fun isFor(canvas: Canvas): Boolean
}
