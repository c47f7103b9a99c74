package com.fenmeria.activity

import android.view.View
import android.widget.EditText
import android.widget.RadioGroup

/**
 * Listeners of the questionnaire's required questions. A choice hides the question's alert icon
 * (shown by the send button when the answer was missing), then drops text focus and closes the
 * keyboard like the activity's own group listener.
 */
class BusinessTypeChecked(private val activity: QuestionnaireActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        activity.imgBusinessTypeAlert.visibility = View.GONE
        activity.onCheckedChanged(group, checkedId)
    }
}

class UsageTimeChecked(private val activity: QuestionnaireActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        activity.imgUsageTimeAlert.visibility = View.GONE
        activity.onCheckedChanged(group, checkedId)
    }
}

class ConvenienceRatingChecked(private val activity: QuestionnaireActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        activity.imgConvenienceAlert.visibility = View.GONE
        activity.onCheckedChanged(group, checkedId)
    }
}

/** Hides the field's alert icon when the field loses focus with text in it. */
open class QuestionnaireFieldFocusChange(private val alert: () -> View) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus && (v as EditText).text.isNotEmpty()) {
            alert().visibility = View.GONE
        }
    }
}

class FunctionAddingFocusChange(activity: QuestionnaireActivity) :
    QuestionnaireFieldFocusChange({ activity.imgFunctionAddingAlert })

class EmailFocusChange(activity: QuestionnaireActivity) :
    QuestionnaireFieldFocusChange({ activity.imgEmailAlert })

class OtherBusinessTypeFocusChange(activity: QuestionnaireActivity) :
    QuestionnaireFieldFocusChange({ activity.imgBusinessTypeOtherAlert })
