/*
 * A dialog for entering a quantity. It picks one of two keypad layouts by screen size and seeds a
 * text field with the order's current quantity. Each button tap then edits that text in place. The
 * text field is the only state: its text is the value, and its tag ("init" or "value") decides
 * whether the next digit replaces the text or is appended to it. On OK the text is parsed and
 * handed to the listener. Every click handler catches and logs its exceptions instead of letting
 * them escape.
 */
package com.fenmeria.util.numerator

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenmeria.model.AppData
import com.fenmeria.model.QuickOrder
import com.reposkitchen.R

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * quickOrder supplies the starting quantity. It is also the value OK reports when the field holds
 * "", "." or "0".
 */
class CustomNumarator(context: Context, var quickOrder:QuickOrder) : AlertDialog(context, R.style.CustomAlertDialog){
    val log: Logger = LoggerFactory.getLogger(javaClass)

    lateinit var llimgdecrease: LinearLayout
    lateinit var imgdecrease: ImageView
    lateinit var llimgincrease: LinearLayout
    lateinit var imgincrease: ImageView

    lateinit var txtquantity: TextView
    lateinit var btnCancel: Button
    lateinit var btnOk: Button


    lateinit var mButton1: Button
    lateinit var mButton2: Button
    lateinit var mButton3: Button
    lateinit var mButton4: Button
    lateinit var mButton5: Button
    lateinit var mButton6: Button
    lateinit var mButton7: Button
    lateinit var mButton8: Button
    lateinit var mButton9: Button
    lateinit var mButton0: Button
    lateinit var mButton5fast: Button
    lateinit var mButton10fast: Button
    lateinit var mButton20fast: Button
    lateinit var mButton50fast: Button
    lateinit var mButton100fast: Button
    lateinit var mButtonDot: Button


    lateinit var llClear: LinearLayout
    lateinit var imgclear: ImageView

    lateinit var llDelete: LinearLayout
    lateinit var imgDelete: ImageView

    lateinit var mOnClickListener: View.OnClickListener

    /**
     * The caller must assign this before OK or Cancel is tapped. Both handlers use it with !!, so
     * a null listener raises an exception that is only logged, and nothing is reported.
     */
    var listener: CustomNumeratorListener? = null //the callback

    init {
        val  view : View

        // Both sizes are compared as Double. The small layout is used only when screenSize is
        // strictly below screenSizeLimit. Both layouts must contain every ID looked up below, or
        // the non-null assignments and casts throw during construction.
        if((AppData.screenSize.toDouble()<AppData.screenSizeLimit.toDouble())){
            view = LayoutInflater.from(this.context).inflate(R.layout.dialog_numerator, null)
        }
        else{
            view = LayoutInflater.from(this.context).inflate(R.layout.dialog_numerator_big, null)
        }


        txtquantity =  view.findViewById<TextView>(R.id.txtquantity)

        btnCancel =  view.findViewById<Button>(R.id.btnCancel)
        btnOk =  view.findViewById<Button>(R.id.btnOk)

        mButton1 = view.findViewById<Button>(R.id.button_1) as Button
        mButton2 = view.findViewById<Button>(R.id.button_2) as Button
        mButton3 = view.findViewById<Button>(R.id.button_3) as Button
        mButton4 = view.findViewById<Button>(R.id.button_4) as Button
        mButton5 = view.findViewById<Button>(R.id.button_5) as Button
        mButton6 = view.findViewById<Button>(R.id.button_6) as Button
        mButton7 = view.findViewById<Button>(R.id.button_7) as Button
        mButton8 = view.findViewById<Button>(R.id.button_8) as Button
        mButton9 = view.findViewById<Button>(R.id.button_9) as Button
        mButton0 = view.findViewById<Button>(R.id.button_0) as Button
        mButton5fast = view.findViewById<Button>(R.id.button_5_fast) as Button
        mButton10fast = view.findViewById<Button>(R.id.button_10_fast) as Button
        mButton20fast = view.findViewById<Button>(R.id.button_20_fast) as Button
        mButton50fast = view.findViewById<Button>(R.id.button_50_fast) as Button
        mButton100fast = view.findViewById<Button>(R.id.button_100_fast) as Button
        mButtonDot = view.findViewById<Button>(R.id.button_Dot) as Button


        llimgdecrease =  view.findViewById<LinearLayout>(R.id.llimgdecrease)
        imgdecrease =  view.findViewById<ImageView>(R.id.imgdecrease)
        llimgincrease =  view.findViewById<LinearLayout>(R.id.llimgincrease)
        imgincrease =  view.findViewById<ImageView>(R.id.imgincrease)


        llClear = view.findViewById<LinearLayout>(R.id.llClear) as LinearLayout
        imgclear = view.findViewById<ImageView>(R.id.imgclear) as ImageView

        llDelete = view.findViewById<LinearLayout>(R.id.llDelete) as LinearLayout
        imgDelete = view.findViewById<ImageView>(R.id.imgDelete) as ImageView


        // The "init" tag marks the shown quantity as untouched, so the first digit typed
        // overwrites it. Every edit path except clear sets the tag to "value".
        txtquantity.setTag("init")
        // A quantity of 3.0 becomes the string "3.0", which setQuantityText shows as "3".
        setQuantityText(quickOrder.quantity.toString(),txtquantity)

        btnOk.setOnClickListener(OkClickListener())
        btnCancel.setOnClickListener(CancelClickListener())

        imgincrease.setOnClickListener(IncreaseImageClickListener())
        llimgincrease.setOnClickListener(IncreaseLayoutClickListener())


        imgdecrease.setOnClickListener(DecreaseImageClickListener())
        llimgdecrease.setOnClickListener(DecreaseLayoutClickListener())


        imgclear.setOnClickListener(ClearImageClickListener())
        llClear.setOnClickListener(ClearLayoutClickListener())


        imgDelete.setOnClickListener(DeleteImageClickListener())
        llDelete.setOnClickListener(DeleteLayoutClickListener())



        // One listener instance serves the digits, the dot and all fast-add buttons. It tells them
        // apart by view id.
        mOnClickListener = NumberClickListener()

        for(v in (arrayOf(mButton0,mButton1,mButton2,mButton3,mButton4,mButton5,
                mButton6, mButton7, mButton8, mButton9,mButton5fast,mButton10fast,mButton20fast,mButton50fast,mButton100fast
                ,mButtonDot))){
            v.setOnClickListener(mOnClickListener)
        }


        // The view is attached here, so every field above is bound before the dialog can be shown.
        setView(view)
    }


    /**
     * Splits on the dot and keeps the fractional part only if it holds a nonzero digit. For
     * example, "2.50" stays "2.50", "4.0" becomes "4", and "5." (split into "5" and "") becomes
     * "5". Text without a dot is shown unchanged.
     */
    fun setQuantityText(quantityText:String,txtquantity:TextView)
    {
        var str = quantityText

        if(str.contains(".")) {
            var txtquantityNew=str.split(".")
            if(txtquantityNew.size>1 && txtquantityNew[1].any { it != '0' })
            {
                str=txtquantityNew[0]+"."+txtquantityNew[1]
                txtquantity.setText(str)
            }
            else{
                str=txtquantityNew[0]
                txtquantity.setText(str)
            }
        }
        else{
            txtquantity.setText(str)
        }
    }


    /**
     * Parses the current text as a Double and adds n. Empty text starts from n. Text such as "."
     * throws NumberFormatException, which the calling handler logs. The tag becomes "value", so
     * after "3" plus 5 gives "8", tapping 2 appends and yields "82".
     */
    fun setTextExtra(n:Int) {
        txtquantity.setTag("value");
        if (txtquantity!!.text.toString() != "") {
            var str=(txtquantity!!.text.toString().toDouble() + n).toString()

            setQuantityText(str,txtquantity)
        } else {
            var str=n.toString()

            setQuantityText(str,txtquantity)
        }
    }



    /**
     * Appends the tapped button's label to the field. The first digit after opening, or any digit
     * on a zero, replaces the text instead.
     */
    fun setTextFromNumbers(view: View){
        // The dot is exempt from clearing, so tapping it on "0" gives "0." rather than ".". With
        // the initial tag, tapping 7 on a seeded "3" gives "7".
        if (txtquantity.getTag() == "init" || txtquantity!!.getText().toString() == "0"|| txtquantity!!.getText().toString() == "0.0") {
            if(view.id != R.id.button_Dot)
                txtquantity!!.setText("")
        }
        txtquantity.setTag("value");
        var str=StringBuilder().append(txtquantity!!.text)
        // Only the part after the first dot is measured. Text without a dot has length 0, so the
        // integer part can grow without limit.
        var txtquantityNew=txtquantity!!.text.toString().split(".")
        var length=0
        if(txtquantityNew.size>1)
        {
            length=txtquantityNew[1].length

        }

        // at most three digits after the decimal point
        if(length<3 && !(view.id == R.id.button_Dot && txtquantityNew.size>1)) {
            str=str.append((view as Button).text.toString())
            txtquantity!!.text =str.toString()
        }

    }


    inner class OkClickListener:View.OnClickListener {

        override fun onClick(view: View?) {
            try{
                var quantity = when(txtquantity.text.toString().trim()) {
                    "",".","0" ->  quickOrder.quantity
                    else ->  txtquantity.text.toString().trim().toDoubleOrNull()
                }
                // Text that does not parse as a number is reported as -1.0.
                listener!!.userOkClicked(quantity?:-1.0)
            }
            catch (e:Exception){
                log.error(e.message,e)
            }

        }
    }

    inner class CancelClickListener:View.OnClickListener {

        override fun onClick(view: View?) {
            try{
                // Only notifies the listener. This class never dismisses the dialog itself.
                listener!!.userCancelClicked()
            }
            catch (e:Exception){
                log.error(e.message,e)
            }
        }
    }

    /**
     * increases the quantity by one
     */

    inner class IncreaseImageClickListener:View.OnClickListener {

        /**
         * The image and its enclosing layout each get a listener with identical behaviour, so a
         * tap on either adds one.
         */
        override fun onClick(view: View?) {
            try{
                setTextExtra(1)
            }
            catch (e:Exception){
                log.error(e.message,e)
            }

        }
    }

    inner class IncreaseLayoutClickListener:View.OnClickListener {

        /**
         * The same behaviour as the image listener, through setTextExtra, which also treats empty
         * text as 0 and gives 1.
         */
        override fun onClick(view: View?) {
            try{
                setTextExtra(1)
            }
            catch (e:Exception){
                log.error(e.message,e)
            }

        }
    }


    /**
     * decreases the quantity by one while it is above one
     */

    inner class DecreaseImageClickListener:View.OnClickListener {

        /**
         * Empty text is left as is. Non-numeric text throws and is logged.
         */
        override fun onClick(view: View?) {
            try{
                txtquantity.setTag("value");
                if (txtquantity!!.text.toString() != "") {
                    // The test applies before subtracting, so "1" stays "1" while "1.5" becomes
                    // "0.5". The tag is set to "value" even when nothing changes.
                    if (txtquantity!!.text.toString().toDouble() > 1) {
                            var str=(txtquantity!!.text.toString().toDouble() - 1).toString()
                            setQuantityText(str,txtquantity)


                    }
                }
            }
            catch (e:Exception){
                log.error(e.message,e)
            }

        }
    }

    inner class DecreaseLayoutClickListener:View.OnClickListener {

        override fun onClick(view: View?) {
            try{
                // Same rule as the image variant, so the two entry points stay in step.
                txtquantity.setTag("value");
                if (txtquantity!!.text.toString() != "" ) {
                    if(txtquantity!!.text.toString().toDouble()>1) {
                        var str=(txtquantity!!.text.toString().toDouble() - 1.0).toString()
                        setQuantityText(str,txtquantity)

                    }
                }
            }
            catch (e:Exception){
                log.error(e.message,e)
            }
        }
    }


    inner class ClearImageClickListener:View.OnClickListener {

        override fun onClick(view: View?) {
            try{
                    // The tag is left as it was. Digits typed next append to the empty text. OK on
                    // an empty field reports the order's original quantity.
                    txtquantity.setText("")
            }
            catch (e:Exception){
                log.error(e.message,e)
            }

        }
    }

    inner class ClearLayoutClickListener:View.OnClickListener {

        override fun onClick(view: View?) {
            try{
                    // Mirrors the image clear for taps on the surrounding layout.
                    txtquantity.setText("")
            }
            catch (e:Exception){
                log.error(e.message,e)
            }

        }
    }


    inner class DeleteImageClickListener:View.OnClickListener {

        override fun onClick(view: View?) {
            try{
               // Drops the last character. On empty text, substring(0, -1) throws
               // StringIndexOutOfBoundsException, which is logged, and the text stays empty.
               // Deleting the only character of "3" leaves "", which OK maps back to the original
               // quantity.
               var str= txtquantity.text.toString().substring(0, txtquantity.text.toString().length - 1)
                txtquantity.setText(str)
                txtquantity.setTag("value")
            }
            catch (e:Exception){
                log.error(e.message,e)
            }

        }
    }

    inner class DeleteLayoutClickListener:View.OnClickListener {

        override fun onClick(view: View?) {
            try{
                // Same as the image delete. Setting the tag to "value" afterwards means the next
                // digit appends instead of replacing.
                var str= txtquantity.text.toString().substring(0, txtquantity.text.toString().length - 1)
                txtquantity.setText(str)
                txtquantity.setTag("value")
            }
            catch (e:Exception){
                log.error(e.message,e)
            }

        }
    }


    inner class NumberClickListener:View.OnClickListener {

        override fun onClick(view: View?) {
            try {
                // Fast buttons add their amount to the current value. Every other id, meaning the
                // digits and the dot, goes to setTextFromNumbers as typed input.
                when (view?.id) {

                    R.id.button_5_fast -> {
                        setTextExtra(5)
                    }
                    R.id.button_10_fast -> {
                        setTextExtra(10)
                    }
                    R.id.button_20_fast ->{
                        setTextExtra(20)
                    }
                    R.id.button_50_fast -> {
                        setTextExtra(50)
                    }
                    R.id.button_100_fast -> {
                        setTextExtra(100)
                    }
                    else ->{
                        // The view is asserted non-null here. A null view throws and is logged by
                        // the catch below.
                        setTextFromNumbers(view!!)
                    }
                }
            }
            catch (e:Exception){
                log.error(e.message,e)
            }
        }

    }

}
