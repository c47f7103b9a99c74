package kotlinx.coroutines.internal

import io.opencensus.trace.export.SampledSpanStore
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.maybe.MaybeZipArray

import java.util.Collections

/**
 * The library roles that R8 merged into the app's Symbol: kotlinx's Symbol text form, RxJava's list
 * sorter and single-value zipper, and OpenCensus's no-op sampled span store. Each library carries
 * its own; this copy stays out of the build.
 */
class Symbol : Function<Any?, Any?> {

    @JvmField
    var symbol : Any? =null
    @JvmField
    val SymbolInt : Int

    /**
     * Code 13 fills symbol with a new no-op sampled span store. Any other code leaves symbol null.
     */
    constructor(t: Int) {
        SymbolInt =t
        if(SymbolInt==13)symbol = SampledSpanStore.NoopSampledSpanStore()
    }
    override fun toString(): String {
        // Only code 0 prints as the wrapped value in angle brackets, for example "<abc>". Other
        // codes use the default object string.
        if(SymbolInt==0)
        return "<" + symbol + ">"
        return super.toString()
    }
    @Throws(Exception::class)
    override fun apply(t: Any?): Any? {
        // Code 14 sorts the given list in place, using symbol as the comparator, and returns that
        // same list.
        if(SymbolInt==14)
        {
            Collections.sort(t as MutableList<Any?>, symbol as Comparator<Any?>)
            return t
        }
        // For other codes, symbol must be a MaybeZipArray. The single value is wrapped in a
        // one-element array for its zipper, and a null result throws.
        val zipped = ((symbol as MaybeZipArray<*, *>).zipper as Function<Array<Any?>, Any?>).apply(arrayOf(t))
        Functions.requireNonNull(zipped, "The zipper returned a null value")
        return zipped
    }
}
